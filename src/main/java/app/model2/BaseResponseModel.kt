/*
 * Holds the common status, message and error code of a JSON response. Gson maps these through the
 * SerializedName keys, and the class can be passed between Android components as a Parcelable.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BaseResponseModel(

    @SerializedName("status")
    val status: Boolean? = false,

    @SerializedName("message")
    var message: String? = null,

    @SerializedName("errorCode")
    val errorCode: String? = null,

    ) : Parcelable {
    // Nullable Boolean is stored as a presence flag followed by 1/0
    constructor(source: Parcel) : this(
        if (source.readInt() == 0) null else source.readInt() != 0,
        source.readString(),
        source.readString(),
    )

    override fun describeContents() = 0

    /**
     * Field order here must match the Parcel constructor. For example, a false status writes 1
     * then 0, while a null status writes only 0.
     */
    override fun writeToParcel(dest: Parcel, flag: Int) = with(dest) {
        if (status == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (status) 1 else 0)
        }
        writeString(message)
        writeString(errorCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaseResponseModel> = object : Parcelable.Creator<BaseResponseModel> {
            override fun createFromParcel(source: Parcel): BaseResponseModel = BaseResponseModel(source)
            override fun newArray(size: Int): Array<BaseResponseModel?> = arrayOfNulls(size)
        }
    }

}
