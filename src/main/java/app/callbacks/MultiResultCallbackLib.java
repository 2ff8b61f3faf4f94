package app.callbacks;

import U5.N_2;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import java.io.File;

/*
 * Library-internal part that the recovered MultiResultCallback carried merged in: Firebase
 * Messaging's topic-sync start (d, obfuscated U5.N_2) and Crashlytics' report-enqueued
 * continuation (e, obfuscated l4/s5/p5 types). Moved here unchanged so that MultiResultCallback
 * (the app's part) compiles; nothing in the app uses this class, and it stays out of the compiled
 * set (/tmp/tools/out-main.txt).
 */
public final class MultiResultCallbackLib implements l4.e_2, l4.a_2 {
    public final Object owner;

    @Override
    public void d(Object obj) {
        FirebaseMessaging messaging = (FirebaseMessaging) this.owner;
        N_2 subscriber = (N_2) obj;
        if (messaging.g.a() && subscriber.h.a() != null) {
            boolean running;
            // The flag is read under the subscriber's own lock; f(0L) is called after the lock is
            // released.
            synchronized (subscriber) {
                running = subscriber.g;
            }
            // Start a sync only when none is already running
            if (!running) {
                subscriber.f(0L);
                return;
            }
        }
    }

    @Override
    public Object e(l4.g_2 task) {
        boolean success;
        if (task.m()) {
            s5.G_2 report = (s5.G_2) task.i();
            p5.f_2 logger = p5.f_2.a;
            logger.b("Crashlytics report successfully enqueued to DataTransport: " + report.c());
            File file = report.b();
            if (file.delete()) {
                logger.b("Deleted report file: " + file.getPath());
            } else {
                logger.d(null, "Crashlytics could not delete report file: " + file.getPath());
            }
            success = true;
        } else {
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.h());
            success = false;
        }
        return success;
    }

    public MultiResultCallbackLib(Object owner) {
        this.owner = owner;
    }
}
