/*
 * Holds a paging key from a JSON response and carries it between Android components through a
 * Parcel. Gson fills the five private string fields by their JSON names, equals and hashCode
 * compare all five, and writeToParcel writes them in constructor order so the creator can read
 * them back in that same order. The nested SubcategoryLastKey holds a smaller key with three of
 * those fields; it is only compared, printed and parsed, never parcelled.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class LastEvaluatedKey(
    @SerializedName("contentType") private val contentType: String?,
    @SerializedName("memberID") private val memberId: String?,
    @SerializedName(value = "sortKey", alternate = ["sortKeyCategory"]) private val sortKey: String?,
    @SerializedName("sortKeyTimeStamp") private val sortKeyTimestamp: String?,
    @SerializedName("contentUID") private val contentId: String?
) : Parcelable {


    override fun describeContents(): Int = 0

    /**
     * All five fields take part, compared with == so that two nulls match, which makes keys parsed
     * from identical JSON equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LastEvaluatedKey) return false

        if (contentType != other.contentType) return false
        if (memberId != other.memberId) return false
        if (sortKey != other.sortKey) return false
        if (sortKeyTimestamp != other.sortKeyTimestamp) return false
        if (contentId != other.contentId) return false

        return true
    }

    /**
     * Folds each field's hash in with factor 31, counting null as 0, over the same fields that
     * equals uses, which keeps the two consistent.
     */
    override fun hashCode(): Int {
        var result = contentType?.hashCode() ?: 0
        result = 31 * result + (memberId?.hashCode() ?: 0)
        result = 31 * result + (sortKey?.hashCode() ?: 0)
        result = 31 * result + (sortKeyTimestamp?.hashCode() ?: 0)
        result = 31 * result + (contentId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LastEvaluatedKey(contentType=$contentType, memberId=$memberId, sortKey=$sortKey, sortKeyTimestamp=$sortKeyTimestamp, contentId=$contentId)"
    }

    /**
     * Every field is written with writeString, which accepts null, so the layout is always five
     * strings; this order must match the argument order in createFromParcel.
     */
    override fun writeToParcel(outParcel: Parcel, flag: Int) {
        outParcel.writeString(contentType)
        outParcel.writeString(memberId)
        outParcel.writeString(sortKey)
        outParcel.writeString(sortKeyTimestamp)
        outParcel.writeString(contentId)
    }

    /**
     * Keys that come back under "sortKeyCategory" only. It has a no-arg constructor and var fields
     * for Gson to fill, and it is not Parcelable.
     */
    class SubcategoryLastKey() {
        @SerializedName("contentType") private var contentType: String? = null
        @SerializedName("contentUID") private var contentId: String? = null
        @SerializedName("sortKeyCategory") private var sortKey: String? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SubcategoryLastKey) return false

            if (contentType != other.contentType) return false
            if (contentId != other.contentId) return false
            if (sortKey != other.sortKey) return false

            return true
        }

        override fun hashCode(): Int {
            var result = contentType?.hashCode() ?: 0
            result = 31 * result + (contentId?.hashCode() ?: 0)
            result = 31 * result + (sortKey?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "SubcategoryLastKey(contentType=$contentType, contentId=$contentId, sortKey=$sortKey)"
        }

    }

    companion object {
        /**
         * Kept as a static field so the platform can find the creator by reflection when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LastEvaluatedKey> = LastEvaluatedKeyCreator()
    }

    class LastEvaluatedKeyCreator : Parcelable.Creator<LastEvaluatedKey> {
        override fun createFromParcel(source: Parcel): LastEvaluatedKey {
            return LastEvaluatedKey(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<LastEvaluatedKey?> = arrayOfNulls(size)

    }

}
