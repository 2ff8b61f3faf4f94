/*
 * Sets a view's bottom padding to the navigation bar height from window insets and keeps the other
 * sides. invoke only dereferences its argument.
 */
package app.callbacks;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.exoplayer2.util.ListenerSet;

public final class BottomInsetListener implements OnApplyWindowInsetsListener, ListenerSet.Event<Object> {


    @Override
    public void invoke(Object obj) {
        obj.getClass();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        int oHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;

        // The bottom padding is replaced, not added to. The insets are returned unconsumed, so
        // child views still receive them.
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), oHeight);
        return insets;
    }
}
