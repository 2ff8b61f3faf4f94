package app.request

import com.google.gson.annotations.SerializedName

/**
 * Body of deleteAccount: the confirmation text the member typed in the delete dialog.
 */
data class MessageViewHolder(
    @SerializedName("message") val message: String?
)
