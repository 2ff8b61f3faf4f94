/*
 * Backs a vertical RecyclerView of content sections. Each SectionItem's display type picks its
 * row: an auto-scrolling banner pager, a carousel pager, or a titled section holding its own
 * nested list or grid. An empty list still yields one row that shows a fixed message, so row 0 is
 * a placeholder until the first section arrives, and several methods notify a change instead of an
 * insert for that reason. getItemViewType turns the display type into a number, onCreateViewHolder
 * picks the layout and holder from that number, and onBindViewHolder sets up pagers, header
 * visibility, preference colors and the nested adapter. The insert methods place each new section
 * by sectionType: recently-read at the top, book and magazine sections next, audiobook before any
 * video section, video last; an existing section of that kind is updated in place.
 */
package app.content

import android.graphics.Color
import android.os.Build
import android.text.SpannableString
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.R
import app.book.view.AutoScrollViewHolder
import app.book.view.BannerCarouselAdapter
import app.book.view.BannerPagerAdapter
import app.book.view.CarouselViewHolder
import app.book.view.PagePeekTransformer
import app.book.view.PlaceholderPagerAdapter
import app.content.model.ContentModel
import app.filter.BookListAdapter
import app.filter.MessageViewHolder
import app.filter.SwipeRefreshListFragment
import app.image.dpToPx
import app.image.highlightWord
import app.image.parseColorOrNull
import app.listener.FilterActionListener
import app.model.SectionItem
import app.preferences.AppPreferences
import app.style.SectionStyle as ContentTypeMapper
import app.util.SpanResolver
import app.search2.SearchEventManager
import me.relex.circleindicator.CircleIndicator3
import java.util.Locale
import kotlin.math.max
import viewbinding.ViewPagerBinding

/**
 * The fragment manager and lifecycle are passed into every pager holder so its fragment-based page
 * adapters can be built. The listener goes to every section holder. The callback and tracker reach
 * only rows built from the grid layout.
 */
