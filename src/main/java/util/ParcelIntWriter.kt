package util

import android.os.Parcel

/**
 * Writes a presence flag and then the value, the layout that the models' nullable Int and Long
 * fields use in writeToParcel.
 */
object ParcelIntWriter {
    @JvmStatic
    fun writeIntAndInt(parcel: Parcel, flag: Int, value: Int) {
        parcel.writeInt(flag)
        parcel.writeInt(value)
    }

    @JvmStatic
    fun writeIntAndLong(parcel: Parcel, flag: Int, value: Long) {
        parcel.writeInt(flag)
        parcel.writeLong(value)
    }
}
