package contact.ui

import android.view.View
import th.or.evtetix.tkread.features.contact.ContactActivity

/**
 * The contact screen's back button: goes back as the system back does.
 */
internal class BackButtonListener(val activity: ContactActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.onBackPressedDispatcher.onBackPressed()
    }
}
