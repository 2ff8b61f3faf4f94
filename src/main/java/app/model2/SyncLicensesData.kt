/*
 * Carries licensed and returned content lists, reading-time totals and a popup flag, read from
 * JSON through Gson names and passed between Android components as a Parcelable. writeToParcel
 * writes the four fields in declaration order, each behind an int presence flag, and
 * SyncLicensesDataCreator reads them back in the same order. List entries go through
 * writeParcelable and readParcelable, and the nested TotalTimeReading goes through its own writer
 * and TotalTimeReading.CREATOR. Any change to one side's order has to be made on the other side
 * too, or later fields read the wrong values.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import util.ParcelIntWriter
import app.content.model.ContentModel
import app.content.model.ParcelBooleanWriter
import app.content.model.ParcelListWriter
import com.google.gson.annotations.SerializedName

class SyncLicensesData(
    @SerializedName("licensedContent")
    val licensedContent: List<ContentModel?>?,
    @SerializedName("returnedContent")
    val returnedContent: List<ContentModel?>?,
    @SerializedName("totalTime")
    val totalTimeReading: TotalTimeReading?,
    @SerializedName("isAlertPopupTip")
    val alertPopupTip: Boolean?
) : Parcelable {

    /**
     * The no-arg constructor sets alertPopupTip to true, unlike the null that a missing value
     * produces when it comes back through the parcel.
     */
    constructor() : this(null, null, null, true)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SyncLicensesData) return false
        // Lists are compared entry by entry in order, using ContentModel equality.
        if (licensedContent != other.licensedContent) return false
        if (returnedContent != other.returnedContent) return false
        if (totalTimeReading != other.totalTimeReading) return false
        if (alertPopupTip != other.alertPopupTip) return false
        return true
    }

    override fun hashCode(): Int {
        var result = licensedContent?.hashCode() ?: 0
        result = 31 * result + (returnedContent?.hashCode() ?: 0)
        result = 31 * result + (totalTimeReading?.hashCode() ?: 0)
        result = 31 * result + (alertPopupTip?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SyncLicensesData(licenses=$licensedContent, returnedContents=$returnedContent, totalTimeReading=$totalTimeReading, isAlertPopup=$alertPopupTip)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order: licensedContent, returnedContent, totalTimeReading, alertPopupTip, the same order in
     * which the creator reads them.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (licensedContent == null) {
            out.writeInt(0)
        } else {
            // After the flag the creator reads a size int, then one readParcelable per entry.
            // writeParcelable records each entry's class, so the entries must be Parcelable.
            for (element in ParcelListWriter.beginList(out, 1, licensedContent))
                out.writeParcelable(element, flags)
        }

        if (returnedContent == null) {
            out.writeInt(0)
        } else {
            for (element in ParcelListWriter.beginList(out, 1, returnedContent))
                out.writeParcelable(element, flags)
        }

        // The flag 1 comes before the nested fields so that the creator knows whether to call
        // TotalTimeReading.CREATOR.
        if (totalTimeReading == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            totalTimeReading.writeToParcel(out, flags)
        }

        if (alertPopupTip == null) {
            out.writeInt(0)
        } else {
            // The creator reads the flag and then an int, and treats any nonzero value as true.
            ParcelBooleanWriter.writeIntAndBoolean(out, 1, alertPopupTip)
        }
    }

    companion object {
        @JvmField
        val CREATOR = SyncLicensesDataCreator()
    }

    /**
     * Reading-time totals per media type, each nullable. Each one is parcelled as a flag followed
     * by a long.
     */
    class TotalTimeReading(
        @SerializedName("audioBookRead")
        val audiobookRead: Long?,
        @SerializedName("magazineRead")
        val magazineRead: Long?,
        @SerializedName("ebookRead")
        val ebookRead: Long?,
        @SerializedName("videoRead")
        val videoRead: Long?
    ) : Parcelable {

        /**
         * The no-arg constructor sets every total to 0, not null, so it does not equal an instance
         * whose totals were parcelled as absent.
         */
        constructor() : this(0,0,0,0)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TotalTimeReading) return false
            if (audiobookRead != other.audiobookRead) return false
            if (magazineRead != other.magazineRead) return false
            if (ebookRead != other.ebookRead) return false
            if (videoRead != other.videoRead) return false
            return true
        }

        override fun hashCode(): Int {
            var result = audiobookRead?.hashCode() ?: 0
            result = 31 * result + (magazineRead?.hashCode() ?: 0)
            result = 31 * result + (ebookRead?.hashCode() ?: 0)
            result = 31 * result + (videoRead?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "TotalTimeReading(audiobook=$audiobookRead, magazine=$magazineRead, ebook=$ebookRead, video=$videoRead)"
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * All four totals use the same null-flag scheme in declaration order, matching the four
         * when blocks in TotalTimeReadingCreator.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            when (audiobookRead) {
                null -> out.writeInt(0)
                else -> ParcelIntWriter.writeIntAndLong(out, 1, audiobookRead)
            }

            when (magazineRead) {
                null -> out.writeInt(0)
                else -> ParcelIntWriter.writeIntAndLong(out, 1, magazineRead)
            }

            when (ebookRead) {
                null -> out.writeInt(0)
                else -> ParcelIntWriter.writeIntAndLong(out, 1, ebookRead)
            }

            when (videoRead) {
                null -> out.writeInt(0)
                else -> ParcelIntWriter.writeIntAndLong(out, 1, videoRead)
            }
        }

        companion object {
            @JvmField
            val CREATOR = TotalTimeReadingCreator()
        }

        class TotalTimeReadingCreator : Parcelable.Creator<TotalTimeReading> {
            override fun createFromParcel(parcel: Parcel): TotalTimeReading {
                // Each when block first reads a flag. Zero leaves the total null, and any other
                // value is followed by a readLong.
                return TotalTimeReading(
                    when (parcel.readInt()) {
                        0 -> null
                        else -> parcel.readLong()
                    },
                    when (parcel.readInt()) {
                        0 -> null
                        else -> parcel.readLong()
                    },
                    when (parcel.readInt()) {
                        0 -> null
                        else -> parcel.readLong()
                    },
                    when (parcel.readInt()) {
                        0 -> null
                        else -> parcel.readLong()
                    }
                )
            }

            override fun newArray(size: Int): Array<TotalTimeReading?> {
                return arrayOfNulls(size)
            }
        }
    }

    class SyncLicensesDataCreator : Parcelable.Creator<SyncLicensesData> {
        override fun createFromParcel(parcel: Parcel): SyncLicensesData {
            // A flag of 0 keeps the list null. Otherwise a size int follows, and a size of 0 gives
            // an empty list.
            val licensedContent = when (parcel.readInt()) {
                0 -> null
                else -> {
                    val size = parcel.readInt()
                    List(size) { _ ->
                        parcel.readParcelable<ContentModel>(SyncLicensesData::class.java.classLoader)
                    }
                }
            }
            val returnedContent = when (parcel.readInt()) {
                0 -> null
                else -> {
                    val size = parcel.readInt()
                    List(size) { _ ->
                        parcel.readParcelable<ContentModel>(SyncLicensesData::class.java.classLoader)
                    }
                }
            }
            // The nested totals are read in place, between the two lists and the popup flag, as
            // they were written.
            val totalTimeReading = when (parcel.readInt()) {
                0 -> null
                else -> TotalTimeReading.CREATOR.createFromParcel(parcel)
            }
            val alertPopupTip = when (parcel.readInt()) {
                0 -> null
                else -> parcel.readInt() != 0
            }
            return SyncLicensesData(
                licensedContent,
                returnedContent,
                totalTimeReading,
                alertPopupTip
            )
        }

        override fun newArray(size: Int): Array<SyncLicensesData?> {
            return arrayOfNulls(size)
        }
    }
}
