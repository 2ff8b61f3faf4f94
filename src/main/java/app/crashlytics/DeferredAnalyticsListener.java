/*
 * Wraps one target object behind two interfaces. a(handler) records handlers on an
 * AnalyticsBridge, and c() calls b() on target as an A2.d_2.
 */
package app.crashlytics;

public final class DeferredAnalyticsListener implements r5.b_2, B2.a_2.a_3 {
    public final Object target;

    public DeferredAnalyticsListener(Object target) {
        this.target = target;
    }

    @Override // r5.b_2
    public void a(r5.a_2 handler) {
        AnalyticsBridge bridge = (AnalyticsBridge) target;
        synchronized (bridge) {
            // While deferredListener is still the initial r5.c_2, the handler is also kept in
            // pendingEvents. Holding the bridge's lock keeps the check, the add and the call
            // together.
            if (bridge.deferredListener instanceof r5.c_2) {
                bridge.pendingEvents.add(handler);
            }
            bridge.deferredListener.a(handler);
        }
    }

    @Override // B2.a_2.a_3
    public Object c() {
        return ((A2.d_2) target).b();
    }
}
