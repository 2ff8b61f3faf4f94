package app.content.model

import android.os.Parcel

/**
 * Writes a non-null Boolean to a parcel as the presence flag, then 1 or 0; the createFromParcel
 * readers read the same pair.
 */
object ParcelBooleanWriter {
    @JvmStatic
    fun writeIntAndBoolean(parcel: Parcel, flag: Int, value: Boolean) {
        parcel.writeInt(flag)
        parcel.writeInt(if (value) 1 else 0)
    }

    /** The same write, under the name the model parcels call. */
    @JvmStatic
    fun writeBoolean(parcel: Parcel, flag: Int, value: Boolean) = writeIntAndBoolean(parcel, flag, value)
}
