/*
 * Registers an event listener with a lifecycle object, pairing it with a wrapper kept in that
 * object's list. The duplicate check and insertion happen under a lock on that list. The
 * registration call itself runs after the lock is released: first on the calling thread and, if
 * that is impossible or fails, through client.b.
 */
package app.measurement.listener;

import android.os.BadParcelableException;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.internal.measurement.C0_2;
import com.google.android.gms.internal.measurement.G0_2;
import com.google.android.gms.internal.measurement.Q0_2;

import app.measurement.MeasurementEventListener;

public final class MeasurementListenerRegistry {

    public final Q0_2 measurementLifeCycle;

    public MeasurementListenerRegistry(Q0_2 measurementLifeCycle) {
        this.measurementLifeCycle = measurementLifeCycle;
    }

    public final void register(OnEventListener listener) {
        Q0_2 client = measurementLifeCycle;
        G0_2 wrapper;

        synchronized (client.e) {
            for (int i = 0; i < client.e.size(); i++) {
                // Listeners are matched by equals on each pair's first element, so a repeated
                // registration only logs a warning and creates no second wrapper.
                if (listener.equals(((Pair) client.e.get(i)).first)) {

                    Log.w(client.a, "OnEventListener already registered.");

                    return;
                }
            }

            wrapper = new G0_2(listener);
            client.e.add(new Pair(listener, wrapper));
        }

        if (client.h != null) {

            try {
                client.h.registerOnMeasurementEventListener(wrapper);

                return;
            } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException e) {
                Log.w(client.a, "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
            }
        }

        // Reached when h is null or the direct call threw one of the caught exceptions.
        client.b(new C0_2(client, wrapper));
    }

    public interface OnEventListener extends MeasurementEventListener {}
}
