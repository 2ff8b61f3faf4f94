/*
 * Holds one category entry's fields, each nullable and null by default, and converts them into a
 * ContentModel field by field. Both conversion methods give the same result, or null when
 * construction throws.
 */
package app.model

import app.content.model.ContentModel

@Suppress("unused")
data class CategoryItem(
    val contentType: String? = null,
    val coverImage: String? = null,
    val categoryId: String? = null,
    val categoryName: String? = null,
    @JvmField
    val subcategoryId: String? = null,
    val subcategoryName: String? = null,
    val setId: String? = null,
    val licenseType: String? = null,
    val setType: String? = null,
    val deweyType: String?=null,
    val deweyName: String?=null,
    val deweyNumber: String?=null,
    val covers: List<String>? = null,
    val iconImage: String? = null,
    val categoryColor: String? = null,
    val classificationName: String? = null,
    val classificationMainClass: String? = null,
    val classificationType: String? = null
) {
    /** The same conversion, under the name the tracking screen calls. */
    fun toSubcategory(): ContentModel? = toContent()

    /**
     * Passes each field to the ContentModel argument of the same name, except setType, which is
     * not passed.
     */
    fun toContent(): ContentModel? {
        // Catches any Throwable from the constructor, errors included, and prints its stack trace.
        return try {
            ContentModel(
                contentType = contentType,
                coverImage = coverImage,
                categoryId = categoryId,
                categoryName = categoryName,
                subcategoryId = subcategoryId,
                subcategoryName = subcategoryName,
                licenseType = licenseType,
                setId = setId,
                iconImage = iconImage,
                deweyType = deweyType,
                deweyName = deweyName,
                deweyNumber = deweyNumber,
                categoryColor = categoryColor,
                classificationName = classificationName,
                classificationMainClass = classificationMainClass,
                classificationType = classificationType,
                covers = covers
            )
        }catch (e: Throwable) {
            e.printStackTrace()
            // Null is the only sign of failure here, because no exception reaches the caller, so
            // every caller must handle it.
            null
        }
    }
}
