/*
 * Rebuilds the shelf's video section each time a license list arrives. A non-empty list becomes a
 * section of entities sorted newest rental first, which is handed to the fragment's adapter and
 * cached. An empty list removes any video section already shown, and a null list is ignored.
 */
package app.shelf

import th.or.evtetix.tkread.R
import app.audiobook2.License
import app.cache.LicenseCache
import app.content.SectionAdapter
import app.content.model.ContentModel
import app.model.SectionItem

class VideoLicenseTabUpdater(
    private val fragment: MemberShelfFragment,
    private val viewModel: MemberShelfViewModel
) : Function1<List<License>?, Unit> {
    override fun invoke(v: List<License>?) {
        if (v == null) return
        val isZero = v.isEmpty()
        if (!isZero) {
            val name = fragment.getString(R.string.section_videos)
            val timestamp = fragment.formatLicenseExpiry(viewModel.usedSize.value)
            // Sorts by descending rentTimestamp with nulls last, e.g. timestamps 10, 30, 20 come
            // out as 30, 20, 10.
            val items = v.sortedWith(ReverseRentTimestampComparatorD())
            val count = items.size
            val available = ArrayList<ContentModel>(count)
            for (item in items) {
                val entity = item.toEntity()
                available.add(entity)
            }
            val section = SectionItem(
                sectionTitle = name,
                sectionSubtitle = timestamp,
                sectionData = available,
                sectionType = "STYLE_LICENSE_VIDEO",
                displayType = "STYLE_LICENSE_VIDEO"
            )
            val adapter = fragment.adapter
            adapter.insertVideoItem(section)
            val usedSize = viewModel.usedSize.value
            // The fragment call runs only when usedSize holds a value, while the subtitle above is
            // formatted even from null.
            if (usedSize != null) {
                fragment.addVideoSection(usedSize)
            }
            LicenseCache.cacheItems(v)
        } else {
            // No video licenses left: drop the video section if it is shown
            val adapter = fragment.adapter
            val items = adapter.items
            try {
                val count = items.size
                val list2 = ArrayList<String>(count)
                for (section in items) {
                    list2.add(section.sectionType)
                }
                // The section types are collected so the helper can locate the video section by
                // type.
                val index = SectionAdapter.indexOfVideoSection(list2)
                // A negative or too-large index leaves the list untouched.
                val rangeOk = index >= 0 && index < items.size
                if (!rangeOk) return
                val section = items.getOrNull(index)
                // Rechecking the type avoids removing some other section; removeAt comes before
                // notifyItemRemoved so the list already matches what the adapter reports.
                if (section?.sectionType == "STYLE_LICENSE_VIDEO") {
                    items.removeAt(index)
                    adapter.notifyItemRemoved(index)
                }
            } catch (x: Throwable) {
                x.printStackTrace()
            }
        }
    }
}
