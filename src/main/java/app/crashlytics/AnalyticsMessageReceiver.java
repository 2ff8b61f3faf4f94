/*
 * Routes an incoming analytics message to one of two listeners, chosen by the origin stored in its
 * params Bundle.
 */
package app.crashlytics;

import android.os.Bundle;
import android.util.Log;

import java.util.Locale;

public final class AnalyticsMessageReceiver {
    public q5.c_2 crashlyticsListener;
    public q5.d_2 appListener;

    public final void onMessage(int id, Bundle extras) {
        Locale locale = Locale.US;
        String str = "Analytics listener received message. ID: " + id + ", Extras: " + extras;
        // Logs verbosely, level 2, only when that level is enabled for the FirebaseCrashlytics
        // tag.
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", str, null);
        }
        String eventName = extras.getString("name");
        // Messages without a name are dropped.
        if (eventName != null) {
            Bundle eventParams = extras.getBundle("params");
            if (eventParams == null) {
                // A missing params Bundle becomes an empty one, so the origin lookup below has a
                // Bundle to read.
                eventParams = new Bundle();
            }
            String origin = eventParams.getString("_o");
            // An origin of "clx" selects crashlyticsListener. Any other origin, including none,
            // selects appListener, and a null listener drops the event.
            q5.b_2 listener = "clx".equals(origin) ? this.crashlyticsListener : this.appListener;
            if (listener != null) {
                listener.b(eventName, eventParams);
            }
        }
    }
}
