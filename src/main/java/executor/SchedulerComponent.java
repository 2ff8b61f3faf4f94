/*
 * Implements e_2 by returning the shared t_2.INSTANCE from b for every request, and adds a static
 * guard that rejects zero.
 */
package executor;

import com.google.firebase.concurrent.ExecutorsRegistrar;

import java.util.concurrent.ScheduledExecutorService;

import m5.e_2;
import m5.p_2;
import m5.w_2;

import n5.t_2;

public final class SchedulerComponent implements e_2 {
    /**
     * Throws IllegalArgumentException carrying message for 0; any other value, negatives included,
     * returns normally.
     */
    public static void requireNonZero(int value, String message) {
        if (value == 0) {
            throw new IllegalArgumentException(message);
        }
    }

    @Override
    public final Object b(w_2 request) {
        p_2<ScheduledExecutorService> lazyProvider = ExecutorsRegistrar.a;
        return t_2.INSTANCE;
    }
}