class SectionAdapter<T>(
    private val fragmentManager: FragmentManager,
    private val lifecycle: Lifecycle,
    items: List<SectionItem<T>>? = null,
    private val listener: SwipeRefreshListFragment.Listener,
    private val callback: FilterActionListener? = null,
    private val tracker: SearchEventManager? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Public and mutable. Any change made from outside this class needs a matching notify call, or
     * the RecyclerView drifts from the data.
     */
    val items = ArrayList<SectionItem<T>>()
    /**
     * Title size in sp, read each time a section row is bound. A change affects only rows bound
     * afterwards. Values below 28 also fix the title height, as shown at the end of
     * onBindViewHolder.
     */
    var titleTextSize: Int = 28

    /**
     * The constructor list is copied into the adapter's own list, so later changes to the caller's
     * list are not seen here.
     */
    init {
        items?.let {
            this.items.clear()
            this.items.addAll(it)
        }
    }

    /**
     * An empty list still reports one row, the placeholder, so the RecyclerView never shows zero
     * rows. Three sections give 3, and none gives 1.
     */
    override fun getItemCount() = max(1, items.size)

    override fun getItemViewType(position: Int): Int {
        // The placeholder row gets type 0, which onCreateViewHolder maps to the message holder.
        if (position == 0 && items.isEmpty()) return 0
        val displayTypeStr = items[position].displayType
        // Matching is case-insensitive, so "style_license_book" also takes the mapper path. The
        // mapper itself is still given the string in its original case.
        val displayType = displayTypeStr.uppercase(Locale.US)
        return when (displayType) {
            "STYLE_BANNER_SQUARE",
            "STYLE_LEGACY_BANNER_INDICATOR",
            "STYLE_LICENSE_AUDIOBOOK",
            "STYLE_LICENSE_BOOK",
            "STYLE_LICENSE_MAGAZINE",
            "STYLE_LICENSE_VIDEO" -> try {
                // Only these six display types can yield a type other than 1. The mapper's result
                // selects the pager holders (30, 31), the square section layout (60–63) or the
                // grid layout for any other number.
                ContentTypeMapper.toViewType(ContentTypeMapper.parse(displayTypeStr))
            } catch (e: Throwable) {
                e.printStackTrace()
                // If the mapper throws for any reason, the row falls back to type 1, the standard
                // grid section.
                1
            }
            else -> 1
        }
    }
    /**
     * Binds one row according to its holder class. An unknown holder class, including the message
     * holder once sections exist, is left untouched by the when below.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The placeholder row only shows the fixed empty-list message; there is no section to
        // read.
        if (position == 0 && items.isEmpty()) {
            (holder as? MessageViewHolder)?.showMessage("ไม่มีรายการ")
            return
        }
        val sectionItem = items[position]
        val sectionSubtitle = sectionItem.sectionSubtitle
        // Entries that are not ContentModel are dropped for the pagers. The header thresholds
        // further down still count the unfiltered sectionData.
        val sectionData: List<ContentModel> = sectionItem.sectionData.mapNotNull { it as? ContentModel }
        when (holder) {
            is AutoScrollViewHolder -> {
                // The holder's list is refilled on every bind because RecyclerView reuses holders
                // across sections.
                holder.items.clear()
                holder.items.addAll(sectionData)
                with(holder.binding) {
                    pager.apply {
                        setPadding(0, 0, 0, 0)
                        val pageMargin = 8.dpToPx()
                        setPageTransformer(PagePeekTransformer(pageMargin))
                        clipToPadding = false
                        offscreenPageLimit = 3
                        adapter = BannerPagerAdapter(
                            fragmentManager = holder.fragmentManager,
                            lifecycle = holder.lifecycle,
                            banners = ArrayList(sectionData)
                        )
                        // Unregistering first keeps a single registration of the same callback
                        // when a recycled holder is bound again. Without it, each rebind would add
                        // another call per page change.
                        unregisterOnPageChangeCallback(holder.pageListener)
                        registerOnPageChangeCallback(holder.pageListener)
                    }
                    // The indicator follows the secondary pager, which has a placeholder adapter
                    // over the same items. An IllegalArgumentException from this setup is only
                    // logged, and the main pager stays usable.
                    try {
                        secondaryPager.apply {
                            adapter = PlaceholderPagerAdapter(
                                fragmentManager = holder.fragmentManager,
                                lifecycle = holder.lifecycle,
                                items = ArrayList(sectionData)
                            )
                        }
                        indicator.setViewPager(secondaryPager)
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    }
                    // Opens on the third page. ViewPager2 clamps this to the last page when there
                    // are fewer than three items.
                    pager.setCurrentItem(2)
                }
            }
            is CarouselViewHolder -> {
                holder.items.clear()
                holder.items.addAll(sectionData)
                // The pager is reached through a lazy value that may hold null. In that case the
                // whole setup, including the final setCurrentItem, is skipped.
                holder.pagerLazy.value?.apply {
                    setPadding(0, 0, 0, 0)
                    setPageTransformer(PagePeekTransformer(null))
                    clipToPadding = false
                    offscreenPageLimit = 3
                    adapter = BannerCarouselAdapter(
                        fragmentManager = holder.fragmentManager,
                        lifecycle = holder.lifecycle,
                        banners = ArrayList(sectionData)
                    )
                    unregisterOnPageChangeCallback(holder.pageChangeCallback)
                    registerOnPageChangeCallback(holder.pageChangeCallback)
                }
                try {
                    holder.secondaryPagerLazy.value?.apply {
                        adapter = PlaceholderPagerAdapter(
                            fragmentManager = holder.fragmentManager,
                            lifecycle = holder.lifecycle,
                            items = ArrayList(sectionData)
                        )
                    }
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
                // Same start page as the auto-scroll banner, clamped by ViewPager2 when the
                // adapter has fewer than three pages.
                holder.pagerLazy.value?.setCurrentItem(2)
            }
            is SectionViewHolder -> {
                with(holder.itemView) {
                    try {
                        // INVISIBLE rather than GONE, so these controls keep their space in the
                        // header while hidden.
                        findViewById<Spinner?>(R.id.spinner)?.visibility = View.INVISIBLE
                        findViewById<TextView?>(R.id.textSummary)?.visibility = View.INVISIBLE
                        findViewById<TextView?>(R.id.textFilter)?.visibility = View.INVISIBLE
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    try {
                        // Display types in the holder's styleNames always lose the action button,
                        // before any per-type threshold is checked.
                        val isContentGroupFormat = holder.styleNames.contains(sectionItem.displayType)
                        val subtitle = findViewById<TextView?>(R.id.subtitle)
                        val title = findViewById<TextView?>(R.id.title)
                        val seeAllButton = findViewById<Button?>(R.id.seeAllButton)
                        // The toolbar is required. If the layout lacks it, the exception is caught
                        // at the end of this block, and the header text, colors and nested list
                        // are then not bound for this row.
                        val toolbar = findViewById<RelativeLayout>(R.id.toolbar)!!
                        if (isContentGroupFormat) {
                            SectionViewHolder.hideActionButton(this)
                        } else if (sectionItem.displayType == "STYLE_CATEGORY_BOOK_GRID") {
                            toolbar.isVisible = false
                        } else {
                            when (sectionItem.displayType) {
                                "STYLE_POPULAR",
                                "STYLE_FAVOURITE_BOOK",
                                "STYLE_FAVOURITE_BOOK_ALL",
                                "STYLE_FAVOURITE_BOOK_TEXT",
                                "STYLE_FAVOURITE_BOOK_BUTTON" -> {
                                    // These favourite and popular styles show "see all" only with
                                    // six or more entries: 6 shows it, 5 hides it. If this is the
                                    // adapter's only section, the title, subtitle and button are
                                    // also removed.
                                    if (sectionItem.sectionData.size >= 6) {
                                        holder.showActionButton(this, sectionItem)
                                        subtitle?.isVisible = true
                                        title?.isVisible = true
                                    } else {
                                        SectionViewHolder.hideActionButton(this)
                                        // With a single section on screen, a header for a short
                                        // list is dropped entirely instead of only losing its
                                        // button.
                                        if (items.size == 1) {
                                            subtitle?.isGone = true
                                            title?.isGone = true
                                            seeAllButton?.isGone = true
                                        }
                                    }
                                }
                                "STYLE_SLIDE_SUBCATEGORY",
                                "STYLE_SEARCH_RESULT_AUDIO_BOOK",
                                "STYLE_SEARCH_RESULT_BOOK" -> {
                                    // Strictly more than three entries are needed here, so 4 shows
                                    // the button and 3 hides it.
                                    if (sectionItem.sectionData.size > 3) {
                                        holder.showActionButton(this, sectionItem)
                                        subtitle?.isVisible = true
                                        title?.isVisible = true
                                    } else {
                                        SectionViewHolder.hideActionButton(this)
                                        if (items.size == 1) {
                                            subtitle?.isGone = true
                                            title?.isGone = true
                                            seeAllButton?.isGone = true
                                        }
                                    }
                                }
                                "STYLE_MAGAZINE_SET",
                                "STYLE_SEARCH_RESULT_VIDEO" -> {
                                    // Any section with two or more entries gets the button.
                                    if (sectionItem.sectionData.size > 1) {
                                        holder.showActionButton(this, sectionItem)
                                        subtitle?.isVisible = true
                                        title?.isVisible = true
                                    } else {
                                        SectionViewHolder.hideActionButton(this)
                                        if (items.size == 1) {
                                            subtitle?.isGone = true
                                            title?.isGone = true
                                            seeAllButton?.isGone = true
                                        }
                                    }
                                }
                                "STYLE_CATEGORY_MAGAZINE",
                                "STYLE_CATEGORY_AUDIO_BOOK",
                                "STYLE_CATEGORY_VIDEO",
                                "STYLE_CATEGORY_BOOK" -> {
                                    // BIBLIOGRAPHY licenses always show the button, whatever the
                                    // entry count. Other category sections need two or more
                                    // entries.
                                    if (sectionItem.licenseType == "BIBLIOGRAPHY") {
                                        holder.showActionButton(this, sectionItem)
                                        subtitle?.isVisible = true
                                        title?.isVisible = true
                                    } else if (sectionItem.sectionData.size > 1) {
                                        holder.showActionButton(this, sectionItem)
                                        subtitle?.isVisible = true
                                        title?.isVisible = true
                                    } else {
                                        SectionViewHolder.hideActionButton(this)
                                        if (items.size == 1) {
                                            subtitle?.isGone = true
                                            title?.isGone = true
                                            seeAllButton?.isGone = true
                                        }
                                    }
                                }
                                "CONTENT_WITH_TITLE" -> {
                                    // Needs seven or more entries, one more than the favourite
                                    // styles above.
                                    if (sectionItem.sectionData.size > 6) {
                                        holder.showActionButton(this, sectionItem)
                                        subtitle?.isVisible = true
                                        title?.isVisible = true
                                    } else {
                                        SectionViewHolder.hideActionButton(this)
                                        if (items.size == 1) {
                                            subtitle?.isGone = true
                                            title?.isGone = true
                                            seeAllButton?.isGone = true
                                        }
                                    }
                                }
                                else -> holder.showActionButton(this, sectionItem)
                            }
                        }
                        // The segment type is checked after the display-type rules and can undo
                        // them: these segments always lose the action button, even if it was just
                        // shown.
                        val type = when (sectionItem.segmentType) {
                            "CUSTOM_BANNER",
                            "POPULAR_CONTENT",
                            "RECOMMEND_CONTENT" -> true
                            else -> false
                        }
                        if (type) {
                            SectionViewHolder.hideActionButton(this)
                            if (items.size == 1) {
                                subtitle?.isGone = true
                                title?.isGone = true
                                seeAllButton?.isGone = true
                            }
                        }
                        // The title text always comes from the section. Its color changes only if
                        // the preference holds a parsable color; otherwise the layout's color
                        // stays.
                        title?.apply {
                            text = sectionItem.sectionTitle
                            val newColor = AppPreferences.getString("pref_color_section_title")
                                .parseColorOrNull()
                            // Leaves the apply block early when the preference gives no usable
                            // color.
                            val c = newColor ?: return@apply
                            setTextColor(c)
                        }
                        // Visibility set here overrides what the header rules above chose for the
                        // subtitle. Non-null text shows it, and null hides it.
                        subtitle?.run {
                            val readingTimeLabel = this@with.context.getString(R.string.txt_reading_time_label)
                            // Both colors fall back to red when their preference is missing or
                            // cannot be parsed.
                            val sectionSubtitleColor =
                                (AppPreferences.getString("pref_color_section_subtitle")
                                    .parseColorOrNull()
                                    ?: Color.RED)
                            val secondaryColor =
                                (AppPreferences.getString("pref_color_secondary")
                                    .parseColorOrNull()
                                    ?: Color.RED)
                            // License sections get a smaller subtitle. The text is drawn in the
                            // secondary color and built by highlightWord from the subtitle color,
                            // the subtitle and the reading-time label.
                            when (sectionItem.displayType) {
                                "STYLE_LICENSE_VIDEO",
                                "STYLE_LICENSE_MAGAZINE",
                                "STYLE_LICENSE_BOOK",
                                "STYLE_LICENSE_AUDIOBOOK" -> {
                                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                                    if (sectionSubtitle != null) {
                                        setTextColor(secondaryColor)
                                        val ss: SpannableString? = highlightWord(
                                            sectionSubtitleColor,
                                            sectionSubtitle,
                                            readingTimeLabel
                                        )
                                        text = ss
                                        isVisible = true
                                    } else isGone = true
                                }
                                else -> {
                                    // All other styles show the subtitle as plain text at 14sp in
                                    // the subtitle color.
                                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                                    if (sectionSubtitle != null) {
                                        text = sectionSubtitle
                                        setTextColor(sectionSubtitleColor)
                                        isVisible = true
                                    } else isGone = true
                                }
                            }
                        }
                        // The nested list is optional in the layout. Its shape depends on the span
                        // count resolved for the section: 0 means a horizontal row, anything else
                        // a grid.
                        findViewById<RecyclerView?>(R.id.recyclerView)?.run {
                            val gridCount = SpanResolver.resolve(sectionItem)
                            // A zero span count gives a horizontally scrolling ContentAdapter that
                            // gets the holder's listener, callback and tracker.
                            if (gridCount == 0) {
                                adapter = ContentAdapter(
                                    sectionItem,
                                    holder.listener,
                                    holder.callback,
                                    holder.tracker
                                )
                                this.layoutManager = LinearLayoutManager(this@with.context).apply {
                                    orientation = RecyclerView.HORIZONTAL
                                }
                                // Display types not listed here keep whatever padding the view
                                // already has.
                                when (sectionItem.displayType) {
                                    in ArrayList(
                                        listOf(
                                            "STYLE_SEARCH_RESULT_AUDIO_BOOK",
                                            "STYLE_SEARCH_RESULT_CREATOR",
                                            "STYLE_SEARCH_RESULT_BOOK",
                                            "STYLE_SEARCH_RESULT_TAG",
                                            "STYLE_SLIDE_RELATED_BOOK",
                                            "STYLE_SLIDE_RECENTLY_READ",
                                            "STYLE_SLIDE_SUBCATEGORY",
                                            "STYLE_SLIDE_SPONSOR_LARGE",
                                            "STYLE_SLIDE_SPONSOR_SMALL"
                                        )
                                    ) -> {
                                        setPadding(8.dpToPx(), 0, 8.dpToPx(), 16.dpToPx())
                                    }
                                    "STYLE_SLIDE_RELATED_VIDEO" -> {
                                        // Only the top padding changes, and it is negative to pull
                                        // the list up; the other sides keep their current values.
                                        setPadding(paddingLeft, (-3).dpToPx(), paddingRight, paddingBottom)
                                    }
                                    "STYLE_SLIDE_LEGACY_BOOK_TITLE" -> {
                                        setPadding(12.dpToPx(), 0, 12.dpToPx(), 16.dpToPx())
                                    }
                                }
                            } else {
                                // The grid path maps the display type to a numeric view type with
                                // the same mapper that getItemViewType uses. Unlike
                                // getItemViewType, it does not filter by display type first.
                                val viewType = sectionItem.displayType
                                val viewTypeInt = try {
                                    val contentType = ContentTypeMapper.parse(viewType)
                                    ContentTypeMapper.toViewType(contentType)
                                } catch (e: IllegalArgumentException) {
                                    e.printStackTrace()
                                    // An unrecognized display type falls back to view type 10 for
                                    // the inner adapter.
                                    10
                                }
                                val contentItems = sectionItem.sectionData
                                val contentAdapter = BookListAdapter(
                                    viewTypeInt,
                                    contentItems,
                                    holder.listener
                                )
                                // The span count comes from the inner adapter. The adapter has to
                                // be built before the layout manager.
                                val spanSize = contentAdapter.getSpanSize()
                                adapter = contentAdapter
                                layoutManager = GridLayoutManager(this@with.context, spanSize).apply {
                                    // These inner view types scroll sideways; every other type
                                    // scrolls vertically.
                                    orientation = when (viewTypeInt) {
                                        100,
                                        106,
                                        6,
                                        109,
                                        110,
                                        2 -> RecyclerView.HORIZONTAL
                                        else -> RecyclerView.VERTICAL
                                    }
                                }
                                // Grid padding first pulls the list up by 4dp at the top.
                                setPadding(
                                    8.dpToPx(),
                                    (-4).dpToPx(),
                                    8.dpToPx(),
                                    16.dpToPx()
                                )
                                // View type 61 then replaces that with a zero top inset, keeping
                                // the same sides and bottom.
                                if (viewTypeInt == 61) {
                                    try {
                                        setPadding(
                                            8.dpToPx(),
                                            0.dpToPx(),
                                            8.dpToPx(),
                                            16.dpToPx()
                                        )
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                // Runs outside the try above, so the title size is applied even when header
                // binding failed.
                val textSize: Int = titleTextSize
                holder.itemView.findViewById<TextView>(R.id.title)?.let { textView ->
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
                    // Titles below the default size of 28 get a fixed height of 50dp. On Android P
                    // and later they also get the line-height adjustment.
                    if (textSize < 28) {
                        val layoutParams =
                            textView.layoutParams
                        layoutParams.height = 50.dpToPx()
                        textView.layoutParams = layoutParams
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            LineHeightHelper.applyLineHeight(textView)
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the view type from getItemViewType into a holder. 0 gives the message row, 30 and 31
     * the pagers, 60–63 the square layout, and any other number the grid layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == 0) return MessageViewHolder(
            inflater.inflate(R.layout.viewholder_book_list_message, parent, false)
        )
        return when (viewType) {
            // The carousel holder inflates its layout and finds its pagers itself; only the
            // fragment manager and lifecycle are passed in.
            31 -> CarouselViewHolder(
                itemView = inflater.inflate(
                    R.layout.viewholder_section_carousel_banner,
                    parent,
                    false
                ),
                fragmentManager = fragmentManager,
                lifecycle = lifecycle
            )

            // The auto-scroll holder needs a binding built by hand. Each child view is looked up
            // in turn, and the first missing one stops construction.
            30 -> {
                val view = inflater.inflate(
                    R.layout.viewholder_section_view_pager,
                    parent,
                    false
                )
                // id of the child view that is looked up, reported if it is missing
                var missingId = R.id.indicator
                // The lookups run in order: indicator, then main pager, then secondary pager.
                // missingId is updated before each one so the error names the view that failed.
                val indicator = ViewBindings.findChildViewById<CircleIndicator3>(view, R.id.indicator)
                if (indicator != null) {
                    missingId = R.id.pager
                    val pager = ViewBindings.findChildViewById<ViewPager2>(view, R.id.pager)
                    if (pager != null) {
                        missingId = R.id.pagerSecondary
                        val secondaryPager = ViewBindings.findChildViewById<ViewPager2>(view, R.id.pagerSecondary)
                        if (secondaryPager != null) {
                            // The cast requires the inflated root to be a FrameLayout.
                            val binding = ViewPagerBinding(view as FrameLayout, indicator, pager, secondaryPager)
                            return AutoScrollViewHolder(
                                binding = binding,
                                fragmentManager = fragmentManager,
                                lifecycle = lifecycle
                            )
                        }
                    }
                }
                // Reached only if one of the three child views is missing. The message contains
                // that view's resource name.
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            // These four view types share the square layout and get no callback or tracker.
            63,
            62,
            61,
            60 -> SectionViewHolder(
                itemView = inflater.inflate(
                    R.layout.viewholder_section_book_square,
                    parent,
                    false
                ),
                listener = listener,
                callback = null,
                tracker = null
            )
            else -> SectionViewHolder(
                itemView = inflater.inflate(
                    R.layout.viewholder_section_book_grid,
                    parent,
                    false
                ),
                listener = listener,
                callback = callback,
                tracker = tracker
            )
        }
    }

    /**
     * Adds a section at the end of the list.
     */
    fun appendItem(sectionItem: SectionItem<T>) {
        try {
            items.add(sectionItem)
            // When the list was empty, row 0 changes from the placeholder into this section and
            // the count stays 1, so a change is notified for row 0 instead of an insert.
            notifyItemChanged(0)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces the section at i, but only notifies when a visible difference is detected. An index
     * out of range throws and is caught, so nothing happens.
     */
    fun replaceItem(i: Int, sectionItem: SectionItem<T>) {
        try {
            // Despite its name, this holds the section currently stored at i.
            val newItem = items[i]
            val newSectionData = sectionItem.sectionData
            val oldSectionData = newItem.sectionData
            // A different entry count always counts as a change. For example, 4 stored entries and
            // 5 new ones replace the section at once.
            if (oldSectionData.size != newSectionData.size) {
                items[i] = sectionItem
                notifyItemChanged(i)
                return
            }
            // For equal sizes, three things are compared: license IDs in order, the subtitle and
            // the reading progression values in order. Non-ContentModel entries and null values
            // are left out of both lists.
            val o1: List<String> = oldSectionData.mapNotNull {
                (it as? ContentModel)?.licenseId
            }
            val o2: List<String> = newSectionData.mapNotNull {
                (it as? ContentModel)?.licenseId
            }
            val e1: Boolean = newItem.sectionSubtitle == sectionItem.sectionSubtitle
            val b1: List<Float> = oldSectionData.mapNotNull {
                (it as? ContentModel)?.progression
            }
            val b2: List<Float> = newSectionData.mapNotNull {
                (it as? ContentModel)?.progression
            }
            val e2 = (b1 == b2)
            // Replacement is skipped only when all three match. Progression moving from 0.2 to 0.5
            // on the same books still replaces and rebinds the row. Changes to other fields alone
            // are not picked up.
            if (o1 == o2 && e1 && e2) {
                /**
                 * skipped
                 */
            } else {
                items[i] = sectionItem
                notifyItemChanged(i)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Removes the top section, but only when its sectionType marks it as recently read. Any other
     * first section is left alone.
     */
    fun removeRecentlyReadItem() {
        try {
            val type: String? = items.getOrNull(0)?.sectionType
            if (type == "STYLE_SLIDE_RECENTLY_READ") {
                items.removeAt(0)
                // Removing the only section leaves the placeholder row at 0, so the count stays 1.
                if (items.isEmpty()) notifyItemChanged(0) else notifyItemRemoved(0)
            } else {
                /**
                 * skipped
                 */
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Places an audiobook section. An existing audiobook section is updated in place. Otherwise
     * the new one goes just before the video section, or at the end if there is none.
     */
    fun insertAudioBookItem(sectionItem: SectionItem<T>) {
        try {
            // Only the types matter for the position search.
            val list1 = items.map { it.sectionType } as ArrayList<String>
            val movedIndex: Int = indexOfAudioBookSection(
                list = list1
            )
            val list2: List<String> = items.map { it.sectionType }
            val isFull = list2.contains("STYLE_LICENSE_AUDIOBOOK")
            run {
                // On an empty list the section replaces the placeholder through appendItem.
                if (items.isEmpty()) {
                    return@run appendItem(sectionItem)
                }
                // A negative index only comes from a failed lookup, and then nothing is inserted.
                // Example: types [BOOK, VIDEO] give index 1, so the audiobook lands between them
                // and video moves to 2.
                if (movedIndex >= 0) {
                    if (isFull) {
                        replaceItem(movedIndex, sectionItem)
                    } else {
                        items.add(movedIndex, sectionItem)
                        notifyItemInserted(movedIndex)
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Places a magazine section. An existing one is updated in place. Otherwise the position comes
     * from indexOfMagazineSection, which puts it after the book section or the recently-read
     * slide.
     */
    fun insertMagazineItem(sectionItem: SectionItem<T>) {
        try {
            val list1 = items.map { it.sectionType } as ArrayList<String>
            val movedIndex: Int = indexOfMagazineSection(
                list = list1
            )
            val list2: List<String> = items.map { it.sectionType }
            val isFull = list2.contains("STYLE_LICENSE_MAGAZINE")
            run {
                if (items.isEmpty()) {
                    return@run appendItem(sectionItem)
                }
                // Example: types [RECENTLY_READ, BOOK, VIDEO] give index 2, so the magazine goes
                // after the book section.
                if (movedIndex >= 0) {
                    if (isFull) {
                        replaceItem(movedIndex, sectionItem)
                    } else {
                        items.add(movedIndex, sectionItem)
                        notifyItemInserted(movedIndex)
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Recently-read always belongs at position 0. When such a section already exists anywhere, the
     * list is left unchanged and the new data is handed to onExisting with index 0.
     */
    fun insertRecentlyReadItem(
        sectionItem: SectionItem<T>,
        onExisting: (movedIndex: Int, movedItems: List<T>) -> Unit
    ) {
        val list: List<String> = items.map { it.sectionType }
        // The search covers the whole list, not only position 0.
        val isFull = list.contains("STYLE_SLIDE_RECENTLY_READ")
        run {
            if (isFull) {
                return@run onExisting(0, sectionItem.sectionData)
            }
            // On an empty list the placeholder row becomes this section, so row 0 is changed
            // rather than inserted.
            if (items.isEmpty()) {
                items.add(0, sectionItem)
                notifyItemChanged(0)
            } else {
                items.add(0, sectionItem)
                notifyItemInserted(0)
            }
        }
    }

    /**
     * Places a video section. An existing one is updated in place, and otherwise it is appended
     * after every other section.
     */
    fun insertVideoItem(sectionItem: SectionItem<T>) {
        try {
            val list1 = items.map { it.sectionType } as ArrayList<String>
            val movedIndex: Int = indexOfVideoSection(
                list = list1
            )
            val list2: List<String> = items.map { it.sectionType }
            val isFull = list2.contains("STYLE_LICENSE_VIDEO")
            run {
                if (items.isEmpty()) {
                    return@run appendItem(sectionItem)
                }
                // A non-negative index means a video section was found at that position.
                if (movedIndex >= 0) {
                    if (isFull) {
                        replaceItem(movedIndex, sectionItem)
                    } else {
                        items.add(movedIndex, sectionItem)
                        notifyItemInserted(movedIndex)
                    }
                    return@run
                }
                // With no video section yet, the new one goes at the end and that last position is
                // notified as inserted.
                val size = items.size
                items.add(size, sectionItem)
                notifyItemInserted(size)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Returns the existing audiobook position, else the video position so the audiobook goes
         * in front of it, else the list size so it is appended. -1 is returned only when an
         * exception occurs.
         */
        private fun indexOfAudioBookSection(list: ArrayList<String>): Int {
            return try {
                when {
                    list.contains("STYLE_LICENSE_AUDIOBOOK") -> {
                        list.indexOf("STYLE_LICENSE_AUDIOBOOK")
                    }
                    else -> {
                        // Example: [BOOK, MAGAZINE] has no video section, so the result is 2, the
                        // end of the list.
                        val videoIndex = indexOfVideoSection(list)
                        if (videoIndex >= 0) videoIndex else list.size
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                -1
            }
        }

        /**
         * A static helper that works on the adapter's public items list directly. It follows the
         * same rules as the instance insert methods: append when empty, replace an existing book
         * section, or insert at the computed position.
         */
        fun <T> insertBookItem(adapter: SectionAdapter<T>, sectionItem: SectionItem<T>) {
            try {
                val items = adapter.items
                val list1 = items.map { it.sectionType } as ArrayList<String>
                val movedIndex: Int = indexOfBookSection(list1)
                val list2: List<String> = items.map { it.sectionType }
                val isFull = list2.contains("STYLE_LICENSE_BOOK")
                // The empty check runs before the index is used; appendItem then turns the
                // placeholder row into this section.
                if (items.isEmpty()) {
                    adapter.appendItem(sectionItem)
                } else if (movedIndex >= 0) {
                    if (isFull) {
                        adapter.replaceItem(movedIndex, sectionItem)
                    } else {
                        items.add(movedIndex, sectionItem)
                        adapter.notifyItemInserted(movedIndex)
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        /**
         * Gives the existing book section's index. Otherwise it gives 1 when a recently-read slide
         * sits on top, so the book goes below it, and 0 in all other cases.
         */
        fun indexOfBookSection(list: ArrayList<String>): Int {
            return try {
                when {
                    list.contains("STYLE_LICENSE_BOOK") -> list.indexOf("STYLE_LICENSE_BOOK")
                    // Example: [RECENTLY_READ, VIDEO] gives 1, and [VIDEO] gives 0.
                    list.firstOrNull() == "STYLE_SLIDE_RECENTLY_READ" -> 1
                    else -> 0
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                -1
            }
        }

        /**
         * Gives the existing magazine index. Otherwise it places the magazine after the book slot:
         * [BOOK, VIDEO] gives 1, [RECENTLY_READ, BOOK] gives 2, [RECENTLY_READ, VIDEO] gives 1 and
         * [VIDEO] gives 0.
         */
        fun indexOfMagazineSection(list: ArrayList<String>): Int {
            return try {
                when {
                    list.contains("STYLE_LICENSE_MAGAZINE") -> {
                        list.indexOf("STYLE_LICENSE_MAGAZINE")
                    }
                    else -> {
                        val index: Int = indexOfBookSection(list)
                        when {
                            // A result of 1 means either a book section at 1 or a recently-read
                            // slide on top with no book. The magazine follows the book only when
                            // one really exists.
                            index == 1 -> {
                                if (list.contains("STYLE_LICENSE_BOOK")) index + 1 else index
                            }
                            list.firstOrNull() == "STYLE_LICENSE_BOOK" -> index + 1
                            // Covers a recently-read slide on top with a book section further
                            // down, e.g. [RECENTLY_READ, VIDEO, BOOK] gives 1.
                            list.firstOrNull() == "STYLE_SLIDE_RECENTLY_READ" -> 1
                            else -> 0
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                -1
            }
        }

        /**
         * The only index helper that reports absence: -1 when no video section exists.
         * insertVideoItem then appends, and indexOfAudioBookSection falls back to the list size.
         */
        fun indexOfVideoSection(list: ArrayList<String>): Int {
            return try {
                when {
                    list.contains("STYLE_LICENSE_VIDEO") -> list.indexOf("STYLE_LICENSE_VIDEO")
                    else -> -1
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                -1
            }
        }
    }
}
