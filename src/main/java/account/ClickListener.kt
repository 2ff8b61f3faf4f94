package account

import android.view.View
import th.or.evtetix.tkread.features.information.InformationActivity

/**
 * The back button of the member information screen: closes the screen.
 */
class ClickListener(private val activity: InformationActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
