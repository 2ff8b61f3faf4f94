/*
 * Builds a shelf screen of license sections and a recently read strip in a RecyclerView inside a
 * swipe-to-refresh layout. The activity-scoped MemberShelfViewModel supplies each content list and
 * a separate time value through LiveData. The observers set up in onViewCreated insert a section
 * into the SectionAdapter only once both its list and its time are present. The host must
 * implement SwipeRefreshListFragment.Listener, and the binding exists only between onCreateView
 * and onDestroyView.
 */
package app.shelf

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.R
import app.filter.ClassCastHelper
import app.filter.SwipeRefreshListFragment
import app.image.dpToPx
import app.image.formatElapsed
import app.image.parseColorOrNull
import app.model.SectionItem
import app.content.SectionAdapter
import app.content.model.ContentModel
import app.preferences.AppPreferences
import viewbinding.ItemSwipeListBinding

class MemberShelfFragment : Fragment() {

    /**
     * Set in onAttach, which runs before onViewCreated passes it to the adapter.
     */
    lateinit var listener: SwipeRefreshListFragment.Listener

    private var _binding: ItemSwipeListBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    val binding get() = _binding!!
    /**
     * Assigned near the end of onViewCreated; the add methods read their lists from it.
     */
    lateinit var viewModel: MemberShelfViewModel
    lateinit var adapter: SectionAdapter<ContentModel>

    /**
     * Returns without change while the videos list is null or empty or the time is 0. Because of
     * this, both the list observer and the time observer can call it, and it acts only once both
     * values exist. The list is sorted, mapped to entities and inserted with the formatted expiry
     * as subtitle. The three add methods below repeat these steps with their own list, comparator,
     * title and style.
     */
    fun addVideoSection(timestamp: Long) {
        val list = viewModel.videos.value
        if (list == null || list.isEmpty() || timestamp == 0L) {
            return
        }
        val title = getString(R.string.video)
        // Null for a negative or unformattable time, and then passed as a null subtitle.
        val expiryText = formatLicenseExpiry(timestamp)
        val sortedList = list.sortedWith(ReverseRentTimestampComparatorA()).map {it.toEntity() }
        val adapterItem = SectionItem(
            sectionTitle = title,
            sectionData = sortedList,
            sectionType = "STYLE_LICENSE_VIDEO",
            displayType = "STYLE_LICENSE_VIDEO",
            sectionSubtitle = expiryText
        )
        adapter.insertVideoItem(adapterItem)
    }

    fun addBookSection(timestamp: Long) {
        val list = viewModel.ebooks.value
        if (list == null || list.isEmpty() || timestamp == 0L) {
            return
        }
        val title = getString(R.string.ebook)
        val expiryText = formatLicenseExpiry(timestamp)
        val sortedList = list.sortedWith(ReverseRentTimestampComparatorC()).map {it.toEntity() }
        val adapterItem = SectionItem(
            sectionTitle = title,
            sectionData = sortedList,
            sectionType = "STYLE_LICENSE_BOOK",
            displayType = "STYLE_LICENSE_BOOK",
            sectionSubtitle = expiryText
        )
        // The insert goes through SectionAdapter's static call with the adapter passed in, unlike
        // the other sections.
        SectionAdapter.insertBookItem(adapter, adapterItem)
    }

    fun addAudiobookSection(timestamp: Long) {
        val list = viewModel.audioBooks.value
        if (list == null || list.isEmpty() || timestamp == 0L) {
            return
        }
        val title = getString(R.string.audiobook)
        val expiryText = formatLicenseExpiry(timestamp)
        val sortedList = list.sortedWith(ReverseRentTimestampComparatorE()).map { it.toEntity() }
        val adapterItem = SectionItem(
            sectionTitle = title,
            sectionData = sortedList,
            sectionType = "STYLE_LICENSE_AUDIOBOOK",
            displayType = "STYLE_LICENSE_AUDIOBOOK",
            sectionSubtitle = expiryText
        )
        adapter.insertAudioBookItem(adapterItem)
    }

    fun addMagazineSection(timestamp: Long) {
        val list = viewModel.magazines.value
        if (list == null || list.isEmpty() || timestamp == 0L) {
            return
        }
        val title = getString(R.string.magazine)
        val expiryText = formatLicenseExpiry(timestamp)

        val sortedList = list.sortedWith(ReverseRentTimestampComparatorF()).map {  it.toEntity() }

        val adapterItem = SectionItem(
            sectionTitle = title,
            sectionData = sortedList,
            sectionType = "STYLE_LICENSE_MAGAZINE",
            displayType = "STYLE_LICENSE_MAGAZINE",
            sectionSubtitle = expiryText
        )
        adapter.insertMagazineItem(adapterItem)
    }

