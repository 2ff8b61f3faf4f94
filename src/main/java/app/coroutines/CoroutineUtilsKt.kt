package app.coroutines

import J7.d_2
import J7.e_2
import L7.c_2
import c8.q_2
import h8.h_2

/**
 * Returns a cancellable continuation for this continuation. For a dispatched continuation a
 * reusable one is claimed and reset when possible; otherwise a new one is created.
 */
fun <T> d_2<T>.tryAcquire(): c8.i_2<T> {
    // Anything that is not an h_2 gets a new c8.i_2 in mode 1 and takes part in no reuse.
    if (this !is h_2<*>) return c8.i_2(1, this)
    var cont: c8.i_2<T>? = null
    while (true) {
        val state = h_2.t.get(this)
        when {
            // An empty slot is marked claimed with nothing to reuse, so control falls through to
            // creating a new continuation.
            state == null -> {
                h_2.t.set(this, h8.i_2.b)
                break
            }
            state is c8.i_2<*> -> {
                // The compare-and-set lets only one caller take the stored continuation. If it
                // loses, the loop re-reads the state.
                if (h_2.t.compareAndSet(this, state, h8.i_2.b)) {
                    @Suppress("UNCHECKED_CAST")
                    cont = state as c8.i_2<T>
                    break
                }
            }
            state === h8.i_2.b -> {} // claimed elsewhere: spin until the state changes
            state is Throwable -> {} // cancelled: spin until the state changes
            else -> error("Inconsistent state $state")
        }
    }
    if (cont != null) {
        val state = c8.i_2.s.get(cont)
        // A claimed continuation whose state is a q_2 with non-null d is not reused. r() is called
        // on it, and a new one is built below.
        if (state is q_2 && state.d != null) {
            cont.r()
        } else {
            // reset the claimed continuation before reuse
            c8.i_2.r.set(cont, 536870911)
            c8.i_2.s.set(cont, c8.b_2.m)
            return cont
        }
    }
    return c8.i_2(2, this)
}

/**
 * Returns the intercepted form of this continuation, caching it on a continuation implementation.
 */
@Suppress("UNCHECKED_CAST")
fun <T> d_2<T>.intercepted(): d_2<T> {
    val impl = this as? c_2 ?: return this
    // The result is cached in o, so later calls return the same object. When no interceptor is
    // found, impl itself is cached.
    return (impl.o ?: (impl.b().i0(e_2.a_2.m)?.s(impl) ?: impl).also { impl.o = it }) as d_2<T>
}
