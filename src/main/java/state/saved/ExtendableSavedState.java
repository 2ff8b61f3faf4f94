/*
 * Parcelable saved state that adds a map from string keys to Bundles to the data of W.a_2. After
 * the superclass part, the layout is a count, a string array of keys and a typed Bundle array,
 * with keys and bundles paired by index. The constructor and writeToParcel must keep this order in
 * step. CREATOR builds instances from a parcel, with or without a class loader.
 */
package state.saved;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import r.g_2;

public final class ExtendableSavedState extends W.a_2 {
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator() {
        @Override // android.os.Parcelable.ClassLoaderCreator
        public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return new ExtendableSavedState(parcel, classLoader);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int i3) {
            return new ExtendableSavedState[i3];
        }

        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            // The variant without a loader passes null to the constructor.
            return new ExtendableSavedState(parcel, null);
        }
    };
    public final g_2<String, Bundle> states;

    public ExtendableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // This count sizes both arrays and the map, so exactly that many keys and bundles must
        // follow in the parcel.
        int readInt = parcel.readInt();
        String[] strArr = new String[readInt];
        parcel.readStringArray(strArr);
        Bundle[] bundleArr = new Bundle[readInt];
        parcel.readTypedArray(bundleArr, Bundle.CREATOR);
        this.states = new g_2<>(readInt);
        for (int i3 = 0; i3 < readInt; i3++) {
            // Key i is paired with bundle i, in the order they were written.
            this.states.put(strArr[i3], bundleArr[i3]);
        }
    }

    @Override
    public final String toString() {
        // Shows the identity hash in hex, followed by the map's own string form.
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + this.states + "}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i3) {
        super.writeToParcel(parcel, i3);
        g_2<String, Bundle> stateMap = this.states;
        int k3 = stateMap.o;
        parcel.writeInt(k3);
        String[] strArr = new String[k3];
        Bundle[] bundleArr = new Bundle[k3];
        // Both arrays are filled at the same index i, matching the index pairing that the
        // constructor's put relies on.
        for (int i4 = 0; i4 < k3; i4++) {
            strArr[i4] = stateMap.g(i4);
            bundleArr[i4] = stateMap.k(i4);
        }
        // Keys must precede bundles here, because the constructor reads them in that order.
        parcel.writeStringArray(strArr);
        parcel.writeTypedArray(bundleArr, 0);
    }
}
