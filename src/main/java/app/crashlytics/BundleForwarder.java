/*
 * Passes each Bundle to the eventSink of the AnalyticsBridge held in connector. The sink is read
 * at call time, so a replaced sink takes effect.
 */
package app.crashlytics;

import android.os.Bundle;

public final class BundleForwarder implements q5.a_2 {
    public final Object connector;

    public BundleForwarder(Object connector) {
        this.connector = connector;
    }

    @Override // q5.a_2
    public void a(Bundle bundle) {
        ((AnalyticsBridge) connector).eventSink.a(bundle);
    }
}
