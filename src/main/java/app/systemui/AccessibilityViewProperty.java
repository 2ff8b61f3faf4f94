package app.systemui;

import android.view.View;

/**
 * Base of the *TagCompat view properties: the same shape as androidx.core's ViewCompat
 * AccessibilityViewProperty, which is package-private in the library and so cannot be extended
 * here. a reads the property, b writes it and d tells whether a new value differs from the old.
 */
public abstract class AccessibilityViewProperty<T> {
    public final int tagKey;
    public final Class<T> type;
    public final int frameworkMinimumSdk;
    public final int contentChangeType;

    public AccessibilityViewProperty(int tagKey, Class<T> type, int frameworkMinimumSdk, int contentChangeType) {
        this.tagKey = tagKey;
        this.type = type;
        this.frameworkMinimumSdk = frameworkMinimumSdk;
        this.contentChangeType = contentChangeType;
    }

    public abstract Object a(View view);

    public abstract void b(View view, Object value);

    public boolean d(Object oldValue, Object newValue) {
        return oldValue == null ? newValue != null : !oldValue.equals(newValue);
    }
}
