/*
 * A suspend block that waits one second, then hides the fragment's progress bar and runs the given
 * action.
 */
package ui.fonts

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class FontLoadingCoroutine(
    private val fragment: FontFamilyFragment,
    private val action: () -> Unit // EpubActivity.AddContentFragmentAction (private there)
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(1000L)
        // Views are touched only on the main dispatcher, whichever scope launched this block.
        withContext(Dispatchers.Main) {
            fragment.binding.progress.visibility = View.GONE
            action.invoke()
        }
    }
}
