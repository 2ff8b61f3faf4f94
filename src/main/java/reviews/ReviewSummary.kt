package reviews

/**
 * Missing class, written from its one user (VideoDetailsActivity.updateReview): the review totals of one
 * content, its review count and the average rating as shown.
 */
data class ReviewSummary(
    val contentId: String?,
    private val reviewCount: Int?,
    private val averageRating: String?
) {
    fun count(): Int? = reviewCount

    fun average(): String? = averageRating
}
