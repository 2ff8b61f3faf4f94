package app.subcategory

import android.view.View
import androidx.activity.ComponentActivity

/** The back button of the subcategory screen: goes back as the system back key does. */
class BackButtonListener(private val activity: ComponentActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.onBackPressedDispatcher.onBackPressed()
    }
}
