/*
 * Removes the book from the member shelf. A book with a license id has that license returned, and
 * a book without one is removed by its content id.
 */
package app.podcast.details

import app.content.model.ContentModel
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

class MemberShelfUpdateAction(
    private val book: ContentModel,
    private val activity: PodcastDetailsActivity
) : Function0<Unit> {

    override fun invoke() {
        val id = book.licenseId
        val shelfVm = activity.memberShelfVm
        if (id != null) shelfVm.returnLicense(id, null)
        else shelfVm.removeLicense(book.contentId)
    }
}
