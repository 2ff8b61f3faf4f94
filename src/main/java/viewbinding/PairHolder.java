/*
 * Keeps two objects: either two text views, or a service holder in secondary with primary left
 * null until assigned.
 */
package viewbinding;

import android.widget.TextView;

import app.measurement.ServiceHolder;

public final class PairHolder {
    public Object primary;
    public final Object secondary;

    public PairHolder(TextView first, TextView second) {
        primary = first;
        secondary = second;
    }

    public PairHolder(ServiceHolder serviceHolder) {
        this.secondary = serviceHolder;
    }
}
