/*
 * Splits a flat content list into four sections by exact, case-sensitive contentType match. Each
 * section is paired with the matching read total from counts, and the grouped shelf goes to
 * StoreLicenseGroupsTask on an IO coroutine. Items whose type is none of the four strings are
 * dropped. Example: [ebook A, video B, podcast C] gives ebook [A] and video [B], leaves magazine
 * and audioBook empty, and drops C.
 */
package app.shelf

import androidx.lifecycle.viewModelScope
import app.content.model.ContentModel
import app.model2.ContentMemberShelf
import app.model2.SyncLicensesData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StoreLicenseEntitiesTask(private val items: ArrayList<ContentModel>, private val counts: SyncLicensesData.TotalTimeReading?, private val viewModel: MemberShelfViewModel) {
    suspend operator fun invoke() {
        try {
            // All four sections start null and are each replaced below.
            val group = ContentMemberShelf(null, null, null, null)

            // A null counts makes every section total null; StoreLicenseGroupsTask later reads
            // that as 0.
            val temporary0 = ContentMemberShelf.ContentMemberSection(items.filter { item ->
                item.contentType == "ebook"
            }, counts?.ebookRead)
            group.ebook = temporary0

            val temporary1 = ContentMemberShelf.ContentMemberSection(items.filter { item ->
                item.contentType == "magazine"
            }, counts?.magazineRead)
            group.magazine = temporary1

            val temporary2 = ContentMemberShelf.ContentMemberSection(items.filter { item ->
                item.contentType == "audioBook"
            }, counts?.audiobookRead)
            group.audioBook = temporary2

            val temporary3 = ContentMemberShelf.ContentMemberSection(items.filter { item ->
                item.contentType == "video"
            }, counts?.videoRead)
            group.video = temporary3

            // Launched, not awaited, so invoke returns once grouping is done and later errors are
            // not caught here.
            viewModel.viewModelScope.launch(Dispatchers.IO) { StoreLicenseGroupsTask(group, viewModel)() }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
