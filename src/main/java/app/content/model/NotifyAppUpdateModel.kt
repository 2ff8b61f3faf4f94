/*
 * Holds a version number and a timestamp, read by Gson from the version and timestamp keys, that
 * can be passed as a Parcelable.
 */
package app.content.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NotifyAppUpdateModel(
    @SerializedName("timestamp")
    private var timestamp: Long,
    @SerializedName("version")
    private var version: Int
) : Parcelable {

    class NotifyAppUpdateModelCreator : Parcelable.Creator<NotifyAppUpdateModel> {
        override fun createFromParcel(parcel: Parcel): NotifyAppUpdateModel {
            return NotifyAppUpdateModel(parcel)
        }

        override fun newArray(size: Int): Array<NotifyAppUpdateModel?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * The named arguments list version before timestamp, and Kotlin evaluates them in that written
     * order. So the int is read before the long, just as writeToParcel writes them, and swapping
     * the two lines would misread the Parcel.
     */
    private constructor(source: Parcel) : this(
        version = source.readInt(),
        timestamp = source.readLong()
    )

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(version)
        dest.writeLong(timestamp)
    }

    /**
     * Needs no JvmName because the private timestamp property has no generated getter.
     */
    fun getTimestamp() = timestamp

    override fun hashCode(): Int {
        var result = version
        result = 31 * result + timestamp.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotifyAppUpdateModel) return false

        if (version != other.version) return false
        if (timestamp != other.timestamp) return false

        return true
    }

    override fun toString(): String {
        return "NotifyAppUpdateModel(version=$version, timestamp=$timestamp)"
    }


    companion object {
        @JvmField
        val CREATOR = NotifyAppUpdateModelCreator()
    }
}
