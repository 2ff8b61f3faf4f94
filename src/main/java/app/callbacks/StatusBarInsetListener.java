package app.callbacks;

import android.os.Parcel;
import android.view.View;

public final class StatusBarInsetListener implements Q.p_2 {

    // Writes the int first, then the unboxed long value
    public static void writeTaggedLong(Parcel parcel, int i, Long l) {
        parcel.writeInt(i);
        parcel.writeLong(l);
    }

    @Override
    public Q.j0_2 d(View v, Q.j0_2 insets) {
        int value = insets.a.f(1).b;
        // Apply the top inset as top padding
        v.setPadding(v.getPaddingLeft(), value,
                v.getPaddingRight(), v.getPaddingBottom());
        return insets;
    }
}
