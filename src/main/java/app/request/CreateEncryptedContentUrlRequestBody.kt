/*
 * Gson writes contentId as contentUID; only encryptKey is nullable, and the other two are
 * required.
 */
package app.request

import com.google.gson.annotations.SerializedName

data class CreateEncryptedContentUrlRequestBody(
    @SerializedName("contentUID") val contentId: String,
    @SerializedName("encryptKey") val encryptKey: String?,
    @SerializedName("fileType") val fileType: String,
)
