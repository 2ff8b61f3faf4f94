/*
 * Pairs the new and old password under Gson keys, and both may be null.
 */
package app.request

import com.google.gson.annotations.SerializedName

data class ChangePasswordRequestBody (
    @SerializedName("newPassword") val newPassword: String?,
    @SerializedName("oldPassword") val oldPassword: String?
)
