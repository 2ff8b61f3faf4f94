/*
 * LiveData observer for the followed list. A successful result replaces the adapter's publishers
 * and redraws the list, adding a divider when rows exist. A failed result shows its message as the
 * activity title and leaves the list as it was. A null result is ignored.
 */
package app.following

import androidx.recyclerview.widget.DividerItemDecoration
import app.functions.Function1
import app.image.setActivityTitle
import app.model2.FollowedModel
import app.session.Resource

internal class PublishersUpdateHandler(
    private val fragment: FollowingFragment,
) : Function1<Resource<FollowedModel>?, Unit> {

    override fun invoke(p1: Resource<FollowedModel>?) {
        if (p1 != null) {
            val fragment = fragment
            val data = p1.data
            val publishers = data?.follow?.filterNotNull()?.toCollection(ArrayList())
                ?: ArrayList()
            // A null isSuccess counts as a failure.
            val success = p1.isSuccess == true

            if (success) {
                val adapter = fragment.adapter
                val pubs = adapter.publishers
                // Clears and refills the adapter's own list instead of swapping it out, because
                // the adapter holds that same instance.
                pubs.clear()
                pubs.addAll(publishers)
                adapter.notifyDataSetChanged()

                if (publishers.isNotEmpty()) {
                    val binding = fragment.binding!!
                    val dividerItemDecoration =
                        DividerItemDecoration(fragment.context, DividerItemDecoration.VERTICAL)
                    binding.recyclerView
                        .addItemDecoration(dividerItemDecoration)
                }
            } else {
                p1.message?.let { fragment.setActivityTitle(it) }
            }
        }
    }
}
