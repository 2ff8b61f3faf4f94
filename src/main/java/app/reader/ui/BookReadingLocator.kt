/*
 * Carries a reading position that Gson maps from JSON and that Android can pass between components
 * as a Parcelable. The outer wrapper holds an optional Locator, which holds an href, optional
 * Locations, a type and an optional upload time. Each nullable non-string value is written as an
 * int flag (0 for null, 1 for present) and then the value if present. The Parcel constructors read
 * the values back in exactly the order writeToParcel wrote them, so any change to one side must be
 * made to the other.
 */
package app.reader.ui

import android.os.Parcel
import android.os.Parcelable
import app.image.toIso8601
import com.google.gson.annotations.SerializedName

data class BookReadingLocator(
        @SerializedName("locator")
        private val locator: Locator?
) : Parcelable {

    /**
     * Reads the presence flag first. 0 gives a null locator, and any other value is treated as
     * present and hands the same parcel on to Locator's Parcel constructor.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt().let { if (it == 0) null else Locator(parcel) }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // The flag must come before the nested Locator's own fields, because the reader checks it
        // before reading them.
        if (locator == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            locator.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BookReadingLocator> {
        override fun createFromParcel(parcel: Parcel): BookReadingLocator {
            return BookReadingLocator(parcel)
        }

        override fun newArray(size: Int): Array<BookReadingLocator?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Holds the position itself: href and type are plain strings, locations nests the progress
     * values, and uploadDate is a var, so it can be set after construction.
     */
    data class Locator(
            @SerializedName("href")
            val href: String?,
            @SerializedName("locations")
            val locations: Locations?,
            @SerializedName("type")
            private val type: String?,

            @SerializedName("uploadDate")
            var uploadDate: Long? = null
    ) : Parcelable {
        /**
         * Reads in this order: href, Locations flag and body, type, then the uploadDate flag and
         * long. Strings need no flag because readString/writeString carry null themselves.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else Locations(parcel) },
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readLong() }) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {

            parcel.writeString(href)

            if (locations == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                locations.writeToParcel(parcel, flags)
            }
            parcel.writeString(type)

            // Written last to match the constructor. For example, uploadDate = 1000 writes int 1
            // then long 1000, and null writes only int 0.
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
         * Prints the private type too, and adds uploadDateUTC as the result of toIso8601 on
         * uploadDate, or null when uploadDate is unset.
         */
        override fun toString(): String {



            return "Locator(href=$href, " +
                    "locations=$locations, " +
                    "type=$type, " +
                    "uploadDate=$uploadDate, " +
                    "uploadDateUTC=${uploadDate?.let { toIso8601(it) }})"
        }


        /**
         * Parcelable requires this creator. newArray only allocates nulls for the framework to
         * fill.
         */
        companion object CREATOR : Parcelable.Creator<Locator> {
            override fun createFromParcel(parcel: Parcel): Locator {
                return Locator(parcel)
            }

            override fun newArray(size: Int): Array<Locator?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Three optional floats, each stored as a flag followed by the float. For example, position =
     * null and progression = 0.5 write int 0, int 1, float 0.5, and then the totalProgression
     * entry.
     */
    data class Locations(@SerializedName("position") val position: Float?, @SerializedName("progression") val progression: Float?, @SerializedName("totalProgression") val totalProgression: Float?) : Parcelable {
        /**
         * The three reads must stay in the order position, progression, totalProgression, matching
         * writeToParcel.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt().let { if (it == 0) null else parcel.readFloat() },
                parcel.readInt().let { if (it == 0) null else parcel.readFloat() },
                parcel.readInt().let { if (it == 0) null else parcel.readFloat() }) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            position.let {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeFloat(it)
                }
            }
            progression.let {
                if (it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    parcel.writeFloat(it)
                }
            }
            totalProgression.let {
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

        companion object CREATOR : Parcelable.Creator<Locations> {
            override fun createFromParcel(parcel: Parcel): Locations {
                return Locations(parcel)
            }

            override fun newArray(size: Int): Array<Locations?> {
                return arrayOfNulls(size)
            }
        }
    }
}
