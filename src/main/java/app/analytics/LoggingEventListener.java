/*
 * Turns each measurement event that has a non-null origin and a name outside
 * ParcelWriter.ignoredEvents into a bundle of name, timestamp and params, and publishes it through
 * the owning registrar.
 */
package app.analytics;

import android.os.Bundle;

import app.measurement.listener.MeasurementListenerRegistry;

public final class LoggingEventListener implements MeasurementListenerRegistry.OnEventListener {
    public final EventLogRegistrar owner;

    public LoggingEventListener(EventLogRegistrar eventLogRegistrar) {
        this.owner = eventLogRegistrar;
    }

    @Override
    public final void onEvent(long timestampInMillis, Bundle params, String origin, String name) {
        if (origin != null && !ParcelWriter.ignoredEvents.contains(name)) {
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            bundle.putLong("timestampInMillis", timestampInMillis);
            bundle.putBundle("params", params);
            // Code 3 keeps these full records apart from ForwardingEventListener's name-only code
            // 2 messages.
            this.owner.publisher.onMessage(3, bundle);
        }
    }
}
