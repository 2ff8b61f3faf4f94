/*
 * Holds a fulfillment URL, an optional nested LicensePassword with algorithm and salt strings, and
 * a licenseId that is a public mutable field with no SerializedName. Both classes are Parcelable.
 * The outer writer puts fulfillmentUrl first, then an int marker for the password (0 for null, 1
 * for present) followed by the password's two strings, then licenseId. EncryptedContentUrlCreator
 * reads exactly that sequence and hands the nested part to LicensePassword.CREATOR. Equality and
 * hashing reach into LicensePassword's equals and hashCode.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class EncryptedContentUrl(
    @SerializedName("fulfillmentURL")
    val fulfillmentUrl: String? = null,

    @SerializedName("licensePassword")
    val licensePassword: LicensePassword? = null,
    @JvmField var licenseId: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EncryptedContentUrl> =
            EncryptedContentUrlCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EncryptedContentUrl) return false

        if (fulfillmentUrl != other.fulfillmentUrl) {
            return false
        }

        // Compared with LicensePassword.equals, so two passwords match when both algorithm and
        // salt are equal.
        if (licensePassword != other.licensePassword) {
            return false
        }

        if (licenseId != other.licenseId) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = fulfillmentUrl?.hashCode() ?: 0
        result = 31 * result + (licensePassword?.hashCode() ?: 0)
        result = 31 * result + (licenseId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return ("EncryptedContentUrl(" +
                "fulfillmentUrl=" + fulfillmentUrl +
                ", password=" + licensePassword +
                ", licenseId=" + licenseId
                + ")")
    }

    /**
     * The password is a nested object rather than a string, so it needs an explicit 0 or 1 marker
     * before its fields; licenseId is written last and must be read last.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(fulfillmentUrl)
        if (licensePassword == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            licensePassword?.writeToParcel(out, flags)
        }
        out.writeString(licenseId)
    }

    class EncryptedContentUrlCreator : Parcelable.Creator<EncryptedContentUrl> {
        override fun createFromParcel(parcel: Parcel): EncryptedContentUrl {
            // The marker is read between the two strings; when it is 1, the nested creator reads
            // algorithm and salt before the last readString takes licenseId. For example, a null
            // password gives the sequence url, 0, licenseId.
            return EncryptedContentUrl(
                parcel.readString(),
                if (parcel.readInt() == 0) null else LicensePassword.CREATOR.createFromParcel(
                    parcel
                ),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<EncryptedContentUrl?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A nested value with nullable algorithm and salt, written as two plain strings with no
     * markers, so the outer creator can hand off to it right after its own marker.
     */
    class LicensePassword(
        @SerializedName("algorithm")
        val algorithm: String? = null,

        @SerializedName("salt")
        val salt: String? = null
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<LicensePassword> =
                LicensePasswordCreator()
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LicensePassword) return false

            if (algorithm != other.algorithm) {
                return false
            }

            return salt == other.salt
        }

        /**
         * Example: both fields null give 0, and with algorithm null and salt present the result is
         * just the salt's hash, since 31 * 0 adds nothing.
         */
        override fun hashCode(): Int {
            var result = algorithm?.hashCode() ?: 0
            result = 31 * result + (salt?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return ("LicensePassword(" +
                    "algorithm=" + algorithm +
                    ", salt=" + salt + ")")
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(algorithm)
            out.writeString(salt)
        }

        class LicensePasswordCreator : Parcelable.Creator<LicensePassword> {
            override fun createFromParcel(parcel: Parcel): LicensePassword {
                return LicensePassword(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<LicensePassword?> {
                return arrayOfNulls(size)
            }
        }
    }
}
