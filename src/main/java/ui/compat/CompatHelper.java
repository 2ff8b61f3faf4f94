package ui.compat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import th.or.evtetix.tkread.R;

public final class CompatHelper {
    /**
     * WindowInsets.Builder and setSystemWindowInsets exist only from API 29, so callers must reach
     * this only on such devices.
     */
    public static void setWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void saveStyleableAttributes(CoordinatorLayout layout, Context context, int[] styleable, AttributeSet attrs, TypedArray typedArray) {
        // saveAttributeDataForStyleable is also API 29+. The default style attribute is fixed to
        // coordinatorLayoutStyle and the default style resource is 0.
        layout.saveAttributeDataForStyleable(context, styleable, attrs, typedArray, R.attr.coordinatorLayoutStyle, 0);
    }
}
