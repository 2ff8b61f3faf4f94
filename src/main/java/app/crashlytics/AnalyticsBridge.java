/*
 * Holds a volatile deferredListener and eventSink, both starting as placeholder objects, and a
 * pendingEvents list. The constructor registers a D9.d_2 callback built around this bridge with
 * the deferred provider.
 */
package app.crashlytics;

import com.google.android.gms.internal.measurement.N2_2;

import java.util.ArrayList;

import m5.u_2;

public final class AnalyticsBridge {
    public volatile r5.b_2 deferredListener;
    public final ArrayList pendingEvents;
    public volatile q5.a_2 eventSink;

    public AnalyticsBridge(N5.a_2<j5.a_2> deferred) {
        r5.c_2 initialListener = new r5.c_2();
        N2_2 initialSink = new N2_2();
        this.deferredListener = initialListener;
        this.pendingEvents = new ArrayList();
        this.eventSink = initialSink;
        // The callback receives this bridge before the constructor returns, so it can see the
        // placeholders.
        D9.d_2 connectorCallback = new D9.d_2(this);
        ((u_2) deferred).a(connectorCallback);
    }
}
