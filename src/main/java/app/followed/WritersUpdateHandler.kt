/*
 * Applies each new follow result to the fragment's list. A successful result replaces the
 * adapter's entries in place and redraws them, and any other result puts its message in the
 * activity title. It reads the fragment's adapter and binding directly, so both must be set while
 * the view exists.
 */
package app.followed

import androidx.recyclerview.widget.DividerItemDecoration
import app.image.setActivityTitle
import app.model2.FollowedModel
import app.session.Resource
import viewbinding2.FollowedCategoryFragmentBinding

class WritersUpdateHandler(
    private val fragment: FollowedWritersFragment
) : (Resource<FollowedModel>?) -> Unit {
    override fun invoke(resource: Resource<FollowedModel>?) {
        // A null emission changes nothing.
        resource ?: return
        val followResult: FollowedModel? = resource.data
        val follow = followResult?.follow
        val writers: ArrayList<FollowedModel.Follow> =
            if (followResult != null && follow != null) {
                ArrayList(follow.filterNotNull())
            } else {
                arrayListOf()
            }
        // success is a nullable Boolean, so null counts as a failure just like false.
        if (resource.success == true) {
            val f: FollowedWritersFragment = fragment
            val adapter : FollowedWriterAdapter = f.adapter
            // Refilling the adapter's own list, rather than replacing it, keeps the adapter and
            // this list the same object.
            adapter.writers.also { collection ->
                collection.clear()
                collection.addAll(writers)
                adapter.notifyDataSetChanged()
                if (writers.isNotEmpty()) {
                    val binding : FollowedCategoryFragmentBinding = f.binding!!
                    // Only one divider per list, however often it is refreshed
                    if (binding.recyclerView.itemDecorationCount == 0) {
                        val decoration = DividerItemDecoration(
                            f.context,
                            DividerItemDecoration.VERTICAL
                        )
                        binding.recyclerView.addItemDecoration(decoration)
                    }
                }
            }
        } else {
            val message: String? = resource.message
            if (message != null) {
                fragment.setActivityTitle(message)
            }
        }
    }
}
