package app.request

import c6.b_2

/**
 * The property contentId carries the name "contentUID".
 */
data class FavouriteContentRequestBody(
    @b_2("contentType") val contentType: String?,
    @b_2("contentUID") val contentId: String?
)
