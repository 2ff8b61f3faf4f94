/*
 * Shows the followed writers in a list, loading them through FollowingViewModel under the key
 * "writer" and reloading when the screen comes back from a pause. onViewCreated builds the adapter
 * from whatever result the LiveData already holds, then requests a fresh one. Each new result goes
 * to WritersUpdateHandler, which refills that same adapter list. The host activity must implement
 * FilterActionListener, which the adapter hands to every row.
 */
package app.followed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.following2.FollowingViewModel
import app.following2.FollowingViewModelFactory
import app.image.parseColorOrNull
import app.listener.FilterActionListener
import app.preferences.AppPreferences
import viewbinding2.FollowedCategoryFragmentBinding

class FollowedWritersFragment : Fragment() {
    private lateinit var listener: FilterActionListener
    var binding: FollowedCategoryFragmentBinding? = null
    private lateinit var viewModel: FollowingViewModel
    lateinit var adapter: FollowedWriterAdapter
    /**
     * Stays false until the first pause, so the first resume skips a reload that onViewCreated has
     * already started.
     */
    private var paused: Boolean = false
    private val writerKey by lazy { "writer" }

    override fun onResume() {
        super.onResume()
        // Reload the list when coming back after a pause
        if (paused) {
            viewModel.getFollowByKey(writerKey)
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing here stops the fragment from attaching to a host that cannot receive the rows'
        // callbacks.
        if (context !is FilterActionListener) {
            throw java.lang.RuntimeException(
                context
                    .toString() + " must implement " +
                        FilterActionListener::class.java
            )
        }
        this.listener = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = FollowedCategoryFragmentBinding.inflate(
            inflater,
            container,
            false
        ).also { binding = it }
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = binding!!
        val color: Int? = parseColorOrNull(AppPreferences.getString("pref_color_background"))
        // A null color leaves the layout's own background.
        color?.also(b.root::setBackgroundColor)
        val factory =  FollowingViewModelFactory()
        val model = ViewModelProvider(this, factory)[FollowingViewModel::class.java]
        // LiveData delivers only once the view lifecycle is started, which comes after adapter is
        // assigned below, so the handler does not reach it uninitialised.
        model.followByKeyResult.observe(viewLifecycleOwner, Observer(WritersUpdateHandler(this)))
        viewModel = model

        val resource = model.followByKeyResult.value
        val result = resource?.data
        val follow = result?.follow
        // Null entries are dropped, and a missing result or list gives an empty adapter that shows
        // the message row.
        val writers = if (result != null && follow != null) ArrayList(follow.filterNotNull()) else arrayListOf()
        adapter = FollowedWriterAdapter(
            writers = writers,
            listener = listener
        )
        val canvas = b.recyclerView.also { it.adapter = adapter }
        canvas.layoutManager = LinearLayoutManager(requireContext())
        // The divider is added here only when the list starts non-empty; otherwise
        // WritersUpdateHandler adds it later.
        if (writers.isNotEmpty()) {
            val decor = DividerItemDecoration(
                canvas.context,
                DividerItemDecoration.VERTICAL
            )
            canvas.addItemDecoration(decor)
        }
        model.getFollowByKey(writerKey)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The observer is tied to the view lifecycle, so it stops before binding!! in the handler
        // could meet this null.
        binding = null
    }
}
