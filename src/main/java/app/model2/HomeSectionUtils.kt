/*
 * True when home data is null, sectionless, or all sections lack items.
 */
package app.model2

object HomeSectionUtils {
    fun areAllSectionsEmpty(data: HomeSectionData?): Boolean {
        return data?.getSections().isNullOrEmpty() ||
            data!!.getSections()!!.filterNotNull().all { it.hasNoItems() }
    }
}
