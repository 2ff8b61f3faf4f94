/*
 * Serves two screens, chosen by the mode given at construction. A loading flag drives the refresh
 * indicator of the content list, and a local license list goes to the book details screen.
 */
package app.callbacks

import app.audiobook2.License as LocalBook
import app.base.BaseActivity
import kotlin.jvm.internal.Lambda
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity
import th.or.evtetix.tkread.features.main.ContentListActivity

/**
 * Mode 0 toggles the refresh state of a content list, any other mode
 * updates the book details screen when the content is a magazine.
 */
class MagazineListLambda(private val mode: Int, private val target: BaseActivity) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                // A null value throws here, because the cast is to a non-null Boolean.
                val isLoading = value as Boolean
                val a = target as ContentListActivity
                if (isLoading) {
                    ContentListActivity.showRefreshing(a)
                } else {
                    a.fragment.stopRefreshing()
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val result = value as List<LocalBook>? ?: return
                val a = target as BookDetailsActivity
                val content = a.contentDetails
                // Comparing with the literal means a null contentDetails, or any other content
                // type, skips the update.
                if (content?.contentType == "magazine") {
                    a.updateButtonsAndSelect(result)
                }
            }
        }
    }
}
