/*
 * Gson-mapped reply for the booking bookshelf: status, errorCode and a mutable message wrap a Data
 * block holding nullable ContentModel entries and a LastEvaluatedKey.
 */
package app.model2

import app.content.model.ContentModel
import com.google.gson.annotations.SerializedName

data class GetBookingBookShelfResponseModel(
    @SerializedName("errorCode")
    val errorCode: String? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("data")
    val data: Data? = null,
    @SerializedName("status")
    val status: Boolean? = false,
) {
    data class Data(
        @SerializedName("booking")
        val booking: MutableList<ContentModel?>? = null,
        @SerializedName("lastEvaluatedKey")
        val lastEvaluatedKey: LastEvaluatedKey? = null,
    )
}
