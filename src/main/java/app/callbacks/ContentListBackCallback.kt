package app.callbacks

import androidx.activity.OnBackPressedCallback
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.main.ContentListActivity

/**
 * The callback is enabled from the start, so it handles every back press. With any other entry
 * count, including null read as zero, the press is consumed and nothing happens.
 */
class ContentListBackCallback(private val activity: ContentListActivity) : OnBackPressedCallback(true) {
    /* class app.callbacks.ContentListBackCallback */
    override fun handleOnBackPressed() {
        val supportFragmentManager = activity.supportFragmentManager
        // Leave the screen only when the root fragment is the last back stack entry
        if (supportFragmentManager.backStackEntryCount == 1) {
            activity.overridePendingTransition(
                R.anim.anim_fade_in_alpha,
                R.anim.anim_fade_out_alpha
            )
            activity.finish()
        }
    }
}
