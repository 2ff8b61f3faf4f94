/*
 * Models user, member and client details that Gson decodes from JSON, reading memberId from either
 * the uid or the memberID key, and passes them between Android components as a Parcelable.
 * writeToParcel and createFromParcel walk the fields in one fixed order. Nullable Longs, the
 * nullable Boolean and the CustomTitle go through the presence-flag helpers at the end of the
 * file, while plain Booleans are written as ints. equals and hashCode cover every field, so two
 * payloads are equal only when all fields match.
 */
package app.session

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UserPayload(
    @SerializedName("clientPrefix")
    var clientPrefix: String?,
    @SerializedName("clientName")
    var clientName: String?,
    @SerializedName("clientLogo")
    var clientLogo: String?,
    @SerializedName("clientUID")
    var clientUid: String?,
    @SerializedName("expireDate")
    var expireDate: Long?,
    @SerializedName("startDate")
    var startDate: Long?,
    @SerializedName("storeStatus")
    var storeStatus: String?,
    @SerializedName("storeType")
    var storeType: String?,
    @SerializedName(
        value = "uid",
        alternate = ["memberID"]
    )
    var memberId: String?,
    @SerializedName("surname")
    var surname: String?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("role")
    var role: String?,
    @SerializedName("packageUID")
    var packageUid: String?,
    @SerializedName("staffID")
    var staffId: String?,
    @SerializedName("email")
    var email: String?,
    @SerializedName("iat")
    var issuedAt: Long?,
    @SerializedName("exp")
    var expiresAt: Long?,
    @SerializedName("companyName")
    var companyName: String?,
    @SerializedName("customTitle")
    var customTitle: CustomTitle?,
    @SerializedName("isSsoLogin")
    var isSsoLogin: Boolean,
    @SerializedName("isAnonymous")
    var isAnonymous: Boolean,
    @SerializedName("showClientLogo")
    var showClientLogo: Boolean,
    @SerializedName("isPrivateLibrary")
    var isPrivateLibrary: Boolean,
    @SerializedName("challengeMode")
    var challengeMode: Boolean,
    @SerializedName("isBibliography")
    var isBibliography: Boolean,
    @SerializedName("memberType")
    var memberType: String?,
    @SerializedName("hasPrivacyConsent")
    var hasPrivacyConsent: Boolean?,
    @SerializedName("source")
    var source: String?
): Parcelable  {
    override fun describeContents(): Int = 0

    // Only turns the flag on; no method here sets it back to false, though the property itself
    // stays writable.
    fun enableClientLogo() {
        showClientLogo = true
    }

    // Some labels differ from the property names: clientId is clientUid, isRequestLogo is
    // showClientLogo and hasPrivateStore is isPrivateLibrary.
    override fun toString(): String {
        return "UserPayloadModel(" +
                "clientPrefix=$clientPrefix" +
                ", clientName=$clientName" +
                ", clientLogo=$clientLogo" +
                ", clientId=$clientUid" +
                ", expireDate=$expireDate" +
                ", startDate=$startDate" +
                ", storeStatus=$storeStatus" +
                ", storeType=$storeType" +
                ", memberId=$memberId" +
                ", surname=$surname" +
                ", name=$name" +
                ", role=$role" +
                ", packageUID=$packageUid" +
                ", staffId=$staffId" +
                ", email=$email" +
                ", iat=$issuedAt" +
                ", exp=$expiresAt" +
                ", companyName=$companyName" +
                ", customTitle=$customTitle" +
                ", isSsoLogin=$isSsoLogin" +
                ", isAnonymous=$isAnonymous" +
                ", isRequestLogo=$showClientLogo" +
                ", hasPrivateStore=$isPrivateLibrary" +
                ", challengeMode=$challengeMode" +
                ", isBibliography=$isBibliography" +
                ", memberType=$memberType" +
                ", hasPrivacyConsent=$hasPrivacyConsent" +
                ", source=$source" +
                ")"
    }

    // Starts from clientPrefix and folds in each field as 31 * result + hash, wrapping on Int
    // overflow. Nullable fields use Kotlin's nullable hashCode, which gives 0 for null, and
    // Booleans add 1 or 0, so a payload with every nullable field null and every Boolean false
    // hashes to 0. A field added to equals must be added here too.
    override fun hashCode(): Int {
        var result = clientPrefix.hashCode()
        result = 31 * result + clientName.hashCode()
        result = 31 * result + clientLogo.hashCode()
        result = 31 * result + clientUid.hashCode()
        result = 31 * result + expireDate.hashCode()
        result = 31 * result + startDate.hashCode()
        result = 31 * result + storeStatus.hashCode()
        result = 31 * result + storeType.hashCode()
        result = 31 * result + memberId.hashCode()
        result = 31 * result + surname.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + role.hashCode()
        result = 31 * result + packageUid.hashCode()
        result = 31 * result + staffId.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + issuedAt.hashCode()
        result = 31 * result + expiresAt.hashCode()
        result = 31 * result + companyName.hashCode()
        result = 31 * result + customTitle.hashCode()
        result = 31 * result + if (isSsoLogin) 1 else 0
        result = 31 * result + if (isAnonymous) 1 else 0
        result = 31 * result + if (showClientLogo) 1 else 0
        result = 31 * result + if (isPrivateLibrary) 1 else 0
        result = 31 * result + if (challengeMode) 1 else 0
        result = 31 * result + if (isBibliography) 1 else 0
        result = 31 * result + memberType.hashCode()
        result = 31 * result + hasPrivacyConsent.hashCode()
        result = 31 * result + source.hashCode()
        return result
    }

    // Compares the same fields as hashCode, one by one, and returns false at the first mismatch;
    // two nullable fields count as equal when both are null.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserPayload) return false
        if (clientPrefix != other.clientPrefix) return false
        if (clientName != other.clientName) return false
        if (clientLogo != other.clientLogo) return false
        if (clientUid != other.clientUid) return false
        if (expireDate != other.expireDate) return false
        if (startDate != other.startDate) return false
        if (storeStatus != other.storeStatus) return false
        if (storeType != other.storeType) return false
        if (memberId != other.memberId) return false
        if (surname != other.surname) return false
        if (name != other.name) return false
        if (role != other.role) return false
        if (packageUid != other.packageUid) return false
        if (staffId != other.staffId) return false
        if (email != other.email) return false
        if (issuedAt != other.issuedAt) return false
        if (expiresAt != other.expiresAt) return false
        if (companyName != other.companyName) return false
        if (customTitle != other.customTitle) return false
        if (isSsoLogin != other.isSsoLogin) return false
        if (isAnonymous != other.isAnonymous) return false
        if (showClientLogo != other.showClientLogo) return false
        if (isPrivateLibrary != other.isPrivateLibrary) return false
        if (challengeMode != other.challengeMode) return false
        if (isBibliography != other.isBibliography) return false
        if (memberType != other.memberType) return false
        if (hasPrivacyConsent != other.hasPrivacyConsent) return false
        if (source != other.source) return false
        return true
    }
    
    // Each write must match the read in createFromParcel in type and position, because the parcel
    // is read back as a flat sequence. Moving or dropping one call shifts every later field.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(clientPrefix)
        dest.writeString(clientName)
        dest.writeString(clientLogo)
        dest.writeString(clientUid)

        // A nullable Long takes a flag first: a null expireDate writes just 0, while an expireDate
        // of 42 writes 1 and then the long 42.
        dest.writeIntAndLong(expireDate)
        dest.writeIntAndLong(startDate)

        dest.writeString(storeStatus)
        dest.writeString(storeType)
        dest.writeString(memberId)
        dest.writeString(surname)
        dest.writeString(name)
        dest.writeString(role)
        dest.writeString(packageUid)
        dest.writeString(staffId)
        dest.writeString(email)

        dest.writeIntAndLong(issuedAt)
        dest.writeIntAndLong(expiresAt)

        dest.writeString(companyName)
        // The title's strings are written inline with no class name, so the reader must be given
        // CustomTitle's creator explicitly; flags are passed on unchanged.
        dest.writeIntAndParcelable(customTitle, flags)

        // A non-null Boolean needs no flag and takes one int, 1 for true and 0 for false; the
        // reader takes any non-zero int as true.
        dest.writeInt(if(isSsoLogin) 1 else 0)
        dest.writeInt(if(isAnonymous) 1 else 0)
        dest.writeInt(if(showClientLogo) 1 else 0)
        dest.writeInt(if(isPrivateLibrary) 1 else 0)
        dest.writeInt(if (challengeMode) 1 else 0)
        dest.writeInt(if (isBibliography) 1 else 0)
        dest.writeString(memberType)
        // The three states of hasPrivacyConsent are written as [0] for null, [1, 0] for false and
        // [1, 1] for true.
        dest.writeIntAndBoolean(hasPrivacyConsent)

        dest.writeString(source)
    }

    companion object CREATOR : Parcelable.Creator<UserPayload> {
        /**
         * Rebuilds the payload by reading the parcel in the exact order writeToParcel wrote it.
         * The CustomTitle argument refers to that class's companion CREATOR, which supplies
         * createFromParcel for the title.
         */
        override fun createFromParcel(parcel: Parcel): UserPayload {
            return UserPayload(
                clientPrefix = parcel.readString(),
                clientName = parcel.readString(),
                clientLogo = parcel.readString(),
                clientUid = parcel.readString(),
                expireDate = parcel.readIntAndLong(),
                startDate = parcel.readIntAndLong(),
                storeStatus = parcel.readString(),
                storeType = parcel.readString(),
                memberId = parcel.readString(),
                surname = parcel.readString(),
                name = parcel.readString(),
                role = parcel.readString(),
                packageUid = parcel.readString(),
                staffId = parcel.readString(),
                email = parcel.readString(),
                issuedAt = parcel.readIntAndLong(),
                expiresAt = parcel.readIntAndLong(),
                companyName = parcel.readString(),
                customTitle = parcel.readIntAndCreator(CustomTitle),
                isSsoLogin = parcel.readInt() != 0,
                isAnonymous = parcel.readInt() != 0,
                showClientLogo = parcel.readInt() != 0,
                isPrivateLibrary = parcel.readInt() != 0,
                challengeMode = parcel.readInt() != 0,
                isBibliography = parcel.readInt() != 0,
                memberType = parcel.readString(),
                hasPrivacyConsent = parcel.readIntAndBoolean(),
                source = parcel.readString()
            )
        }

        /**
         * Entries of the returned array start as null.
         */
        override fun newArray(size: Int): Array<UserPayload?> {
            return arrayOfNulls(size)
        }
    }
}

