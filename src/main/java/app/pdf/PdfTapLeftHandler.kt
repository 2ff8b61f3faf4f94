/*
 * After a 100 ms delay, a left-side tap turns the PDF page on the main thread unless a jump is
 * pending.
 */
package app.pdf

import app.extensions2.getBooleanPref
import com.melnetec.ebookreader.pdf.PdfActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class PdfTapLeftHandler(private val activity: PdfActivity) {

    suspend fun run() {
        delay(100)
        // The check comes after the delay, so a jump flagged in the meantime cancels this tap.
        if (!activity.pendingJump) {
            withContext(Dispatchers.Main) {
                val leftHand = activity.getBooleanPref(
                    "elibrary-pdf-preference",
                    "pref_left_hand_user",
                    false
                )

                // Left-handed users get the reverse direction, down instead of up.
                if (leftHand) {
                    activity.scrollDownPage()
                } else {
                    activity.scrollUpPage()
                }
            }
        }
        // Cleared on both paths, so a pending jump cancels only one tap.
        activity.pendingJump = false
    }
}
