/*
 * Adapts a download-finished callback taking (saved, message) into a launch of
 * SaveLicenseSampleCoroutine on the IO dispatcher in the view model's scope, so invoke returns
 * without waiting for it.
 */
package app.shelf

import androidx.lifecycle.viewModelScope
import app.model2.EncryptedContentUrl
import app.session.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SaveLicenseSampleCallback(
    private val viewModel: MemberShelfViewModel,
    private val resultHolder: Resource<EncryptedContentUrl>,
    private val url: String,
    private val contentId: String
) : (Boolean, String?) -> Unit {
    override fun invoke(isSaved: Boolean, message: String?) {
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            SaveLicenseSampleCoroutine(
                resultHolder, isSaved, message, url, contentId, viewModel).run()
        }
    }
}
