/*
 * Finishes a deferred open. The event pairs a license id with a success flag, and only a matching
 * id in activity.pendingOpen with a true flag dismisses loading and opens the licensed content
 * from the view stored with it. pendingOpen is cleared only after the content opens, so a
 * non-matching event, a failed event or a blocked open leaves it waiting.
 */
package app.callbacks

import android.view.View
import app.content.model.ContentModel
import app.extensions.openLicensedContent
import th.or.evtetix.tkread.features.main.MainActivity

class DocumentOpenHandler(val activity: MainActivity) : Function1<Pair<*, *>, Unit> {

    override fun invoke(eventInfo: Pair<*, *>) {
        val (illustratedId, mark) = eventInfo
        val next = illustratedId as String?
        val result = mark as Boolean

        activity.pendingOpen?.let { entry ->
            val item = entry.first as ContentModel?
            item?.let { local ->
                if(local.licenseId != null && next == local.licenseId ) {
                    if (result == true) {
                        activity.dismissLoading()
                        if (activity.canOpenContent) {
                            val shelfVm = activity.memberShelfVm
                            val contentId = local.contentId!!
                            // Content without a file type is opened as pdf.
                            val type = local.fileType ?: "pdf"
                            activity.openLicensedContent(
                                activity.pendingOpen?.second as View?,
                                contentId,
                                type,
                                shelfVm
                            )
                            activity.pendingOpen  = null
                        }
                    }
                }
            }
        }
    }

}
