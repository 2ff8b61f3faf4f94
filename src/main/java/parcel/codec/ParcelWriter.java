/*
 * Writes Parcel fields in a length-prefixed layout. Each field is an int holding the id with the
 * upper 16 bits set, then an int length, then the payload. writeHeader reserves the length slot
 * and returns the payload start; once the payload is written, finishHeader must get that position
 * to patch the length. Every method skips a null value entirely, so an absent field leaves no
 * bytes. Arrays and lists write a count, then, per element, either 0 for null or a payload
 * preceded by its byte length.
 */
package parcel.codec;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class ParcelWriter {
    public static void writeBundle(Parcel parcel, int i, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        int w = writeHeader(parcel, i);
        parcel.writeBundle(bundle);
        finishHeader(parcel, w);
    }

    public static void writeBinder(Parcel parcel, int i, IBinder iBinder) {
        if (iBinder == null) {
            return;
        }
        int w = writeHeader(parcel, i);
        parcel.writeStrongBinder(iBinder);
        finishHeader(parcel, w);
    }

    public static void writeParcelable(Parcel parcel, int i, Parcelable parcelable, int i2) {
        if (parcelable == null) {
            return;
        }
        int w = writeHeader(parcel, i);
        // i2 is passed straight through as the writeToParcel flags.
        parcelable.writeToParcel(parcel, i2);
        finishHeader(parcel, w);
    }

    public static void writeString(Parcel parcel, int i, String str) {
        if (str == null) {
            return;
        }
        int w = writeHeader(parcel, i);
        parcel.writeString(str);
        finishHeader(parcel, w);
    }

    public static void writeParcelableArray(Parcel parcel, int i, Parcelable[] parcelableArr, int i2) {
        if (parcelableArr == null) {
            return;
        }

        int start = writeHeader(parcel, i);
        // The count is written even when it is 0, so an empty array still produces a header, a
        // count and nothing more.
        int count = parcelableArr.length;
        parcel.writeInt(count);
        for (int i3 = 0; i3 < count; i3++) {
            Parcelable parcelable = parcelableArr[i3];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                int lenPos = parcel.dataPosition();
                // The 1 written at lenPos is a placeholder that is overwritten with the element's
                // byte length. For example, an element writing 8 bytes leaves 8 at lenPos, and the
                // position then returns to after so the next element follows.
                parcel.writeInt(1);
                int before = parcel.dataPosition();
                parcelable.writeToParcel(parcel, i2);
                int after = parcel.dataPosition();
                parcel.setDataPosition(lenPos);
                parcel.writeInt(after - before);
                parcel.setDataPosition(after);
            }
        }
        finishHeader(parcel, start);
    }

    public static void writeParcelableList(Parcel parcel, int i, List list) {
        if (list == null) {
            return;
        }

        int start = writeHeader(parcel, i);
        int count = list.size();
        parcel.writeInt(count);
        for (int i2 = 0; i2 < count; i2++) {
            // Elements must be Parcelable or the cast throws; unlike the array version, they are
            // written with flags 0.
            Parcelable parcelable = (Parcelable) list.get(i2);
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                int lenPos = parcel.dataPosition();
                parcel.writeInt(1);
                int before = parcel.dataPosition();
                parcelable.writeToParcel(parcel, 0);
                int after = parcel.dataPosition();
                parcel.setDataPosition(lenPos);
                parcel.writeInt(after - before);
                parcel.setDataPosition(after);
            }
        }
        finishHeader(parcel, start);
    }

    // Writes the field id with a placeholder length and returns where the payload starts.
    public static int writeHeader(Parcel parcel, int i) {
        // For example, id 3 is written as 0xFFFF0003, followed by a zero placeholder for the
        // length.
        parcel.writeInt(-65536 | i);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    // Goes back to the placeholder and fills in the payload length.
    public static void finishHeader(Parcel parcel, int i) {
        int end = parcel.dataPosition();
        // Ints take 4 bytes, so the placeholder sits just before the payload start. For example, a
        // start of 108 and an end of 120 writes 12 at 104 and resumes at 120.
        parcel.setDataPosition(i - 4);
        parcel.writeInt(end - i);
        parcel.setDataPosition(end);
    }

    public static void writeShortHeader(Parcel parcel, int i, int i2) {
        // Packs i into the low 16 bits and i2 into the high 16 bits of a single int, with no
        // separate length slot. For example, i 2 and i2 4 give 0x00040002.
        parcel.writeInt(i | (i2 << 16));
    }
}
