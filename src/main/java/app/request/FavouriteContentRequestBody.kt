/*
 * Gson writes contentId as contentUID beside contentType, and both are nullable.
 */
package app.request

import com.google.gson.annotations.SerializedName

data class FavouriteContentRequestBody(
    @SerializedName("contentType") val contentType: String?,
    @SerializedName("contentUID") val contentId: String?
)
