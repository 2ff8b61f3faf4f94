package app.callbacks;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import th.or.evtetix.tkread.features.main.ContentAllContentTypeActivity;

/**
 * b expects a ContentAllContentTypeActivity owner and a expects an o5.c_2 owner.
 */
public final class AnalyticsConnectorCallback implements androidx.activity.result.b_2, N5.a_2.a_3 {
    public final Object owner;

    @Override
    public void b(Object obj) {
        androidx.activity.result.a_2 result = (androidx.activity.result.a_2) obj;
        ContentAllContentTypeActivity activity = (ContentAllContentTypeActivity) this.owner;
        // A -1 result without non-empty details leaves the activity open, whatever finishOnCancel
        // is.
        if (result.m == -1) {
            Intent data = result.n;
            String details;
            if (data != null) {
                details = data.getStringExtra("result-data-details");
            } else {
                details = null;
            }
            if (details != null && details.length() != 0) {
                // Unlike the other result callbacks, the incoming data Intent is passed back
                // unchanged.
                activity.setResult(-1, data);
                activity.finish();
                return;
            }
        } else if (activity.finishOnCancel) {
            activity.finish();
        }
    }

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

    public AnalyticsConnectorCallback(Object owner) {
        this.owner = owner;
    }
}