// Nullable values are written as a presence flag (0 or 1) followed by the value itself.
private fun Parcel.writeIntAndLong(value: Long?) {
    // Only the flag is written for null, so readIntAndLong must check it before reading a long;
    // otherwise it would consume the next field's data.
    if (value == null) {
        writeInt(0)
    } else {
        writeInt(1)
        writeLong(value)
    }
}

private fun Parcel.writeIntAndBoolean(value: Boolean?) {
    if (value == null) {
        writeInt(0)
    } else {
        writeInt(1)
        writeInt(if (value) 1 else 0)
    }
}

/**
 * The value's own fields follow the flag directly, through its writeToParcel, so the matching read
 * needs that type's creator and not a class lookup.
 */
private fun Parcel.writeIntAndParcelable(value: Parcelable?, flags: Int) {
    if (value == null) {
        writeInt(0)
    } else {
        writeInt(1)
        value.writeToParcel(this, flags)
    }
}

/**
 * Reads the flag, and reads a long only when the flag is non-zero. It must be called at the same
 * position where writeIntAndLong wrote.
 */
private fun Parcel.readIntAndLong(): Long? =
    if (readInt() == 0) null else readLong()

/**
 * Reads two ints when the flag is set: the first is the presence flag and the second the value,
 * where any non-zero int means true.
 */
private fun Parcel.readIntAndBoolean(): Boolean? =
    if (readInt() == 0) null else readInt() != 0

/**
 * The creator reads from the current position of this same parcel, so it must consume exactly what
 * the value's writeToParcel produced.
 */
private fun <T> Parcel.readIntAndCreator(creator: Parcelable.Creator<T>): T? =
    if (readInt() == 0) null else creator.createFromParcel(this)
