/*
 * Maps AccessibilityViewProperty onto a view's accessibility-heading flag, reading it in a,
 * writing it in b and comparing two values in d.
 */
package app.systemui;

import android.view.View;

public final class BooleanTagCompatAlt extends AccessibilityViewProperty {
    @Override
    public final Object a(View view) {
        return view.isAccessibilityHeading();
    }

    @Override
    public final void b(View view, Object obj) {
        view.setAccessibilityHeading((Boolean) obj);
    }

    public BooleanTagCompatAlt(int i, Class cls, int i2, int i3) {
        super(i, cls, i2, i3);
    }

    @Override
    public final boolean d(Object obj, Object obj2) {
        Boolean bool = (Boolean) obj;
        Boolean bool2 = (Boolean) obj2;
        // Nulls are read as false: null versus TRUE differs, while null versus FALSE does not.
        return (bool != null && bool.booleanValue()) != (bool2 != null && bool2.booleanValue());
    }
}
