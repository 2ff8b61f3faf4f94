/*
 * Registers a forwarding listener with the measurement registry and keeps the set of event names
 * that listener passes on to the publisher.
 */
package app.analytics;

import java.util.HashSet;

import app.crashlytics.AnalyticsMessageReceiver;
import app.measurement.listener.MeasurementListenerRegistry;

public final class EventWhitelist {
    public final HashSet allowedEvents;
    public final AnalyticsMessageReceiver publisher;

    public EventWhitelist(MeasurementListenerRegistry measurementListenerRegistry, AnalyticsMessageReceiver analyticsMessageReceiver) {
        this.publisher = analyticsMessageReceiver;
        measurementListenerRegistry.registerOnEventListener(new ForwardingEventListener(this));
        // Starts empty, so no event is forwarded until names are added to it.
        this.allowedEvents = new HashSet();
    }
}
