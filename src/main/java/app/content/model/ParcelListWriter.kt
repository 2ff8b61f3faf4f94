package app.content.model

import android.os.Parcel

/**
 * Starts writing a non-null list to a parcel: the presence flag, then the size; the caller writes
 * the elements from the returned iterator. The createFromParcel readers read it in that order.
 */
object ParcelListWriter {
    @JvmStatic
    fun <T> writeSizeAndIterator(parcel: Parcel, flag: Int, list: Collection<T>): Iterator<T> {
        parcel.writeInt(flag)
        parcel.writeInt(list.size)
        return list.iterator()
    }

    /** The same start, under the names the model parcels call. */
    @JvmStatic
    fun <T> beginList(parcel: Parcel, flag: Int, list: Collection<T>): Iterator<T> = writeSizeAndIterator(parcel, flag, list)

    @JvmStatic
    fun <T> writeListStart(parcel: Parcel, flag: Int, list: Collection<T>): Iterator<T> = writeSizeAndIterator(parcel, flag, list)

    @JvmStatic
    fun <T> writeListHeader(parcel: Parcel, flag: Int, list: Collection<T>): Iterator<T> = writeSizeAndIterator(parcel, flag, list)
}
