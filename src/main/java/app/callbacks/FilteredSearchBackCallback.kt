/*
 * Closes the filtered search activity with a slide-out animation when the back stack holds exactly
 * one entry. With any other count, the press is taken by this callback and nothing happens.
 */
package app.callbacks

import androidx.activity.OnBackPressedCallback
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

/**
 * Callback for handling back button press in FilteredSearchResultActivity.
 */
class FilteredSearchBackCallback(
    val activity: FilteredSearchResultActivity
) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        val stackSize = activity.supportFragmentManager.backStackEntryCount
        if (stackSize == 1) {
            activity.overridePendingTransition(R.anim.left_in, R.anim.right_out)
            activity.finish()
        }
    }
}
