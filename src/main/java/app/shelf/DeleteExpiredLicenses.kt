/*
 * Calls licenseDao.deleteExpired with the current time in whole seconds, e.g. 5_250 ms gives 5.
 */
package app.shelf

fun deleteExpiredLicenses(viewModel: MemberShelfViewModel) {
    viewModel.repository.licenseDao.deleteExpired(System.currentTimeMillis() / 1000)
}
