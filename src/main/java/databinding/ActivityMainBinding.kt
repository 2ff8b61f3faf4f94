/*
 * Holds the main screen's bottom navigation, web view, loading bar and mini-player views, already
 * looked up, and exposes rootLayout as the ViewBinding root.
 */
package databinding

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.telvatix.components.android.nav.BottomNavViewDayNight

/** The views of R.layout.activity_main that MainActivity keeps; MainActivity binds them by hand. */
class ActivityMainBinding(
    val rootLayout: FrameLayout,
    val bottomNavigation: BottomNavViewDayNight,
    val webView: WebView,
    val ivMiniPlayerClose: ImageView,
    val ivMiniPlayerPlay: ImageView,
    val ivMiniPlayerCover: ImageView,
    val miniPlayerProgress: ProgressBar,
    val miniPlayerLayout: LinearLayout,
    val loadingProgress: ProgressBar,
    val tvMiniPlayerTitle: TextView,
    val divider: View
) : ViewBinding {
    /**
     * Code that takes any ViewBinding gets rootLayout, the view to set as the activity's content.
     */
    override fun getRoot(): View = rootLayout
}
