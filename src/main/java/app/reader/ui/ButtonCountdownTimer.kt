/*
 * Counts down on the startup popup's title button over 3700 ms in 1000 ms ticks, keeping it
 * disabled with the seconds left, then relabels and enables it; errors such as a null binding are
 * only logged.
 */
package app.reader.ui

import android.os.CountDownTimer
import th.or.evtetix.tkread.R

class ButtonCountdownTimer(private val dialog: StartupPopupDialog) : CountDownTimer(3700L, 1000L) {

        override fun onTick(millisUntilFinished: Long) {
            try {
                val seconds = millisUntilFinished / 1000
                // Integer division truncates: ticks near 3700, 2700 and 1700 ms show 3, 2 and 1,
                // while near 700 ms it gives 0, so the button is enabled early.
                if (seconds > 0) {
                    this.dialog.binding!!.titleView.run {
                        text = dialog.resources.getString(R.string.Popup_CCTButtonCountDown, seconds)
                        isEnabled = false
                    }
                } else {
                    this.onFinish()
                }
            } catch (t : Throwable) {
                t.printStackTrace()
            }
        }

        override fun onFinish() {
            try {
                this.dialog.binding!!.titleView.run {
                    text = dialog.getString(R.string.Popup_CCTButtonOpen)
                    isEnabled = true
                }
            } catch (t : Throwable) {
                t.printStackTrace()
            }
        }
    }
