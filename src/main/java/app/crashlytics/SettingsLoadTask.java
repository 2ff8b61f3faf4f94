/*
 * Callable that, when enabled, builds an A_2 from the settings and the request. It hands that A_2
 * to the executor settings.l, wrapped in an a0_2 together with a new l4.h_2. call returns null
 * whether or not work was scheduled.
 */
package app.crashlytics;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import s5.A_2;
import s5.E_2;
import s5.a0_2;
import s5.b0_2;

public final class SettingsLoadTask implements Callable {
    public final boolean enabled;
    public final E_2 settings;
    public final z5.f_2 settingsRequest;

    public SettingsLoadTask(boolean enabled, E_2 settings, z5.f_2 settingsRequest) {
        this.enabled = enabled;
        this.settings = settings;
        this.settingsRequest = settingsRequest;
    }

    @Override
    public final Object call() throws Exception {
        boolean enabled = this.enabled;
        // When disabled, nothing is built or scheduled.
        if (!enabled) {
            return null;
        }
        E_2 settings = this.settings;
        z5.f_2 request = this.settingsRequest;
        A_2 task = new A_2(settings, request);
        ExecutorService executorService = b0_2.a;
        l4.h_2 completionSource = new l4.h_2<>();
        Executor executor = settings.l;
        // The same executor that runs the a0_2 is also passed into it.
        executor.execute(new a0_2(task, executor, completionSource));
        return null;
    }
}
