/*
 * Back presses close the PDF activity only after loadFinished is set; earlier presses are taken
 * and ignored.
 */
package app.pdf

import androidx.activity.OnBackPressedCallback
import com.melnetec.ebookreader.pdf.PdfActivity

class PdfBackPressHandler(private val activity: PdfActivity) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        if (activity.loadFinished) {
            activity.finish()
        }
    }
}
