/*
 * Holds up to three optional title lines, which Gson fills from the JSON keys line1 to line3, and
 * lets Android pass them as a Parcelable. A parcel stores no field names, so writeToParcel and the
 * CREATOR must handle the three strings in the same order.
 */
package app.session

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CustomTitle(
    @SerializedName("line1")
    var firstLine: String? = null,
    @SerializedName("line2")
    var secondLine: String? = null,
    @SerializedName("line3")
    var thirdLine: String? = null,
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(firstLine)
        dest.writeString(secondLine)
        dest.writeString(thirdLine)
    }

    /**
     * Reads firstLine, secondLine, then thirdLine, matching writeToParcel; a null string written
     * there comes back as null.
     */
    companion object CREATOR : Parcelable.Creator<CustomTitle> {
        override fun createFromParcel(parcel: Parcel): CustomTitle {
            return CustomTitle(
                firstLine = parcel.readString(),
                secondLine = parcel.readString(),
                thirdLine = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CustomTitle?> {
            return arrayOfNulls(size)
        }
    }
}
