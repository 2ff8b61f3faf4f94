/*
 * Callback whose behaviour is picked by kind, with target cast to the type that kind expects: 0
 * toggles MainActivity's loading view, 1 settles a SettableFuture from a completion throwable, and
 * any other value sets the member-shelf refresh indicator. A wrong target or argument type throws
 * ClassCastException.
 */
package app.callbacks

import androidx.work.impl.utils.futures.SettableFuture
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.util.concurrent.CancellationException
import th.or.evtetix.tkread.features.main.MainActivity
import app.shelf.MemberShelfFragment

// Kind 1 is work-runtime's future completion merged in here (K0.j_2 = JobListenableFuture, whose
// m is its underlying SettableFuture, k = setException): it acts on that SettableFuture directly.
private typealias j_2 = SettableFuture<Any?>
/**
 * m returns the future itself; k below forwards to setException.
 */
private val j_2.m get() = this
private fun j_2.k(t: Throwable) = setException(t)

class MultiActionLambda(private val kind: Int,
                        private val target: Any) : (Any?) -> Unit {
    override fun invoke(i: Any?) {
        when(kind) {
            0 -> {
                val flag = i as Boolean
                val activity = target as MainActivity
                if (flag) {
                    activity.showLoading()
                } else {
                    activity.hideLoading()
                }
            }

            1 -> {
                val throwable = i as Throwable?
                val future = target as j_2
                // A null throwable means normal completion, and require throws
                // IllegalArgumentException unless the future is already done.
                if (null == throwable) {
                    require(future.m.isDone)
                } else {
                    // Cancellation cancels the future with interruption; other errors fail it with
                    // their cause when present.
                    when(throwable) {
                        is CancellationException -> future.m.cancel(true)
                        else -> future.m.k(throwable.cause ?: throwable)
                    }
                }
            }

            else -> {
                val flag = i as Boolean
                val fragment = target as MemberShelfFragment
                (fragment.binding!!.refreshLayout as SwipeRefreshLayout).isRefreshing = flag
            }
        }
    }
}
