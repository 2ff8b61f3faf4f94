package app.model2

import com.google.gson.annotations.SerializedName

/**
 * The addVideoView response: the envelope with `data.view`, the video's view count after this view.
 */
class AddVideoViewResponse(
    @SerializedName("status") var status: Boolean? = null,
    @SerializedName("errorCode") var errorCode: String? = null,
    @SerializedName("message") var message: String? = null,
    @SerializedName("data") var data: ViewCount? = null
) {
    class ViewCount(@SerializedName("view") val view: Long? = null)
}
