/*
 * Adapts a list of content items into RecyclerView rows, with a filter header fixed at row 0 and
 * item rows shifted down by one, so item i is shown at position i + 1. When the list is empty, a
 * second row shows a message instead. On each bind, the header row reads the saved sort and
 * category choices from AppPreferences, styles its buttons and attaches click, sort and category
 * listeners to its FilterViewHolder. Card rows go through ContentViewHolder, whose bind method is
 * chosen by the adapter-wide viewType rather than per item, and addItems appends to the list while
 * keeping the one-row offset.
 */
package app.filter

import th.or.evtetix.tkread.R
import app.book.view.ContentViewHolder
import app.callbacks.ClickDispatcher
import app.callbacks.FilterClickListener
import app.callbacks.ToggleClickListener
import app.content.model.ContentFilters
import app.content.model.ContentModel
import app.model.CategoryItem
import app.preferences.AppPreferences
import app.ui.helpers.RentalButtonStyler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView

/**
 * viewType applies to every card row, while filter, compactMode and hideButtons are only read
 * while binding the header, so changing them shows the next time row 0 is bound.
 */
class ItemListAdapter<T>(
    private val listener: SwipeRefreshListFragment.Listener,
    var viewType: Int,
    items: ArrayList<T>?,
    var filter: ContentFilters?,
    var compactMode: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {
    /**
     * Typed as Any? so ContentModel and CategoryItem entries can sit together; the constructor
     * list is copied in, and a null list leaves this empty.
     */
    val items = ArrayList<Any?>()
    /**
     * When true, the header's apply and filter buttons are hidden at bind time.
     */
    var hideButtons = false

    init {
        if (items != null) {
            this.items.clear()
            this.items.addAll(items)
        }
    }

    /**
     * Always at least two rows: the header plus either the empty message or the items. Example: 0
     * items gives 2 rows, 5 items gives 6.
     */
    override fun getItemCount(): Int =
        maxOf(2, items.size + 1)

    override fun getItemViewType(position: Int): Int {
        // if the “empty” message row is at position 1, show the MessageViewHolder
        if (position == 1 && items.isEmpty()) {
            return EMPTY_VIEW_TYPE
        }

        // position 0 holds the filter header
        return if (position == 0) {
            FILTER_VIEW_TYPE
        } else {
            // everything else shows the normal book card
            viewType
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header's view lookups are repeated on every bind and stored on the holder, which is
        // then handed to each listener attached below.
        if (position == 0) {
            // The apply label depends on the first item's contentType; if the list is empty or
            // starts with a CategoryItem this is null and the generic label is used.
            val rawType      = (items.getOrNull(0) as? ContentModel)?.contentType
            val holder       = holder as? FilterViewHolder
            if (holder != null) {
                val filter    = filter
                val compact   = compactMode
                val hideBtns  = hideButtons
                val rootView  = holder.itemView

                holder.sortGroup      = rootView.findViewById(R.id.sortGroup)
                holder.resetButton    = rootView.findViewById(R.id.btnReset)
                holder.titleText      = rootView.findViewById(R.id.tvTitle)
                holder.applyButton    = rootView.findViewById(R.id.btnApply)
                holder.filterButton   = rootView.findViewById(R.id.btnFilter)
                holder.subcategorySpinner = rootView.findViewById(R.id.spinnerSubcategory)
                holder.categorySpinner    = rootView.findViewById(R.id.spinnerCategory)

                // Compact mode also skips the category spinner setup further down.
                if (compact) {
                    holder.resetButton?.visibility = View.GONE
                    holder.titleText?.visibility   = View.GONE
                } else {
                    holder.resetButton?.visibility = View.VISIBLE
                    holder.titleText?.visibility   = View.VISIBLE
                    holder.resetButton?.let { RentalButtonStyler.applyGreyStyle(it) }
                    holder.titleText?.let   { RentalButtonStyler.applyGreyStyle(it) }
                }

                // Only the exact stored value RentAble selects rent mode; any other value,
                // including none, checks the free radio button.
                val savedSort = AppPreferences.getString("pref_store_filter_key")
                val useRent   = savedSort == "RentAble"
                val currentMode       = holder.rentColor

                // Both buttons get the grey style first; the ripple outline with the holder's
                // rentColor then goes on the apply button in rent mode and on the filter button
                // otherwise.
                if (useRent) {
                    holder.filterButton?.let { RentalButtonStyler.applyGreyStyle(it) }
                    holder.applyButton?.let { RentalButtonStyler.applyGreyStyle(it) }
                    holder.applyButton?.apply {
                        RentalButtonStyler.applyRippleOutline(this, currentMode)
                    }

                    holder.sortGroup?.check(R.id.rbRentAble)
                } else {
                    holder.applyButton?.let { RentalButtonStyler.applyGreyStyle(it) }
                    holder.filterButton?.let { RentalButtonStyler.applyGreyStyle(it) }
                    holder.filterButton?.apply{
                        RentalButtonStyler.applyRippleOutline(this, currentMode)
                    }

                    holder.sortGroup?.check(R.id.rbFree)
                }

                val appliedResId = when (rawType) {
                    "audioBook"                     -> R.string.apply_book
                    "magazine"                      -> R.string.apply_magazine
                    "video"                         -> R.string.apply_video
                    else                            -> R.string.applied
                }
                holder.applyButton?.text = rootView.resources.getString(appliedResId)
                // The reset button gets the disabled style on every bind, after any grey style
                // given above.
                holder.resetButton?.let { RentalButtonStyler.applyDisabledStyle(it) }

                if (!compact) {
                    // The outer runCatching keeps a spinner or preference failure from breaking
                    // the bind; errors are only printed.
                    runCatching {
                        val categories: List<ContentFilters.Category> =
                            runCatching {
                                // The list is an All option with id 0 followed by the filter's
                                // non-null categories. Example: categories [A, null, B] gives
                                // [All, A, B]. With no filter or no categories the result is null
                                // and becomes an empty list, so the spinner has no entries.
                                filter?.let { F ->
                                    val allOpt =
                                        ContentFilters.Category(
                                            rootView.context.getString(
                                                R.string.filter_all
                                            ),
                                            "0"
                                        )
                                    F.categories
                                        ?.filterNotNull()
                                        ?.toMutableList()
                                        ?.also {
                                            it.add(0, allOpt)
                                        }
                                        ?.toList()
                                }
                            }.onFailure { it.printStackTrace() }
                                .getOrDefault(ArrayList())
                                ?: ArrayList()
                        // Spinner positions match indexes in categories, so the selection listener
                        // and the restore below can use the same index.
                        val names = categories.map { it.categoryName }
                        val adapter = ArrayAdapter(
                            rootView.context,
                            R.layout.spinner_item,
                            names
                        )
                        holder.categorySpinner?.apply {
                            visibility = View.VISIBLE
                            this.adapter = adapter
                            onItemSelectedListener = CategorySelectedListener(categories, holder)
                        }
                        // Restores the saved category by matching categoryId; an empty value or no
                        // match leaves the spinner where it is.
                        val savedCat = AppPreferences.getString("pref_category_filter_key")
                        if (savedCat.isNotEmpty()) {
                            categories.indexOfFirst { savedCat.equals(it.categoryId) }
                                .takeIf { it >= 0 }
                                ?.let { holder.categorySpinner?.setSelection(it) }
                        }
                    }.onFailure { it.printStackTrace() }
                }

                holder.resetButton?.setOnClickListener(ResetClickListener(0, holder))
                holder.titleText?.setOnClickListener(ClickDispatcher(1, holder))
                holder.applyButton?.setOnClickListener(FilterClickListener(1, holder))
                holder.filterButton?.setOnClickListener(ToggleClickListener(1, holder))
                holder.sortGroup?.setOnCheckedChangeListener(SortCheckedListener(holder))

                // The buttons are looked up again by id and hidden when hideButtons is set,
                // otherwise made visible.
                val vis = if (hideBtns) View.GONE else View.VISIBLE
                rootView.findViewById<Button>(R.id.btnApply)?.visibility = vis
                rootView.findViewById<Button>(R.id.btnFilter)?.visibility = vis
            }
            return
        }


        // Row 1 of an empty list is the message row; returning here keeps items[0] from being
        // read.
        if (position == 1 && items.isEmpty()) {
            (holder as? MessageViewHolder)?.showMessage("ไม่พบข้อมูล")
            return
        }


        if (holder is ContentViewHolder) {

            val isLast = position == items.size
            // Row positions are offset by the header, so row 1 shows items[0] and row 3 shows
            // items[2].
            val item = items[position - 1]
            // This holds the ContentModel items in list order. CategoryItems are skipped, so
            // positions here can differ from row positions.
            val isbnList = ArrayList(items.mapNotNull {
                when (it) {
                    is ContentModel -> it
                    else -> null
                }
            })
            // The bind method comes from the adapter's viewType, not from the item. A CategoryItem
            // is bound through a ContentModel that carries only its cover image, so every other
            // field keeps its default.
            when (viewType) {
                GRID_POPULAR_VIEW_TYPE -> when (item) {
                    is ContentModel -> holder.bindPopularGridItem(
                        item,
                        isbnList
                    )

                    is CategoryItem -> {
                        val dummy = ContentModel(coverImage = item.coverImage)
                        holder.bindPopularGridItem(dummy, isbnList)
                    }
                }

                GRID_RENT_VIEW_TYPE -> when (item) {
                    is ContentModel -> (holder).bindRentItem(
                        item, isbnList
                    )

                    is CategoryItem -> {
                        val dummy = ContentModel(coverImage = item.coverImage)
                        holder.bindRentItem(dummy, isbnList)
                    }
                }


                else -> when (item) {
                    is ContentModel -> holder.bindFreeItem(item, isbnList)
                    is CategoryItem -> {
                        val dummy = ContentModel(coverImage = item.coverImage)
                        holder.bindFreeItem(dummy, isbnList)
                    }
                }
            }

        }

    }

    /**
     * UPDATE is the fragment listener handed to every holder except the message row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val UPDATE = listener

        return when (viewType) {
            // inflate the message item and return MessageViewHolder
            EMPTY_VIEW_TYPE -> {
                val msgView = inflater.inflate(R.layout.item_message_book, parent, false)
                MessageViewHolder(msgView)
            }

            // inflate only the filter card and return FilterViewHolder
            FILTER_VIEW_TYPE -> {
                val filterView = inflater.inflate(R.layout.item_book_filter, parent, false)
                FilterViewHolder(filterView, UPDATE)
            }

            // the remaining types all use ContentViewHolder with their own layout
            GRID_RENT_VIEW_TYPE -> inflater
                .inflate(R.layout.item_book_grid, parent, false)
                .let { ContentViewHolder(it, UPDATE) }

            GRID_POPULAR_VIEW_TYPE -> inflater
                .inflate(R.layout.item_popular_books_layout, parent, false)
                .let { ContentViewHolder(it, UPDATE) }

            else -> inflater
                .inflate(R.layout.item_book_grid_layout, parent, false)
                .let { ContentViewHolder(it, UPDATE) }
        }
    }


    /**
     * New rows start after the header and the existing items. Example: with 3 items, adding 2
     * notifies an insert of 2 rows at position 4, which are positions 4 and 5.
     */
    fun addItems(newItems: List<Any>) {
        val s = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(s + 1, newItems.size)
    }

}

// view types
private const val EMPTY_VIEW_TYPE = 0
private const val FILTER_VIEW_TYPE = 3
/**
 * Card rows use these two values or any other viewType, which falls through to the default grid
 * layout and bindFreeItem.
 */
private const val GRID_RENT_VIEW_TYPE = 42
private const val GRID_POPULAR_VIEW_TYPE = 80
