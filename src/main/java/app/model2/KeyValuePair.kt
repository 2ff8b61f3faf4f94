/*
 * Carries one string key and one string value from JSON through Gson names, and across Android
 * components as a Parcelable. The parcel holds both strings in key-then-value order.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class KeyValuePair(
    @SerializedName("key")
    val key: String?,
    @SerializedName("value")
    val value: String?
) : Parcelable {

    constructor() : this(null, null)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KeyValuePair) return false
        if (key != other.key) return false
        if (value != other.value) return false
        return true
    }

    override fun hashCode(): Int {
        var result = key?.hashCode() ?: 0
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The label printed here does not match the class name, so search logs for this label and
        // not for KeyValuePair.
        return "SortTypeValue(key=$key, value=$value)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(key)
        out.writeString(value)
    }

    /**
     * Naming the companion CREATOR gives the JVM a static field of that name, which the Android
     * framework looks up to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<KeyValuePair> {
        override fun createFromParcel(parcel: Parcel): KeyValuePair {
            // Arguments are evaluated left to right, so the first readString fills key and the
            // second fills value, matching writeToParcel.
            return KeyValuePair(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<KeyValuePair?> {
            return arrayOfNulls(size)
        }
    }
}
