/*
 * Pads a view's top by the status bar height from window insets so its content clears the status
 * bar.
 */
package app.callbacks;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.exoplayer2.util.ListenerSet;

/**
 * invoke throws NullPointerException for null; nothing else happens.
 */
public final class ListTopInsetListener implements OnApplyWindowInsetsListener, ListenerSet.Event<Object> {

    @Override
    public void invoke(Object obj) {
        obj.getClass();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        int statusHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;

        // Only the top is replaced, so any top padding from the layout is overwritten. The insets
        // are returned unconsumed for child views.
        v.setPadding(v.getPaddingLeft(), statusHeight,
                v.getPaddingRight(), v.getPaddingBottom());
        return insets;
    }
}