    /**
     * A null list leaves the adapter untouched and an empty list removes the strip. A non-empty
     * list is sorted, mapped and inserted with a refresher bound to this fragment.
     */
    internal fun addRecentlyReadSection() {

        val list = viewModel.magazinesAll.value
        if (list != null) {
            if (list.isNotEmpty()) {
                val sortedList = list.sortedWith(ReverseLastReadingComparator()).map { it.toEntity() }
                val name = "อ่านล่าสุด"
                val stylePreview = "STYLE_SLIDE_RECENTLY_READ"
                val item = SectionItem(
                    name,
                    sortedList,
                    stylePreview,
                    stylePreview
                )
                adapter.insertRecentlyReadItem(item, ShelfListRefresherCopy(this))
                return
            }
            // The magazinesAll observer returns early on empty lists, so it never reaches this
            // branch; the scroll listener can.
            adapter.removeRecentlyReadItem()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val inst = binding.listView as RecyclerView
        with(inst) {
            val padding = 16.dpToPx()
            setPadding(0, padding, 0, padding)
        }

        // Starts empty; the observers insert sections later.
        adapter = SectionAdapter(
            fragmentManager = childFragmentManager,
            lifecycle = lifecycle,
            items = ArrayList(),
            listener = listener
        )

        inst.apply {
            this.adapter = this@MemberShelfFragment.adapter
            layoutManager = LinearLayoutManager(requireContext())
            addOnScrollListener(MemberShelfScrollListener(this, this@MemberShelfFragment))
        }

        // Initialize ViewModel
        val viewModelFactory = MemberShelfViewModelFactory(requireActivity().application)
        // Scoped to the activity, so values outlive this view. A recreated view's new observers
        // receive the current values again and rebuild the sections into the new empty adapter.
        val owner = requireActivity()
        val viewModel = ViewModelProvider(owner, viewModelFactory).get(MemberShelfViewModel::class.java)

        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
        }

        viewModel.magazinesAll.observe(viewLifecycleOwner) { list ->
            if (list.isEmpty()) {
                return@observe
            }
            this@MemberShelfFragment.addRecentlyReadSection()
        }

        // Together with the totalSize observer, whichever of the pair emits second triggers
        // addBookSection. Later emissions of either call it again, and the adapter's insert
        // decides what a repeat does.
        viewModel.ebooks.observe(viewLifecycleOwner) { list ->
            if (list.isEmpty()) {
                return@observe
            }

            // Each section takes its own type's time left: ebooks totalSize, magazines
            // freeSpace, audiobooks lastSyncTime, videos usedSize; none yet waits for its observer.
            val freeSpace = (viewModel.totalSize.value ?: return@observe)
            this@MemberShelfFragment.addBookSection(freeSpace)
        }

        viewModel.totalSize.observe(viewLifecycleOwner) { timestamp ->
            this@MemberShelfFragment.addBookSection(timestamp)
        }

        viewModel.magazines.observe(viewLifecycleOwner) { list ->
            if (list.isEmpty()) {
                return@observe
            }

            val freeSpace = (viewModel.freeSpace.value ?: return@observe)
            this@MemberShelfFragment.addMagazineSection(freeSpace)
        }

        viewModel.freeSpace.observe(viewLifecycleOwner) { timestamp ->
            this@MemberShelfFragment.addMagazineSection(timestamp)
        }

        viewModel.audioBooks.observe(viewLifecycleOwner) { list ->
            if (list.isEmpty()) {
                return@observe
            }

            val freeSpace = (viewModel.lastSyncTime.value ?: return@observe)
            this@MemberShelfFragment.addAudiobookSection(freeSpace)
        }

        viewModel.lastSyncTime.observe(viewLifecycleOwner) { timestamp ->
            this@MemberShelfFragment.addAudiobookSection(timestamp)
        }

        viewModel.videos.observe(viewLifecycleOwner) { list ->
            if (list.isEmpty()) {
                return@observe
            }

            val usedSize = (viewModel.usedSize.value ?: return@observe)
            this@MemberShelfFragment.addVideoSection(usedSize)
        }

        // Plays the same role for videos as the time observers above.
        viewModel.usedSize.observe(viewLifecycleOwner, MemberShelfLicenseObserver(this))

        // Stored after registering the observers. LiveData delivers to them only once the view
        // lifecycle is started, after onViewCreated returns, so the add methods find this set.
        this.viewModel = viewModel
        (binding.refreshLayout as SwipeRefreshLayout).setOnRefreshListener {
            // Removes the strip first; it returns when magazinesAll next emits a non-empty list or
            // the list reaches its top.
            adapter.removeRecentlyReadItem()
            viewModel.syncLicenses()
        }

        // Update background style
        val color = parseColorOrNull(AppPreferences.getString("pref_color_body"))
        // A null from parseColorOrNull keeps the layout's own background.
        if (color != null) {
            binding.root.setBackgroundColor(color)
        }
    }

    /**
     * Returns the expire_date label, three spaces and the formatted time. It returns null when the
     * time is null, not positive or formats to an empty string, and when formatting throws (after
     * printing the exception).
     */
    fun formatLicenseExpiry(timestamp: Long?): String? {
        try {
            val expiryDate = if (timestamp != null) formatElapsed(timestamp) else null
            if (expiryDate.isNullOrEmpty()) return null
            // Checked after formatting, so a negative time is formatted and then rejected; the add
            // methods already stop at 0.
            return if (timestamp!! > 0) {
                "${getString(R.string.expire_date)}   $expiryDate"
            } else {
                null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    override fun onResume() {
        super.onResume()

        // Scroll to top
        (binding.listView as RecyclerView).scrollToPosition(0)
    }

    /**
     * Attaching to a host without the listener throws, with a message built by ClassCastHelper.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SwipeRefreshListFragment.Listener) {
            this.listener = context
        } else {
            throw RuntimeException(ClassCastHelper.mustImplementMessage(context, SwipeRefreshListFragment.Listener::class.java, " must implement "))
        }
    }

    /**
     * Inflates without attaching to the parent, since the fragment manager adds the view. The root
     * must be a SwipeRefreshLayout and serves as both root and refresh layout. A missing listView
     * throws with its resource name.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.item_swipe_list,
            group,
            false
        ).also { view ->
            _binding = ItemSwipeListBinding(
                view as SwipeRefreshLayout,
                view.findViewById<RecyclerView>(R.id.listView)
                    ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.listView)}"),
                view
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy; binding reads after this throw.
        _binding = null
    }
}
