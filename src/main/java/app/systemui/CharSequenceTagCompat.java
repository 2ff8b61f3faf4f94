/*
 * Connects AccessibilityViewProperty to a view's accessibility pane title: a gets it, b sets it,
 * and d says whether two titles differ.
 */
package app.systemui;

import android.text.TextUtils;
import android.view.View;

public final class CharSequenceTagCompat extends AccessibilityViewProperty {
    @Override
    public final Object a(View view) {
        return view.getAccessibilityPaneTitle();
    }

    @Override
    public final void b(View view, Object obj) {
        view.setAccessibilityPaneTitle((CharSequence) obj);
    }

    public CharSequenceTagCompat(int i, Class cls, int i2, int i3) {
        super(i, cls, i2, i3);
    }

    @Override
    public final boolean d(Object obj, Object obj2) {
        // TextUtils.equals compares content, so two separate "Home" strings, or two nulls, count
        // as unchanged.
        return !TextUtils.equals((CharSequence) obj, (CharSequence) obj2);
    }
}
