/*
 * Applies each resource emitted to the sorting dialog. On success it casts the data to
 * PresetSortType and installs a new StoreSortingAdapter built from its sortType options, with the
 * dialog as listener; otherwise the message becomes the activity title.
 */
package app.sorting

import androidx.recyclerview.widget.LinearLayoutManager
import app.image.setActivityTitle
import app.model2.PresetSortType
import app.session.Resource

internal class StoreResultHandler(private val inst: SortingDialogFragment) :
    (Resource<*>?) -> Unit {
    override fun invoke(resource: Resource<*>?) {
        // A null resource, or a failure without a message, changes nothing.
        if (resource?.isSuccess == true) {
            (resource.data!! as PresetSortType).let {
                // ktlint-disable max-line-length
                inst.storeSortingAdapter = StoreSortingAdapter(it.sortType, inst, inst.sortType)
                inst.binding.run {
                    sortingList.adapter = inst.storeSortingAdapter
                    sortingList.layoutManager = LinearLayoutManager(inst.requireContext())
                }
            }
        } else resource?.message?.let { serverMessage ->
            // Show the error message
            inst.setActivityTitle(serverMessage)
        }

    }
}
