package app.callbacks;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/*
 * Library-internal part that the recovered AnalyticsConnectorCallback carried merged in: Firebase
 * Crashlytics' AnalyticsConnector registration (obfuscated N5/o5/p5/j5/q5/r5/M types). Moved here
 * unchanged so that AnalyticsConnectorCallback (the app's part) compiles; nothing in the app uses
 * this class, and it stays out of the compiled set (/tmp/tools/out-main.txt).
 */
public final class AnalyticsConnectorCallbackLib implements N5.a_2.a_3 {
    public final Object owner;

    @Override
    public void a(N5.b_2 provider) {
        o5.c_2 proxy = (o5.c_2) this.owner;
        p5.f_2 logger = p5.f_2.a;
        logger.b("AnalyticsConnector now available.");
        j5.a_2 connector = (j5.a_2) provider.get();
        q5.e_2 eventSink = new q5.e_2(connector);
        o5.d_2 listener = new o5.d_2();
        // Registration is first tried under "clx", then "crash"; a null handle after both means no
        // listener was registered.
        M.n_2 handle = connector.c("clx", listener);
        // Fall back to the "crash" origin when "clx" cannot be registered
        if (handle == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.",
                        null);
            }
            handle = connector.c("crash", listener);
            if (handle != null) {
                Log.w("FirebaseCrashlytics",
                        "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.",
                        null);
            }
        }
        if (handle != null) {
            logger.b("Registered Firebase Analytics listener.");
            q5.d_2 receiver = new q5.d_2();
            TimeUnit unit = TimeUnit.MILLISECONDS;
            q5.c_2 eventLogger = new q5.c_2(eventSink);
            // Pending items are handed to receiver and all four fields are set inside one block
            // synchronized on proxy, so code locking on proxy never sees a partial switch.
            synchronized (proxy) {
                for (r5.a_2 pending : (ArrayList<r5.a_2>) proxy.c) {
                    receiver.a(pending);
                }
                listener.b = receiver;
                listener.a = eventLogger;
                proxy.b = receiver;
                proxy.a = eventLogger;
            }
            return;
        }
        logger.d(null, "Could not register Firebase Analytics listener; a listener is already registered.");
    }

    public AnalyticsConnectorCallbackLib(Object owner) {
        this.owner = owner;
    }
}
