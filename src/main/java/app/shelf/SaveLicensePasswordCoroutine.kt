/*
 * Stores the password parameters of a fetched license and then starts downloading the license
 * file. When the license data carries a password, run() writes its algorithm and salt under the
 * license id through the DAO and, if a fulfillment URL is present, asks FileUtils.downloadFile to
 * fetch it into a file keyed by the license id, passing the caller's callback along. Without a
 * password nothing is written and the callback is not called here.
 */
package app.shelf

import androidx.lifecycle.viewModelScope
import app.files.FileUtils
import app.filter.SwipeRefreshListFragment
import app.model2.EncryptedContentUrl

class SaveLicensePasswordCoroutine(
    private val licenseData: EncryptedContentUrl,
    private val callback: (Boolean, String?) -> Unit,
    private val viewModel: MemberShelfViewModel,
    private val handler: SwipeRefreshListFragment.Listener?
) {
    suspend fun run() {
        try {
            val licensePassword = licenseData.licensePassword
            if (licensePassword != null) {
                val licenseId = licenseData.licenseId!!
                val salt = licensePassword.salt!!
                val algorithm = licensePassword.algorithm!!
                viewModel.repository.licenseDao.updateLicenseInfo(
                    licenseId,
                    algorithm,
                    salt
                )
                val fulfillmentUrl = licenseData.fulfillmentUrl
                if (fulfillmentUrl != null) {
                    FileUtils.downloadFile(
                        viewModel.viewModelScope,
                        fulfillmentUrl, // url
                        licenseId, // fileId
                        handler,
                        callback
                    )
                }
            }
        } catch (ex: Throwable) {
            // A missing license id, salt or algorithm throws at its !! and reaches the callback as
            // a failure carrying the exception message.
            ex.printStackTrace()
            callback(false, ex.message)
        }
    }
}
