package app.extensions2

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import com.melnetec.ebookreader.R
import com.melnetec.ebookreader.epub.EpubActivity

/**
 * Slides hideMenu's top and bottom bars back to translationY 0, and the bottom bar to full opacity.
 * Each animation has its own try, so a failure in one does not stop the other.
 */
fun showMenu(activity:EpubActivity) {

    try {
        // The toolbar is looked up as nullable, so a layout without it just skips its animation.
        val toolbar = activity.findViewById<RelativeLayout?>(R.id.appbar)
        if (toolbar != null) {
            try {
                val animator = toolbar.animate()
                if (animator != null) {
                    val translated = animator.translationY(0.0f)
                    if (translated != null) {
                        val timed = translated.setDuration(150L)
                        if (timed != null) {
                            // The toolbar eases out over 150 ms, while the appBar eases in over
                            // 120 ms.
                            val interpolated = timed.setInterpolator(DecelerateInterpolator())
                            if (interpolated != null)
                                interpolated.start()
                        }
                    }
                }
            }
            catch (e: Throwable) {
                e.printStackTrace();
            }
        }
        // A missing bottom bar fails the non-null assignment, and the outer catch handles it.
        val appBar: View = activity.findViewById(R.id.bottom_bar)

        try {
            val animator = appBar.animate()
            if (animator != null) {
                val translated = animator.translationY(0.0f)
                if (translated != null) {
                    val faded = translated.alpha(1.0f)
                    if (faded != null) {
                        val timed = faded.setDuration(120L)
                        if (timed != null) {
                            val interpolated = timed.setInterpolator(AccelerateInterpolator())
                            if (interpolated != null)
                                interpolated.start()
                        }
                    }
                }
            }
        }
        catch (e: Throwable) {
            e.printStackTrace();
        }
    }
    catch (e: Throwable) {
        e.printStackTrace();
    }
}
