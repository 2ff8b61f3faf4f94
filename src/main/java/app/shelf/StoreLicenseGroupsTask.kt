/*
 * Visits each non-null section, drops null entries and treats a missing total as 0. If anything
 * remains, it launches an independent IO coroutine. Video and magazine go to view-model methods;
 * audiobook and ebook go to their tasks. The coroutines run concurrently in no fixed order. An
 * empty section launches nothing, so its stored count is left unchanged.
 */
package app.shelf

import androidx.lifecycle.viewModelScope
import app.content.model.ContentModel
import app.model2.ContentMemberShelf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StoreLicenseGroupsTask(private val group: ContentMemberShelf, private val viewModel: MemberShelfViewModel) {
    suspend operator fun invoke() {
        try {
            group.video?.let { section ->
                val list1 = ArrayList<ContentModel>(section.content?.filterNotNull() ?: emptyList())
                // Example: totalTime null with two videos passes 0L with both.
                val total = section.totalTime ?: 0L
                if (list1.isNotEmpty()) viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.storeVideoLicenses(list1, total) }
            }

            group.audioBook?.let { section ->
                val list1 = ArrayList<ContentModel>(section.content?.filterNotNull() ?: emptyList())
                val total = section.totalTime ?: 0L
                // The audiobook task also caches details after syncing.
                if (list1.isNotEmpty()) viewModel.viewModelScope.launch(Dispatchers.IO) { StoreAudiobookLicensesTask(viewModel, list1, total)() }
            }

            group.magazine?.let { section ->
                val list1 = ArrayList<ContentModel>(section.content?.filterNotNull() ?: emptyList())
                val total = section.totalTime ?: 0L
                if (list1.isNotEmpty()) viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.storeMagazineLicenses(list1, total) }
            }

            group.ebook?.let { section ->
                val list1 = ArrayList<ContentModel>(section.content?.filterNotNull() ?: emptyList())
                val total = section.totalTime ?: 0L
                if (list1.isNotEmpty()) viewModel.viewModelScope.launch(Dispatchers.IO) { StoreBookLicensesTask(viewModel, list1, total)() }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
