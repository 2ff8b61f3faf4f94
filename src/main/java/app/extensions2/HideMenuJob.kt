/*
 * Hides the reader's top app bar and bottom bar by sliding them off-screen with accelerating
 * animations; the bottom bar also fades out and slides farther on tablets.
 */
package app.extensions2

import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.melnetec.ebookreader.R
import com.melnetec.ebookreader.epub.EpubActivity

fun EpubActivity.hideMenu(isTablet:Boolean)
{
    try
    {
        findViewById<RelativeLayout>(R.id.appbar)?.let()
        {
            // Each bar animates inside its own try, so a failure on one still lets the other hide.
            try
            {
                it.animate()
                    .translationY(-200f)
                    .setDuration(200)
                    .setInterpolator(AccelerateInterpolator())
                    .start()
            }
            catch (t:Throwable)
            {
                t.printStackTrace()
            }
        }
        findViewById<LinearLayout>(R.id.bottom_bar)?.let()
        {
            // The drop is a fixed 1200 or 600 pixels, not measured from the bar's height.
            val y=if (isTablet) 1200f else 600f

            try {

                it.animate()
                    .translationY(y)
                    .alpha(0.0f)
                    .setDuration(150)
                    .setInterpolator(AccelerateInterpolator())
                    .start()
            }
            catch (t:Throwable)
            {
                t.printStackTrace()
            }
        }
    }
    catch (t:Throwable)
    {
        t.printStackTrace()
    }
}
