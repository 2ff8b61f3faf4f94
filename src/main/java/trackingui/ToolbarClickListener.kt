package trackingui

import android.view.View
import th.or.evtetix.tkread.features.tracking.TrackingActivity

/**
 * The following screen's toolbar button (kind 0, the only one built): goes back.
 */
class ToolbarClickListener(val activity: TrackingActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.onBackPressedDispatcher.onBackPressed()
    }
}
