/*
 * Shows library sections in a swipe-refresh list, filled from a LibraryViewModel that is shared
 * across the host activity. onAttach requires the host to implement
 * SwipeRefreshListFragment.Listener, onCreate reads the active tab from arguments, onCreateView
 * creates the binding, and onViewCreated wires the adapter and every observer. Each content type
 * has a loading stream and a result stream; the audio book pair is handled inline and acts only
 * while activeTab is "audioBook". A fragment-scoped MemberShelfViewModel marks ebook items as
 * rented, and applyLibraryData swaps in new sections after restoring cached favourite flags.
 */
package app.library.viewmodel

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.image.notifyMove
import app.image.parseColorOrNull
import app.callbacks.HistoryUpdateHandler
import app.callbacks.ViewStateHandler
import app.content.SectionAdapter
import viewbinding2.RefreshListBinding
import datastore.LibraryEventHandler
import app.episodes.PodcastActionHandler
import app.episodes.PodcastDetailsHandler
import app.episodes.ProgressUpdater
import app.extensions.updateRentalStatus
import app.files.FavouriteCache
import app.filter.SwipeRefreshListFragment
import app.model2.HomeSectionData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.content.model.ContentModel
import app.preferences.AppPreferences
import app.shelf.MemberShelfViewModel
import app.shelf.MemberShelfViewModelFactory
import th.or.evtetix.tkread.R

class LibraryOverviewFragment : Fragment() {
    /**
     * Assigned in onAttach and handed to the adapter in onViewCreated, which the fragment
     * lifecycle always runs after attach.
     */
    private lateinit var listener: SwipeRefreshListFragment.Listener
    /**
     * Non-null only between onCreateView and onDestroyView; the !! accesses in onViewCreated and
     * its observers depend on that window.
     */
    var binding: RefreshListBinding? = null
    var viewModel: LibraryViewModel? = null
    private lateinit var overviewAdapter: SectionAdapter<ContentModel>

