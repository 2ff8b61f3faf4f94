/*
 * Carries a content item's license and queue state as parsed by Gson, where licenseStatus accepts
 * either the licenseStatus or the status key, and flattens it into a Parcel. Nullable Ints are
 * written as a 0/1 flag plus the value and strings are written directly, so the Parcel constructor
 * must read in exactly the same sequence. contentId has no SerializedName, so Gson matches it by
 * its own name, and being a var it can be filled in after parsing.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BookingContentResponse(
    @SerializedName("activeLicense")
    val activeLicense: Int?,
    @SerializedName("rentHistory")
    val rentHistory: Int?,
    @SerializedName("concurrent")
    val concurrent: Int?,
    @SerializedName("licenseUID")
    val licenseUID: String?,
    @SerializedName(value = "licenseStatus", alternate = ["status"])
    val licenseStatus: String?,
    @SerializedName("queue")
    val queue: Int?,
    @SerializedName("forecastQueue")
    val forecastQueue: String?,
    @SerializedName("forecastQueueTH")
    val forecastQueueTH: String?,

    var contentId: String?,

    ) : Parcelable {

    // Nullable Ints are stored as a presence flag followed by the value
    constructor(source: Parcel) : this(
        if (source.readInt() == 0) null else source.readInt(),
        if (source.readInt() == 0) null else source.readInt(),
        if (source.readInt() == 0) null else source.readInt(),
        source.readString(),
        source.readString(),
        if (source.readInt() == 0) null else source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
    )

    override fun describeContents() = 0

    /**
     * The labels licenseId and status stand for licenseUID and licenseStatus, so logged text
     * differs from the property names.
     */
    override fun toString(): String {
        return "BookingContentResponse(activeLicense=$activeLicense, rentHistory=$rentHistory, concurrent=$concurrent, licenseId=$licenseUID, status=$licenseStatus, queue=$queue, forecastQueue=$forecastQueue, forecastQueueTH=$forecastQueueTH, contentId=$contentId)"
    }

    /**
     * Order is activeLicense, rentHistory, concurrent, licenseUID, licenseStatus, queue, then
     * three strings. A null queue writes a single 0 and no value, so reordering these would shift
     * every later read.
     */
    override fun writeToParcel(dest: Parcel, flag: Int) = with(dest) {
        if (activeLicense == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(activeLicense)
        }
        if (rentHistory == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(rentHistory)
        }
        if (concurrent == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(concurrent)
        }
        writeString(licenseUID)
        writeString(licenseStatus)
        if (queue == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(queue)
        }
        writeString(forecastQueue)
        writeString(forecastQueueTH)
        writeString(contentId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BookingContentResponse> =
            object : Parcelable.Creator<BookingContentResponse> {
                override fun createFromParcel(source: Parcel): BookingContentResponse =
                    BookingContentResponse(source)

                override fun newArray(size: Int): Array<BookingContentResponse?> = arrayOfNulls(size)
            }
    }
}
