/*
 * Has four optional IDs, each defaulting to null, which Gson renames to catUID, subcatUID,
 * writerUID and publisherUID.
 */
package app.request

import com.google.gson.annotations.SerializedName

data class FollowRequestBody(
    @SerializedName("catUID") val categoryId: String? = null,
    @SerializedName("subcatUID") val subcategoryId: String? = null,
    @SerializedName("writerUID") val writerId: String? = null,
    @SerializedName("publisherUID") val publisherId: String? = null
)
