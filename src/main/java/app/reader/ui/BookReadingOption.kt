/*
 * Carries a reader's display preferences, mapped from JSON by Gson and passable between Android
 * components as a Parcelable. The wrapper holds an optional ReadingOption, which nests an optional
 * EpubSetting of font and layout values. Nullable non-string values are written as an int presence
 * flag (0 or 1) followed by the value, and strings rely on writeString's own null handling. Each
 * Parcel constructor reads fields in the same order its writeToParcel wrote them, and nested
 * objects are read inline, so changing the field order on one side alone corrupts every later
 * field.
 */
package app.reader.ui

import android.os.Parcel
import android.os.Parcelable
import app.image.toIso8601
import com.google.gson.annotations.SerializedName

data class BookReadingOption(
        @SerializedName("readingOption")
        private val readingOption: ReadingOption?
) : Parcelable {

    /**
     * A flag of 0 yields null, and any other value makes ReadingOption consume the following
     * fields from the same parcel.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt().let { if (it == 0) null else ReadingOption(parcel) }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        if (readingOption == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            readingOption.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BookReadingOption> {
        override fun createFromParcel(parcel: Parcel): BookReadingOption {
            return BookReadingOption(parcel)
        }

        override fun newArray(size: Int): Array<BookReadingOption?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Field order here defines the parcel layout: direction, displaysRTL, epubSetting, pageMode,
     * theme, uploadDate. uploadDate is a var with a null default, so it can be set after
     * construction.
     */
    data class ReadingOption(
            @SerializedName("direction")
            val direction: String?,
            @SerializedName("displaysRTL")
            val displaysRTL: Boolean?,
            @SerializedName("epubSetting")
            val epubSetting: EpubSetting?,
            @SerializedName("pageMode")
            val pageMode: String?,
            @SerializedName("theme")
            val theme: String?,

            @SerializedName("uploadDate")
            var uploadDate: Long? = null
    ) : Parcelable {
        /**
         * displaysRTL takes two ints, a presence flag and then the value, and any non-zero second
         * int reads as true. For example, false is written as 1, 0 and read back as flag 1, then 0
         * != 0, which gives false.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
                parcel.readInt().let { if (it == 0) null else EpubSetting(parcel) },
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readLong() }) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {

            parcel.writeString(direction)

            displaysRTL.let {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeInt(if (it) 1 else 0)
                }
            }
            // The nested EpubSetting writes its fields directly after the flag, with no length
            // marker, so the reader depends on EpubSetting reading exactly what it wrote.
            epubSetting.let {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    it.writeToParcel(parcel, flags)
                }
            }
            parcel.writeString(pageMode)
            parcel.writeString(theme)

            // Written last to match the final read in the constructor. A null upload time costs a
            // single int.
            uploadDate.let {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeLong(it)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Adds uploadDateUTC, the result of toIso8601 on uploadDate, or null when uploadDate is
         * not set.
         */
        override fun toString(): String {

            return "ReadingOption(direction=$direction, " +
                    "displaysRTL=$displaysRTL, " +
                    "epubSetting=$epubSetting, " +
                    "pageMode=$pageMode, " +
                    "theme=$theme, " +
                    "uploadDate=$uploadDate, " +
                    "uploadDateUTC=${uploadDate?.let { toIso8601(it) }})"
        }

        companion object CREATOR : Parcelable.Creator<ReadingOption> {
            override fun createFromParcel(parcel: Parcel): ReadingOption {
                return ReadingOption(parcel)
            }

            override fun newArray(size: Int): Array<ReadingOption?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The JSON key for lineHeight is the lowercase "lineheight", so renaming the annotation would
     * stop Gson from filling it.
     */
    data class EpubSetting(@SerializedName("fontName") val fontName: String?, @SerializedName("fontSize") val fontSize: Float?, @SerializedName("lineheight")
    val lineHeight: Float?, @SerializedName("pageMargin") val pageMargin: Float?) : Parcelable {
        /**
         * Reads fontName as a plain string, then fontSize, lineHeight and pageMargin, each as a
         * flag followed by a float, in the same order as writeToParcel.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readFloat() },
                parcel.readInt().let { if (it == 0) null else parcel.readFloat() },
                parcel.readInt().let { if (it == 0) null else parcel.readFloat() }) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(fontName)
            fontSize.let {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeFloat(it)
                }
            }
            lineHeight.let {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeFloat(it)
                }
            }
            pageMargin.let {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeFloat(it)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Creator required by Parcelable. newArray returns an all-null array of the requested
         * size.
         */
        companion object CREATOR : Parcelable.Creator<EpubSetting> {
            override fun createFromParcel(parcel: Parcel): EpubSetting {
                return EpubSetting(parcel)
            }

            override fun newArray(size: Int): Array<EpubSetting?> {
                return arrayOfNulls(size)
            }
        }
    }
}
