/*
 * Has one required field, fulfillmentUrl, which Gson writes under the key fulfillmentURL.
 */
package app.request

import com.google.gson.annotations.SerializedName

data class DeleteContentSourceRequestBody(
    @SerializedName("fulfillmentURL") val fulfillmentUrl: String
)
