/*
 * Shows a pageable, pull-to-refresh list of Parcelable items in a RecyclerView. It uses an
 * ItemListAdapter for the grid display types and a BookListAdapter for all others. onAttach
 * requires the host to implement Listener. onCreate then reads the display type and starting items
 * from the arguments. onViewCreated builds the adapter, applies the layout for the stored
 * AppPreferences.layoutDisplayMode and installs the paging and refresh hooks. Paging and refresh
 * both request a page through a FragmentCallback, which refills items and reapplies the layout. A
 * nested factory and ViewModel carry download progress as LiveData.
 */
package app.filter

import th.or.evtetix.tkread.R
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseActivity
import app.content.model.ContentFilters
import app.content.model.ContentModel
import app.image.dpToPx
import app.image.getParcelableArrayListSafe
import app.image.getParcelableSafe
import app.image.parseColorOrNull
import app.model.CategoryItem
import app.model.SectionItem
import app.preferences.AppPreferences
import app.ui.helpers.EmptyHeaderSpan2Lookup
import app.ui.helpers.EmptyHeaderSpan3Lookup
import app.ui.helpers.LicenseBookingAction
import app.ui.helpers.NonEmptyHeaderSpan2Lookup
import app.ui.helpers.NonEmptyHeaderSpan3Lookup
import app.ui.helpers.RentedRefreshAction
import app.ui.helpers.WaitingListBindAction
import app.ui.helpers.WaitingListJoinAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SwipeRefreshListFragment<T : Parcelable> : Fragment() {

    /**
     * Set in onAttach. Any use before then throws UninitializedPropertyAccessException.
     */
    lateinit var listener: Listener
    /**
     * Only one of the two adapters is built in onViewCreated, chosen by displayType. The other
     * stays null, so every ?. block below acts only on the adapter in use.
     */
    var gridAdapter: ItemListAdapter<T>? = null
    var linearAdapter: BookListAdapter<T>? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var recyclerView: RecyclerView? = null
    var filtersCriteria: ContentFilters? = null
    /**
     * Read only when the grid adapter is constructed, so changing it after onViewCreated does not
     * affect that adapter.
     */
    var headerEnabled: Boolean = false

    /**
     * Replaced in onCreate from the arguments. The default 10 is not a grid type, so it selects
     * the linear adapter and the last branch of updateLayoutManager.
     */
    var displayType: Int = 10
    /**
     * The list handed to either adapter. onCreate appends the starting items and FragmentCallback
     * clears and refills it on each page.
     */
    val items = ArrayList<T>()

    // Display types that use the grid adapter
    val gridDisplayTypes = listOf(
        80,
        43,
        99,
        98,
        97,
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        swipeRefreshLayout = view.findViewById(R.id.top_swipe_refresh)
        recyclerView = view.findViewById(R.id.top_rv)

        // The adapter must be created before the layout is applied, because applyStoredLayout and
        // its helpers only touch adapters that already exist.
        if (gridDisplayTypes.contains(displayType)) {
            recyclerView?.apply {

                gridAdapter = ItemListAdapter(listener, displayType, items, filtersCriteria, headerEnabled)
                this.adapter = gridAdapter

                // Set RecyclerView padding
                setPadding(0, paddingTop, 0, paddingBottom)

                // Any mode other than 0 or 1 leaves the layout manager as it is.
                when (AppPreferences.layoutDisplayMode) {
                    0 -> {
                        applyStoredLayout()
                    }
                    1 -> {
                        applyStoredLayoutAndSave()
                    }
                }

                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)

                        // Counts partially visible rows too. Every layout manager that
                        // updateLayoutManager sets for grid types is a GridLayoutManager, so this
                        // cast holds after a layout has been applied.
                        val lastFullyVisibleItemIndex =
                            (layoutManager as GridLayoutManager).findLastVisibleItemPosition()

                        // Fires on each downward scroll event while the last adapter position is
                        // visible. For example, with an itemCount of 7 it fires once position 6
                        // shows and dy is positive.
                        if (lastFullyVisibleItemIndex == gridAdapter!!.itemCount - 1 && dy > 0) {
                            listener.loadPage(displayType, FragmentCallback(0, this@SwipeRefreshListFragment))
                        }
                    }
                })
            }
        } else {
            recyclerView?.apply {
                // Data items
                linearAdapter = BookListAdapter(
                    displayType,
                    items,
                    listener
                )
                this.adapter = linearAdapter

                when (AppPreferences.layoutDisplayMode) {
                    0 -> {
                        applyStoredLayout()
                    }
                    1 -> {
                        applyStoredLayoutAndSave()
                    }
                }

                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)

                        // GridLayoutManager extends LinearLayoutManager, so this cast also holds
                        // for the grid managers that updateLayoutManager sets for non-grid types.
                        val lastFullyVisibleItemIndex =
                            (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

                        if (lastFullyVisibleItemIndex == linearAdapter!!.itemCount - 1 && dy > 0) {
                            listener.loadPage(displayType, FragmentCallback(0, this@SwipeRefreshListFragment))
                        }
                    }
                })
            }
        }

        swipeRefreshLayout?.setOnRefreshListener { refreshItems() }

        // Set background color if available
        AppPreferences.getString("pref_color_background")?.parseColorOrNull()?.let {
            swipeRefreshLayout?.setBackgroundColor(it)
        }
    }

    fun stopRefreshing() {
        swipeRefreshLayout?.isRefreshing = false
    }

    /**
     * The spinner is turned off again by FragmentCallback case 0 when the listener answers, even
     * with a null list.
     */
    fun refreshItems() {
        swipeRefreshLayout?.isRefreshing = true
        listener.loadPage(displayType, FragmentCallback(0, this))
    }

    /**
     * Inside gridAdapter.apply, items means the adapter's list. With 6 items the grid refreshes 7
     * positions starting at 1. Types 99 and 97 also get a 10 dp bottom padding.
     */
    fun applyGridPadding() {
        gridAdapter?.apply {
            viewType = 43
            notifyItemRangeChanged(1, items.size + 1)

            when (displayType) {
                99, 97 -> {
                    recyclerView?.apply {
                        setPadding(
                            paddingLeft,
                            paddingTop,
                            paddingRight,
                            10.dpToPx()
                        )
                    }
                }
            }
        }

        linearAdapter?.apply {
            // Restores the adapter's list type to displayType, undoing the 42 that
            // applyLinearLayout sets.
            listType = displayType
            notifyItemRangeChanged(0, items.size)

            when (displayType) {
                93, 91 -> {
                    recyclerView?.apply {
                        setPadding(
                            8.dpToPx(),
                            12.dpToPx(),
                            8.dpToPx(),
                            8.dpToPx()
                        )
                    }
                }
                else -> {
                    recyclerView?.apply {
                        setPadding(
                            8.dpToPx(),
                            paddingTop,
                            8.dpToPx(),
                            paddingBottom
                        )
                    }
                }
            }
        }
    }

    /**
     * Replaces any layout manager with a single-column GridLayoutManager. It is still a
     * GridLayoutManager, so the grid scroll listener's cast holds. applyStoredLayoutAndSave calls
     * this after updateLayoutManager, so this single column overrides the 3-column grid chosen
     * there for 99, 97 and 43.
     */
    fun applyLinearLayout() {
        // Apply the linear layout
        recyclerView?.apply {
            layoutManager = androidx.recyclerview.widget.GridLayoutManager(requireContext(), 1).apply { orientation = androidx.recyclerview.widget.GridLayoutManager.VERTICAL }
        }

        linearAdapter?.also {
            recyclerView?.apply {
                setPadding(0, paddingTop, 0, paddingBottom)
            }
            it.listType = 42
            it.notifyItemRangeChanged(0, it.items.size)
        }

        gridAdapter?.apply {
            viewType = 42
            notifyItemRangeChanged(1, items.size + 1)
        }
    }

    /**
     * isAdded guards requireContext, which would throw on a detached fragment. The span lookups
     * receive itemsList itself, so they see later changes to that list.
     */
    fun updateLayoutManager(itemsList: ArrayList<T>) {
        if (isAdded) {
            try {
                when(displayType) {
                    // Types 42 and 10 are not grid types, so these managers pair with the linear
                    // adapter.
                    42 -> {
                        recyclerView?.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())
                    }
                    93, 91 -> {
                        recyclerView?.layoutManager = androidx.recyclerview.widget.GridLayoutManager(recyclerView?.context, 3).apply {
                            orientation = androidx.recyclerview.widget.GridLayoutManager.VERTICAL
                            spanSizeLookup = EmptyHeaderSpan3Lookup(itemsList)
                        }
                    }
                    99, 97, 43 -> {
                        recyclerView?.layoutManager = androidx.recyclerview.widget.GridLayoutManager(recyclerView?.context, 3).apply {
                            orientation = androidx.recyclerview.widget.GridLayoutManager.VERTICAL
                            spanSizeLookup = NonEmptyHeaderSpan3Lookup(itemsList)
                        }
                    }
                    92 -> {
                        recyclerView?.layoutManager = androidx.recyclerview.widget.GridLayoutManager(recyclerView?.context, 2).apply {
                            orientation = androidx.recyclerview.widget.GridLayoutManager.VERTICAL
                            spanSizeLookup = EmptyHeaderSpan2Lookup(itemsList)
                        }
                    }
                    98, 80 -> {
                        recyclerView?.layoutManager = androidx.recyclerview.widget.GridLayoutManager(recyclerView?.context, 2).apply {
                            orientation = androidx.recyclerview.widget.GridLayoutManager.VERTICAL
                            spanSizeLookup = NonEmptyHeaderSpan2Lookup(itemsList)
                        }
                    }
                    else -> {
                        // An empty list uses one column. Otherwise the column count comes from the
                        // linear adapter, which is null for grid types, but each grid type is
                        // handled by an earlier branch.
                        val spanSize = if (itemsList.isEmpty()) 1 else {
                            linearAdapter!!.getSpanSize()
                        }

                        // Apply the column-based layout
                        recyclerView?.layoutManager =
                            androidx.recyclerview.widget.GridLayoutManager(requireContext(), spanSize)
                                .apply {
                                    orientation =
                                        androidx.recyclerview.widget.GridLayoutManager.VERTICAL
                                }
                    }
                }
            } catch (e: Throwable) {
                // Any exception, such as a null linearAdapter when this runs before onViewCreated,
                // is printed and swallowed. The previous layout manager is then kept.
                e.printStackTrace()
            }
        }
    }

    /**
     * The linear list gets 8 dp sides, 10 dp top and 8 dp bottom. The grid switches to view type
     * 80, refreshes positions 1 through size + 1 and gets an 8 dp bottom padding.
     */
    fun applyDefaultPadding() {
        linearAdapter?.apply {
            recyclerView?.apply {
                setPadding(
                    8.dpToPx(),
                    10.dpToPx(),
                    8.dpToPx(),
                    8.dpToPx(),
                )
            }
        }
        gridAdapter?.apply {
            viewType = 80
            notifyItemRangeChanged(1, items.size + 1)
            recyclerView?.apply {
                setPadding(
                    paddingLeft,
                    paddingTop,
                    paddingRight,
                    8.dpToPx(),
                )
            }
        }
    }

    /**
     * Used for layout mode 0. Types 98, 80 and 92 get the default padding, and 99, 93, 97, 43 and
     * 91 get the grid treatment. Any other type changes only its layout manager. Types 99, 98 and
     * 97 also hide the grid adapter's buttons.
     */
    fun applyStoredLayout() {
        if (isAdded) {
            try {
                updateLayoutManager(items)

                when (displayType) {
                    98,
                    80,
                    92 -> applyDefaultPadding()

                    99,
                    93,
                    97,
                    43,
                    91 -> applyGridPadding()
                }

                when (displayType) {
                    99,
                    98,
                    97 -> {
                        gridAdapter?.hideButtons = true
                    }
                }

                // Default layout mode
                AppPreferences.layoutDisplayMode = 0
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Used for layout mode 1. It matches applyStoredLayout except that 99, 93, 97, 43 and 91
     * switch to the single-column layout with view type 42. Calling it stores mode 1, so later
     * page loads and new views keep that layout.
     */
    fun applyStoredLayoutAndSave() {
        if (isAdded) {
            try {
                // Update layout manager
                updateLayoutManager(items)

                when (displayType) {
                    98,
                    80,
                    92 -> applyDefaultPadding()

                    99,
                    93,
                    97,
                    43,
                    91 -> applyLinearLayout()
                }

                when (displayType) {
                    99,
                    98,
                    97 -> {
                        gridAdapter?.hideButtons = true
                    }
                }

                // Save layout
                AppPreferences.layoutDisplayMode = 1
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement Listener fails at attach time rather than at the first
        // callback.
        if (context is Listener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement " + Listener::class.java.name)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.apply {
            // Missing arguments keep the defaults: display type 10 and an empty item list.
            displayType = getInt(ARG_ITEM_VIEW_TYPE, 10)
            // newInstance never writes this key, so filtersCriteria is only set when a caller adds
            // it to the arguments itself.
            getParcelableSafe("filters-criteria", ContentFilters::class.java)?.also { it ->
                filtersCriteria = it
            }
            getParcelableArrayListSafe("recycler-item-list", Parcelable::class.java)?.also {
                // The cast to T is unchecked because of type erasure. A wrong element type
                // surfaces only where an item is used as T.
                items.addAll(it.map { it as T })
            }
        }
    }

    /**
     * Set the layout for this fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout must contain top_swipe_refresh and top_rv. Otherwise both fields stay null
        // and onViewCreated sets nothing up.
        return inflater.inflate(R.layout.fragment_content_book_list, container, false)
    }

    companion object FragmentFactory {

        private const val ARG_ITEM_VIEW_TYPE: String = "recycler-item-display-type"
        private const val ARG_ITEM_LIST: String = "recycler-item-list"

        /**
         * The list is copied into a new ArrayList for the bundle. A null list writes no list key,
         * and onCreate then starts with no items.
         */
        fun <T : Parcelable> newInstance(
            displayType: Int,
            items: List<T>? = null
        ): SwipeRefreshListFragment<T> {
            val fragment = SwipeRefreshListFragment<T>()
            val args = Bundle()
            args.putInt(ARG_ITEM_VIEW_TYPE, displayType)
            items?.let { args.putParcelableArrayList(ARG_ITEM_LIST, ArrayList(it)) }
            fragment.arguments = args
            return fragment
        }
    }

    interface Listener {
        fun onItemMenuClicked(position: Int, dataItem: ContentModel?, itemView: View?)

        fun onItemSelected(item: ContentModel?)

        fun onItemLongClicked(item: ContentModel?, options: List<ContentModel>?, view: View? = null)

        fun onItemFavoriteToggled(item: ContentModel?)

        fun onItemActionSelected(item: ContentModel?, action: RentedRefreshAction?)

        fun onItemProgressChanged(item: ContentModel?, status: WaitingListBindAction?)

        fun onItemStatusChanged(item: ContentModel?, progress: WaitingListJoinAction?)

        fun onItemDetailsRequested(item: ContentModel?, showFavorite: LicenseBookingAction?)

        fun onItemDeleted(item: ContentModel)

        fun onFilterChanged(criteria: ContentFilters.Category?)

        fun onSortChanged(criteria: ContentFilters.Subcategory?)

        fun onFiltersCleared()

        fun onRefreshRequested()

        /**
         * The callback must be invoked with a List of Parcelables or null. That value is what
         * FragmentCallback case 0 reads.
         */
        fun loadPage(displayType: Int, result: FragmentCallback)

        fun loadItems(displayType: Int, result: ListRequest)

        val primaryOptions: BaseActivity

        val secondaryOptions: BaseActivity

        fun onDownloadRequested(item: CategoryItem)

        fun onDownloadProgress(licenseId: String, progress: Float)

        fun onTitleClicked(view: View, tagName: String?)

        fun <T> onCustomAction(item: SectionItem<T>?)

        fun setItemChecked(item: ContentModel?, checked: Boolean, result: ((Boolean) -> Unit)?)

        fun onFiltersApplied(item: CategoryItem)

        /** onItemLongClicked as the Java item holders call it; the mask's bits take the defaults (4: view). */
        object ListenerDefaults {
            @JvmStatic
            fun dispatchItemLongClick(listener: Listener, item: ContentModel?, options: List<ContentModel>?, view: View?, mask: Int) =
                if (mask and 4 != 0) listener.onItemLongClicked(item, options) else listener.onItemLongClicked(item, options, view)
        }
    }

    class DownloadViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom also accepts a supertype request such as ViewModel itself, which
            // gets a DownloadContentViewModel. Any unrelated class throws.
            if (modelClass.isAssignableFrom(DownloadContentViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return DownloadContentViewModel() as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    class DownloadContentViewModel : ViewModel() {
        /**
         * Each value pairs a license id with its latest progress or termination flag. Observers
         * must match the id themselves.
         */
        val progressLiveData = MutableLiveData<Pair<String, Float>>()
        val terminatedLiveData = MutableLiveData<Pair<String, Boolean>>()

        fun onProgressUpdate(licenseId: String, progress: Float) {
            // The coroutine is cancelled with viewModelScope when the ViewModel is cleared, so
            // later updates are dropped. postValue keeps only the last value when several are
            // posted before the main thread handles them.
            viewModelScope.launch(Dispatchers.Main) {
                progressLiveData.postValue(Pair(licenseId, progress))
            }
        }

        fun onProgressTerminated(licenseId: String, terminated: Boolean) {
            viewModelScope.launch(Dispatchers.Main) {
                terminatedLiveData.postValue(Pair(licenseId, terminated))
            }
        }
    }
}
