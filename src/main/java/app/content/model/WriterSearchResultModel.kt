/*
 * Search result entry for one writer (follow status, name, id, image). Gson fills it from the
 * annotated keys, and it travels as a Parcelable. writeToParcel and the creator must keep the same
 * field order.
 */
package app.content.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class WriterSearchResultModel(@SerializedName("followStatus")
private var followStatus: Boolean?, @SerializedName("writerName")
private var writerName: String?, @SerializedName("writerUID")
private var writerUid: String?, @SerializedName("image")
private var image: String?) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WriterSearchResultModel?> = WriterSearchResultModelCreator()
    }

    /**
     * The no-argument form starts followStatus at false, not null.
     */
    constructor() : this(false, null, null, null)

    override fun describeContents() = 0

    override fun toString(): String {
        return "WriterSearchResultModel(followStatus=$followStatus, writerName=$writerName, writerId=$writerUid, image=$image)"
    }

    /**
     * followStatus takes two ints, a presence flag then 0 or 1, so null, false and true all
     * survive a round trip. The strings go through writeString, which accepts null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (followStatus == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (followStatus!!) 1 else 0)
        }
        out.writeString(writerName)
        out.writeString(writerUid)
        out.writeString(image)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WriterSearchResultModel) return false

        if (followStatus != other.followStatus) return false
        if (writerName != other.writerName) return false
        if (writerUid != other.writerUid) return false
        if (image != other.image) return false

        return true
    }

    override fun hashCode(): Int {
        var result = followStatus?.hashCode() ?: 0
        result = 31 * result + (writerName?.hashCode() ?: 0)
        result = 31 * result + (writerUid?.hashCode() ?: 0)
        result = 31 * result + (image?.hashCode() ?: 0)
        return result
    }

    class WriterSearchResultModelCreator : Parcelable.Creator<WriterSearchResultModel?> {
        /**
         * Kotlin evaluates the arguments left to right, so the reads follow the write order. The
         * let reads the value int only when the flag is nonzero.
         */
        override fun createFromParcel(parcel: Parcel) = WriterSearchResultModel(
                parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        override fun newArray(size: Int) = arrayOfNulls<WriterSearchResultModel?>(size)
    }
}
