/*
 * Rewrites a button label once per second from a shared counter, reposting itself on the handler
 * until the counter reaches zero.
 */
package app.epub

import android.os.Handler
import android.widget.Button
import kotlin.jvm.internal.Ref

class CountdownTicker(
    private val counter: Ref.IntRef,
    private val button: Button?,
    private val handler: Handler
) : Runnable {
    override fun run() {
        if (counter.element > 0) {
            button?.text = "ปิด (${counter.element}s)"
            // A counter starting at 3 shows 3, 2 and 1, then the final label.
            counter.element--
            handler.postDelayed(this, 1000)
        } else {
            button?.text = "ปิด (1s)"
            handler.removeCallbacks(this)
        }
    }
}
