/*
 * Parcel creator that rebuilds an a_2 as a b_2. It reads the PendingIntent first and then an int,
 * where any nonzero value means true, so the read order is fixed.
 */
package Z4;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class c_2 implements Parcelable.Creator<a_2> {

    public c_2() {
    }

    @Override
    public final a_2 createFromParcel(Parcel parcel) {
        PendingIntent intent = (PendingIntent) parcel.readParcelable(a_2.class.getClassLoader());
        boolean noOp = parcel.readInt() != 0;
        return new b_2(intent, noOp);
    }

    @Override
    public final a_2[] newArray(int size) {
        return new a_2[size];
    }
}
