package app.request

import c6.b_2

/**
 * fulfillmentUrl is non-null, and its key spells "URL" in capitals.
 */
data class DeleteContentSourceRequestBody(
    @b_2("fulfillmentURL") val fulfillmentUrl: String
)