    /**
     * Defaults to "ebook" when no tab argument is given; the observers compare against it to
     * decide whether an update touches the UI.
     */
    var activeTab: String = "ebook"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the listener makes attach fail at once with a RuntimeException.
        if (context is SwipeRefreshListFragment.Listener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement ${SwipeRefreshListFragment.Listener::class.java.simpleName}")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default is replaced only when the argument exists and is non-null.
        arguments?.getString("key-library-page-active-tab")?.let {
            activeTab = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.refresh_list, container, false)
        binding = RefreshListBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment holds no reference to the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The background is set only when the preference parses to a colour; otherwise the
        // layout's own background stays.
        val prefsBg = AppPreferences.getString("pref_color_body")
            .parseColorOrNull()
        prefsBg?.let { binding!!.root.setBackgroundColor(it) }

        overviewAdapter = SectionAdapter<ContentModel>(
            childFragmentManager,
            lifecycle,
            listener = listener
        )
        binding!!.list.apply {
            adapter = overviewAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        // Fetched from the activity, so all fragments of that activity share one instance; this
        // local shadows the field until it is stored below.
        val viewModel = ViewModelProvider(requireActivity(), ViewModelFactory()).get(LibraryViewModel::class.java)
        viewModel.ebookLoading.observe(viewLifecycleOwner,
            HistoryUpdateHandler(
                3,
                this
            )
        )
        viewModel.magazineLoading.observe(viewLifecycleOwner,
            ViewStateHandler(
                2,
                this
            )
        )
        // The refresh spinner follows audio book loading only while that tab is shown.
        viewModel.audioBookLoading.observe(viewLifecycleOwner) { started ->
            if (activeTab == "audioBook") {
                binding!!.secondRefreshLayout.isRefreshing = started
            }
        }
        viewModel.videoLoading.observe(viewLifecycleOwner,
            PodcastActionHandler(
                1,
                this
            )::invoke
        )
        viewModel.ebookResult.observe(viewLifecycleOwner,
            ProgressUpdater(
                1,
                this
            )
        )
        viewModel.magazineResult.observe(viewLifecycleOwner,
            PodcastDetailsHandler(
                1,
                this
            )
        )
        // Null emissions and results without data are ignored; otherwise the whole list is
        // replaced.
        viewModel.audioBookResult.observe(viewLifecycleOwner) { isReady ->
            if (activeTab == "audioBook" && isReady != null) {
                isReady.data?.let { applyLibraryData(it) }
            }
        }
        viewModel.videoResult.observe(viewLifecycleOwner,
            LibraryEventHandler(
                2,
                this
            )
        )
        this.viewModel = viewModel

        // Scoped to this fragment, unlike the library view model above.
        MemberShelfViewModelFactory(requireActivity().application)
            .let { factory -> ViewModelProvider(this, factory) }
            .get(MemberShelfViewModel::class.java)
            .apply {
                this.ebooks.observe(viewLifecycleOwner) { data ->
                    data.forEach { oneData ->
                        if (activeTab == "ebook") {
                            val contentId_ = oneData.contentId as String
                            overviewAdapter.let {
                                // Marks every matching item as rented and refreshes its section
                                try {
                                    (it.items).forEachIndexed { index, section ->
                                        var isChanged = false
                                        section.sectionData.forEach {
                                            if (it is ContentModel && (it.contentId == contentId_)) {
                                                it.rentalStatus = "Rented"
                                                isChanged = true
                                            }
                                        }

                                        // Notifies by section position, so a match in sections 0
                                        // and 2 gives notifyItemChanged(0) and
                                        // notifyItemChanged(2), and untouched sections are not
                                        // redrawn.
                                        if (isChanged) {
                                            it.notifyItemChanged(index)
                                        }
                                    }
                                } catch (t__: Throwable) {
                                    // Errors in the scan are printed and swallowed, so the
                                    // remaining shelf entries are still processed.
                                    t__.printStackTrace()
                                }
                            }
                        }
                    }

                }

            }

        binding!!.secondRefreshLayout.setOnRefreshListener(RefreshListener(this))
    }

    fun applyLibraryData(data: HomeSectionData) {
        val sections = data.toSectionModels()
        // Restores the favourite flags kept in the local cache
        sections.forEach { section ->
            val context = requireContext()
            try {
                // The cache is reloaded for each section; for every cached favourite the first
                // item with the same contentId is taken, where a postTimestamp of 0 matches any
                // item, otherwise the item must be older: post 500 matches an item created at 400
                // but not one at 600.
                FavouriteCache.loadCache(context)?.favourites?.filterNotNull()
                    ?.forEach { persistData ->
                        val foundIndex = section.sectionData.indexOfFirst { them ->
                            them?.contentId == persistData.contentId &&
                                (persistData.postTimestamp == 0L || them!!.createTimestamp < persistData.postTimestamp)
                        }
                        // indexOfFirst gives -1 when nothing matches, getOrNull(-1) is null, and
                        // that favourite is skipped.
                        val element_ = section.sectionData.getOrNull(foundIndex) ?: return@forEach

                        element_.isFavorite = persistData.isFavourite
                    }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

        sections.forEach { section ->
            val context = requireContext()
            // One IO coroutine per section in a new scope, so it is not cancelled with the
            // fragment and runs independently of the list swap below.
            CoroutineScope(Dispatchers.IO).launch {
                updateRentalStatus(context, section)
            }
        }
        overviewAdapter.let { adapter ->
            (adapter.items).let { items ->
                if (sections.isEmpty()) {
                    // An empty result removes every row, e.g. 4 old rows give
                    // notifyItemRangeRemoved(0, 4).
                    val oldSize = items.size
                    items.clear()
                    (adapter).notifyItemRangeRemoved(0, oldSize)
                } else {
                    // notifyMove gets both counts, e.g. 3 old and 5 new sections.
                    val oldSize = items.size
                    val newSize = sections.size
                    items.clear()
                    items.addAll(sections)
                    adapter.notifyMove(oldSize, newSize)
                }
            }
        }
    }

}
