package app.callbacks;

import android.os.Parcel;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class StatusBarInsetListener implements OnApplyWindowInsetsListener {

    // Writes the int first, then the unboxed long value
    public static void writeTaggedLong(Parcel parcel, int i, Long l) {
        parcel.writeInt(i);
        parcel.writeLong(l);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        int value = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        // Apply the top inset as top padding
        v.setPadding(v.getPaddingLeft(), value,
                v.getPaddingRight(), v.getPaddingBottom());
        return insets;
    }
}
