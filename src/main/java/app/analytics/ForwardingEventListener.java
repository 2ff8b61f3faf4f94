/*
 * Listens for measurement events for an EventWhitelist. For each event whose name is in the
 * allowed set, it publishes a bundle holding only the name, after mapping the name through an
 * alias table when a match exists.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.U2_2;

import app.measurement.GoogleAppIdReader;
import app.measurement.MeasurementLimits;
import app.measurement.listener.MeasurementListenerRegistry;

public final class ForwardingEventListener implements MeasurementListenerRegistry.OnEventListener {
    public final EventWhitelist owner;

    public ForwardingEventListener(EventWhitelist eventWhitelist) {
        this.owner = eventWhitelist;
    }

    @Override
    public final void onEvent(long timestampInMillis, Bundle params, String origin, String name) {
        EventWhitelist eventWhitelist = this.owner;
        // Names outside the set are dropped without a message, and the timestamp, params and
        // origin are never forwarded.
        if (eventWhitelist.allowedEvents.contains(name)) {
            Bundle bundle = new Bundle();
            U2_2 ignoredEvents = ParcelWriter.ignoredEvents;
            String mappedName = GoogleAppIdReader.lookup(name, MeasurementLimits.names, MeasurementLimits.aliases);
            // A null lookup means there is no alias, so the original name is kept.
            if (mappedName != null) {
                name = mappedName;
            }
            bundle.putString("events", name);
            // Sent with code 2, unlike the code 3 that LoggingEventListener uses for full event
            // records.
            eventWhitelist.publisher.onMessage(2, bundle);
        }
    }
}
