/*
 * Registers a logging listener with the measurement listener registry at construction; that
 * listener then sends qualifying events through the publisher stored here.
 */
package app.analytics;

import app.crashlytics.AnalyticsMessageReceiver;
import app.measurement.listener.MeasurementListenerRegistry;

public final class EventLogRegistrar {
    public final AnalyticsMessageReceiver publisher;

    public EventLogRegistrar(MeasurementListenerRegistry measurementListenerRegistry, AnalyticsMessageReceiver analyticsMessageReceiver) {
        // The publisher is assigned before registration, so the listener already finds it set.
        this.publisher = analyticsMessageReceiver;
        measurementListenerRegistry.registerOnEventListener(new LoggingEventListener(this));
    }
}
