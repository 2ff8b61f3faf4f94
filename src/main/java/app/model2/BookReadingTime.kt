/*
 * Describes a licensed reading window with Long start and end bounds plus upload details. Gson
 * parses it from JSON, and it is passed around as a Parcelable whose constructor reads fields back
 * in the same order writeToParcel writes them.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Book reading time
 */
data class BookReadingTime(

    /**
     * type of license
     */
    @SerializedName("licenseType")
    val licenseType: String,

    /**
     * Start date
     */
    @SerializedName("startDate")
    val startDate: Long,

    /**
     * End date
     */
    @SerializedName("endDate")
    val endDate: Long,

    /**
     * Upload Date
     */
    @SerializedName("uploadDate")
    val uploadDate: Long,

    /**
     * Upload id
     */
    @SerializedName("uploadUID")
    val uploadId: String,

    ) : Parcelable {
    /**
     * Both strings are unwrapped with !!, so reading a parcel where either was written as null
     * throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!,
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flag: Int) = with(dest) {
        writeString(licenseType)
        writeLong(startDate)
        writeLong(endDate)
        writeLong(uploadDate)
        writeString(uploadId)
    }

    /**
     * Is the time period valid?
     */
    fun isValidPeriod(): Boolean = runCatching {
        // Both ends must be positive and strictly ordered: start 100 and end 200 pass, while equal
        // bounds or a zero end give false.
        this.startDate > 0L && this.endDate > 0L && this.startDate < this.endDate
    }.getOrElse { throwable ->
        throwable.printStackTrace()
        false
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BookReadingTime> {
            override fun createFromParcel(source: Parcel): BookReadingTime = BookReadingTime(source)
            override fun newArray(size: Int): Array<BookReadingTime?> = arrayOfNulls(size)
        }
    }

}
