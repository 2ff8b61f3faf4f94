package app.random

import V7.a_2
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : a_2() {
    // Random int in [from, until) from the current thread's generator
    override fun c(from: Int, until: Int): Int {
        // Throws IllegalArgumentException when from is not less than until, for example c(5, 5).
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    // The current thread's java.util.Random instance
    override fun d(): Random {
        // The returned generator belongs to the calling thread, so other threads should call d()
        // themselves.
        return ThreadLocalRandom.current()
    }
}
