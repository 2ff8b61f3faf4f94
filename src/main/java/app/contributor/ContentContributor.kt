/*
 * Data holder for one contributor entry; every field is nullable, and both flags default to true.
 */
package app.contributor

data class ContentContributor(
    val contributorName: String? = null,
    val contributorId: String? = null,
    val isEnabled: Boolean? = true,
    val isHeader: Boolean? = true,
    val label: String? = null,
    val role: String? = null
)
