/*
 * Deletes the license through the repository; any error is printed, not rethrown.
 */
package app.shelf

fun deleteLocalLicense(viewModel: MemberShelfViewModel, licenseId: String) {
    try {
        viewModel.repository.deleteLicense(licenseId)
    } catch (error: Throwable) {
        error.printStackTrace()
    }
}
