package app.request

import c6.b_2

/**
 * All four ids default to null, so any subset can be set.
 */
data class FollowRequestBody(
    @b_2("catUID") val categoryId: String? = null,
    @b_2("subcatUID") val subcategoryId: String? = null,
    @b_2("writerUID") val writerId: String? = null,
    @b_2("publisherUID") val publisherId: String? = null
)
