/*
 * Serves as an observer for two screens, chosen by the constructor id. With id 0 it shows or hides
 * the login progress bar. Any other id handles a presigned chapter URL result on the podcast
 * details screen. On success it downloads the chapter in the member shelf view model's scope, and
 * DownloadMp3Handler receives the outcome. On failure it hides the progress indicator and toasts
 * the server message.
 */
package app.ui.callbacks

import android.view.View
import androidx.lifecycle.viewModelScope
import app.base.BaseActivity
import app.files.FileUtils
import app.image.showToast
import app.model2.CreatePreSignAudiobookChapterResponseModel
import app.podcast.details.DialogResultHandler
import app.session.Resource
import app.shelf.DownloadMp3Handler
import kotlin.jvm.internal.Lambda
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity
import th.or.evtetix.tkread.features.login.LoginActivity

// id selects which observer body runs: 0 = login loading state, otherwise podcast download result
class LoginPodcastCallback(
    private val activity: BaseActivity,
    private val id: Int
) : Lambda<Unit>(1), @JvmSuppressWildcards Function1<Any?, Unit> {

    override fun invoke(obj: Any?) {
        when (this.id) {
            0 -> {
                // A null value leaves the progress bar as it is.
                val loading = obj as Boolean?
                if (loading == true) {
                    (this.activity as LoginActivity).binding.progressBar.visibility = View.VISIBLE
                    return
                } else if (loading == false) {
                    (this.activity as LoginActivity).binding.progressBar.visibility = View.GONE
                    return
                } else {
                    return
                }
            }

            else -> {
                val resource = obj as Resource<*>?
                if (resource != null && resource.status == true) {
                    val activity = this.activity as PodcastDetailsActivity
                    val memberShelfVm = activity.memberShelfVm
                    val hVar = resource.data as CreatePreSignAudiobookChapterResponseModel?
                    val dialogResultHandler = DialogResultHandler(activity)
                    if (hVar != null) {
                        val urlPreSign = hVar.urlPreSign
                        if (urlPreSign != null) {
                            // The download runs in memberShelfVm.viewModelScope, so it is
                            // cancelled when that view model is cleared; a null chapterId throws
                            // NullPointerException before the download starts.
                            FileUtils.downloadFile(
                                memberShelfVm.viewModelScope,
                                urlPreSign,
                                hVar.chapterId!!,
                                null,
                                // FileUtils reports a failure without a message as null; the handler takes a String.
                                DownloadMp3Handler(memberShelfVm, hVar, dialogResultHandler)
                                    .let { handler -> { success: Boolean, message: String? -> handler(success, message.orEmpty()) } }
                            )
                        }
                    }
                    return
                } else {
                    // This branch covers both a failed status and a null resource; the progress
                    // indicator is hidden in both cases, and a toast appears only when a message
                    // exists.
                    val activity2 = this.activity as PodcastDetailsActivity
                    activity2.hideProgress()
                    val message = resource?.message
                    if (message != null) {
                        showToast(activity2, message)
                    }
                }
                return
            }
        }
    }
}
