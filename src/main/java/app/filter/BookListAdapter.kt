/*
 * Adapts a mixed list of ContentModel and CategoryItem rows to a RecyclerView, where one listType
 * picks both the row layout and the binding code for every row. onCreateViewHolder inflates a
 * layout for each type, and onBindViewHolder routes each item to a ContentViewHolder bind method.
 * Where a type needs a model, a CategoryItem is wrapped into a ContentModel that carries only its
 * cover image. Download-aware types record their holder in holdersByLicense while binding, and
 * when a listener is supplied the init block observes a shared download view model and uses that
 * map to update progress bars, labels and click handlers in place. An empty list shows a single
 * message row instead.
 */
package app.filter

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.book.view.ContentViewHolder
import app.book.view.ConsumeClickListener
import app.book.view.ConsumeLongClickListener
import app.book.view.ItemBookViewClickListener
import app.book.view.ItemClickListener
import app.book.view.OwnerLongClickListener
import app.book.view.PhotoActionClickListener
import app.book.view.PhotoSelectClickListener
import app.book.view.MagazineLicenseMoreClickListener
import app.content.model.ContentModel
import app.filter.SwipeRefreshListFragment.Listener
import app.image.dpToPx
import app.image.formatClock
import app.image.loadImage
import app.image.parseColorOrNull
import app.image.timeUntil
import app.image.trimTimeString
import app.model.CategoryItem
import app.preferences.AppPreferences
import app.ui.helpers.ViewBinders
import app.util.format.MessageFormatter
import kotlin.math.roundToInt

/**
 * T only types the initial list; rows are stored as Any so ContentModel and CategoryItem can share
 * one list. listType is a var that getItemViewType, onBindViewHolder and both observers read at
 * each call, so changing it affects later bindings and later updates.
 */
class BookListAdapter<T>(
    var listType: Int,
    initialItems: List<T>?,
    val listener: Listener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list of rows. The bind code checks or casts each element, so only ContentModel and
     * CategoryItem get a binding. Within this class it is filled only in init.
     */
    val items = ArrayList<Any>()
    /**
     * Maps a licence id to the holder last bound for it. It is written by the bind paths for types
     * 61, 63, 62 and 60 and read by both observers, and a later bind for the same id overwrites
     * the earlier holder.
     */
    val holdersByLicense = mutableMapOf<String, RecyclerView.ViewHolder>()

    init {
        // A null initial list leaves items empty, so the adapter starts with the placeholder row.
        // The unchecked cast only relabels the list and does not convert its elements.
        initialItems?.let { newItems ->
            items.clear()
            items.addAll(newItems as List<Any>)
        }

        // Observers are registered only when a listener exists. The view model is scoped to
        // lis.primaryOptions as its store owner, so adapters built with the same owner share one
        // download state, while lis.secondaryOptions is the lifecycle that bounds both
        // observations. The map is still empty at registration, so a value replayed on
        // registration finds no holder.
        listener?.let { lis ->
            // 1) Ensure we have download view model
            val downloadViewModel = ViewModelProvider(
                lis.primaryOptions,
                SwipeRefreshListFragment.DownloadViewModelFactory()
            ).get(SwipeRefreshListFragment.DownloadContentViewModel::class.java)
            // 2) Bind progress updates
            downloadViewModel.progressLiveData.observe(lis.secondaryOptions) {

                // Updates for a licenseId with no bound holder, or whose holder is not a
                // ContentViewHolder, are ignored.
                val localHolder = holdersByLicense[it.licenseId]

                if (localHolder is ContentViewHolder) {
                    when (listType) {
                        // it.progress is the posted fraction scaled to 0..100 and rounded, and
                        // it.total is 100 (see the Pair extensions at the end of the class). For
                        // example, fraction 0.425 gives progress 43, so the bar shows 43 of 100
                        // and the label is built from about 43.0 with a percent sign; fraction
                        // 0.004 rounds to 0, so the bar is hidden instead.
                        61, 62, 63, 60 -> {
                            localHolder.itemView.run {
                                it.let { it1 ->
                                    if (it1.progress > 0) {
                                        val pb = findViewById<ProgressBar>(R.id.progress)
                                        pb.max = it.total
                                        pb.progress = it.progress

                                        findViewById<TextView>(R.id.progress_label)
                                            .text = (MessageFormatter.roundToIntFloat(
                                            ((it1.progress).toDouble()) / ((it1.total).toDouble()) * 100).toString()
                                            .plus("%"))
                                    } else if (localHolder.itemView.findViewById<ProgressBar?>(R.id.progress) != null) {

                                        // INVISIBLE rather than GONE keeps the bar's space, so the
                                        // row layout does not shift when progress shows again.
                                        localHolder.itemView.findViewById<ProgressBar>(R.id.progress)
                                            .visibility = View.INVISIBLE
                                    }
                                }
                            }
                        }
                        // Same update for types 44, 45 and 46, but the lookups use safe calls so
                        // layouts without a progress bar are skipped. Inside apply the receiver is
                        // the ProgressBar, so max and progress set the bar while it still names
                        // the posted pair.
                        44, 45, 46 -> {
                            localHolder.itemView.run {

                                findViewById<ProgressBar>(R.id.progress)?.apply {

                                    it.let { it1 ->
                                        if (it1.progress > 0) {

                                            max = it.total
                                            progress = it.progress

                                            findViewById<TextView>(R.id.progress_label)
                                                ?.apply {

                                                    text = if (it1.progress > 0) (MessageFormatter.roundToIntFloat(
                                                        ((it1.progress).toDouble()) / ((it1.total).toDouble()) * 100).toString()
                                                        .plus("%")) else ""
                                                }
                                        } else if (localHolder.itemView.findViewById<ProgressBar?>(R.id.progress) != null) {

                                            localHolder.itemView.findViewById<ProgressBar>(R.id.progress)
                                                .visibility = View.INVISIBLE
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // 3) Bind terminate events
            downloadViewModel.terminatedLiveData.observe(lis.secondaryOptions) { model ->
                val licenseId = model.licenseId

                val holder = holdersByLicense[licenseId]
                // Only ContentViewHolder entries are acted on. The branch is chosen by the
                // adapter's current listType, not by the view type the holder was created with.
                if (holder is ContentViewHolder) {

                    val countLeft = model.countLeft
                    when (listType) {

                        // Type 8 only hides the button spinner once nothing is left.
                        8 -> {
                            if (countLeft == 0) {
                                holder.itemView.run {
                                    findViewById<ProgressBar>(R.id.button_progress).apply {

                                        visibility = View.INVISIBLE
                                    }
                                }
                            }
                        }
                        // Type 23 writes the reading order of the matching listed model after the
                        // fixed prefix, and makes the whole row open that model through
                        // ItemBookViewClickListener.
                        23 -> {
                            if (countLeft == 0) {
                                holder.itemView.run {

                                    model.model.apply {

                                        findViewById<TextView>(R.id.popular_desc)
                                            .text = "เล่มที่ " + this?.readOrder
                                    }
                                    setOnClickListener(ItemBookViewClickListener(holder, model.model))
                                }
                            } else {

                                // While items remain, the description stops taking clicks and
                                // ConsumeClickListener is set on the row.
                                holder.itemView.run {

                                    findViewById<TextView>(R.id.popular_desc)
                                        .isClickable = false
                                    setOnClickListener(ConsumeClickListener())
                                }
                            }
                        }
                        // Types 22 and 24 apply the same blocking as the else path of type 23, but
                        // only when the count is zero.
                        22 -> {
                            if (countLeft == 0) {
                                holder.itemView.run {
                                    findViewById<TextView>(R.id.popular_desc)
                                        .isClickable = false
                                    setOnClickListener(ConsumeClickListener())
                                }
                            }
                        }
                        24 -> {
                            if (countLeft == 0) {
                                holder.itemView.run {

                                    findViewById<TextView>(R.id.popular_desc)
                                        .isClickable = false
                                    setOnClickListener(ConsumeClickListener())
                                }
                            }
                        }
                        // These types only switch the row's click handler to
                        // ItemBookViewClickListener for the matched model; type 60 has its own
                        // branch with the same effect.
                        21, 61, 62, 63, 41, 40, 0, 43, 111 -> {
                            if (countLeft == 0) {
                                holder.itemView.run {

                                    setOnClickListener(ItemBookViewClickListener(holder, model.model))
                                }
                            }
                        }
                        60 -> {
                            if (countLeft == 0) {
                                holder.itemView.run {

                                    setOnClickListener(ItemBookViewClickListener(holder, model.model))
                                }
                            }
                        }
                        // Types 44 to 46 clear the percentage label, write the reading order into
                        // book_desc and set the click handler. The else path only sets the click
                        // handler.
                        44, 45, 46 -> {
                            if (countLeft == 0) {

                                holder.itemView.run {
                                    findViewById<TextView>(R.id.progress_label)
                                        ?.apply {

                                            text = ""
                                        }
                                    model.model.apply {

                                        findViewById<TextView>(R.id.book_desc)
                                            .text = "เล่มที่ " + this?.readOrder
                                        setOnClickListener(ItemBookViewClickListener(holder, model.model))
                                    }
                                }
                            } else {

                                holder.itemView.run {
                                    setOnClickListener(ItemBookViewClickListener(holder, model.model))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // At least 1, so an empty list still yields one row for the placeholder; three items give
        // 3.
        return items.size.coerceAtLeast(1)
    }

    // View type 0 is the empty-list placeholder
    override fun getItemViewType(position: Int): Int {
        // Every row of a non-empty list shares listType, so a listType of 0 would also select the
        // message layout.
        return if (position == 0 && items.isEmpty()) 0 else listType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Type 0 is tested before the layout table, so it gets a MessageViewHolder whatever
        // listType is.
        if (viewType == 0) {
            return inflater.inflate(R.layout.item_message_book, parent, false).let { MessageViewHolder(it) }
        }
        // Several types share a layout; for example, 44, 41 and 40 all inflate the rent layout.
        // Any type not listed here, such as 10 or 8, falls back to the legacy card layout.
        val layoutId = when (viewType) {
            22 -> R.layout.item_book_list_category_card_wide
            21 -> R.layout.item_book_list_category_card_compact
            111, 24, 23, 20 -> R.layout.item_book_list_category_card
            45 -> R.layout.item_book_list_free
            44 -> R.layout.item_book_list_rent
            93, 43, 91, 4 -> R.layout.item_book_list_popular_grid
            41 -> R.layout.item_book_list_rent
            40 -> R.layout.item_book_list_rent
            92, 81 -> R.layout.item_book_list_grid
            2 -> R.layout.item_book_list_popular
            6 -> R.layout.item_book_list_popular_with_bibliography
            61 -> R.layout.item_book_list_license_progress
            62, 60 -> R.layout.item_book_list_downloading
            63 -> R.layout.item_book_list_download_progress_card
            42 -> R.layout.item_book_list_favourite
            100 -> R.layout.item_book_list_legacy_popular_image
            101 -> R.layout.item_book_list_legacy_plain_card
            102 -> R.layout.item_book_list_legacy_popular_book_tag
            106 -> R.layout.item_book_list_legacy_popular_book
            109 -> R.layout.item_book_list_legacy_banner
            110 -> R.layout.item_book_list_legacy_banner_large
            else -> R.layout.item_book_list_legacy_card
        }
        // listener!! throws if the adapter was built without a listener, so a null listener works
        // only while the list is empty and just the placeholder is created.
        return inflater.inflate(layoutId, parent, false).let { ContentViewHolder(it, listener!!) }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Mirrors getItemViewType: the lone placeholder row gets a fixed message and nothing else
        // is bound.
        if (position == 0 && items.isEmpty()) {
            (holder as? MessageViewHolder)?.showMessage("ไม่มีรายการ")
            return
        }

        // A message holder in a non-empty list is returned without binding.
        if (holder !is ContentViewHolder) return

        // isLast is passed only to the favourites binding, type 42.
        val isLast = position == items.size - 1
        val item = items[position]

        // Build the item lists once (used by some bindings)
        val bookTitles = ArrayList(items.mapNotNull {
            when (it) {
                is ContentModel -> it
                else -> null
            }
        })
        // Holds only the bibliography entries. Type 6 passes it on; type 106 and the
        // CategoryItem path pass null.
        val bibOnlyTitles = ArrayList(items.mapNotNull {
            when (it) {
                is ContentModel -> if (it.contentType == "bibliography") it else null
                else -> null
            }
        })

        when (listType) {

            // For the category types, a ContentModel is first converted with
            // ContentModel.toCategoryItem. Anything that is not, or cannot become, a CategoryItem
            // gets the legacy card bound with nulls.
            111, 24, 23, 22, 21, 20 -> {
                Log.d("catLogTestSwipeRf", item.toString())
                when (item) {
                    is CategoryItem -> holder.bindCategory(item)
                    is ContentModel -> {
                        val converted = ContentModel.toCategoryItem(item)
                        if (converted != null) {
                            holder.bindCategory(converted)
                        } else {
                            holder.bindLegacyCard(null, null)
                        }
                    }
                    else -> holder.bindLegacyCard(null, null)
                }
            }

            // For the grid types, a CategoryItem becomes a ContentModel holding only its cover.
            // Any other item type binds nothing.
            92, 81 -> {
                when (item) {
                    is ContentModel -> holder.bindGridBook(item, bookTitles, false)
                    is CategoryItem -> {
                        val m = ContentModel(coverImage = item.coverImage)
                        holder.bindGridBook(m, bookTitles, false)
                    }
                }
            }

            61 -> {
                // The cast and the map entry sit outside try, so a non-ContentModel item here
                // throws. The entry is written before binding so that the observers can reach this
                // holder.
                val contentModel = item as ContentModel
                contentModel.licenseId?.let { holdersByLicense[it] = holder }

                try {
                    val mItemView = holder.itemView
                    // Card width is half the screen width in pixels; for example, 1080 px gives
                    // 540 px. The layout is then requested again so the new params take effect.
                    val width = mItemView.resources.displayMetrics.widthPixels
                    mItemView.layoutParams.width = width / 2
                    mItemView.requestLayout()

                    // Fraction 0.256 gives 26 and the label 26%. A fraction below 0.005 rounds to
                    // 0, and the label is left empty.
                    val progressValue = (contentModel.progressFraction * 100).roundToInt()

                    val progress = progressValue.toString() + "%"

                    val badgeView = mItemView.findViewById<TextView>(R.id.book_tag)
                    // Only the two listed statuses show the badge. Any other value, null included,
                    // hides it with GONE.
                    when (contentModel.rentalStatus) {
                        "expired" -> {
                            badgeView.text = "สื่อหมดอายุ"
                            badgeView.visibility = View.VISIBLE
                        }
                        "nearExpire" -> {
                            badgeView.text = "สื่อกำลังหมดอายุ"
                            badgeView.visibility = View.VISIBLE
                        }
                        else -> {
                            badgeView.visibility = View.GONE
                        }
                    }

                    ViewBinders.bindCoverImage(mItemView, contentModel.title, contentModel.coverImage)
                    mItemView.findViewById<TextView>(R.id.progress_label)?.apply {
                        text = if (progressValue > 0) progress else ""
                        // The colour comes from preferences; when it does not parse, the current
                        // text colour stays.
                        parseColorOrNull(AppPreferences.getString("pref_color_license_progress"))
                            ?.let { setTextColor(it) }
                    }
                    mItemView.findViewById<TextView>(R.id.book_desc)?.apply {
                        text = contentModel.expireDate?.let { timeUntil(it) } ?: ""
                        parseColorOrNull(AppPreferences.getString("pref_color_license_expire"))
                            ?.let { setTextColor(it) }
                    }
                    mItemView.findViewById<TextView>(R.id.book_title)?.apply {
                        // Prefer the media length as a clock, else the trimmed duration text
                        text = if ((contentModel.mediaLength ?: 0L) > 0L) {
                            contentModel.mediaLength?.let { formatClock(it) } ?: "0:00"
                        } else {
                            // Reached when mediaLength is null or not above 0. A null duration
                            // then falls back to 0:00.
                            contentModel.duration?.let { trimTimeString(it) } ?: "0:00"
                        }
                    }

                    val moreView = mItemView.findViewById<ImageView>(R.id.more)

                    // The more icon gets PhotoSelectClickListener, which is handed the icon view
                    // itself. The row gets ItemClickListener, and long presses get
                    // ConsumeLongClickListener.
                    mItemView.findViewById<ImageView>(R.id.more).setOnClickListener(
                        PhotoSelectClickListener(
                            holder,
                            contentModel,
                            moreView
                        )
                    )
                    mItemView.setOnClickListener(
                        ItemClickListener(
                            holder, contentModel, mItemView, 0
                        )
                    )
                    mItemView.setOnLongClickListener(ConsumeLongClickListener())
                } catch (t: Throwable) {
                    // Any failure during binding is only printed, so the row keeps whatever was
                    // set before the failing step.
                    t.printStackTrace()
                }

            }
            63 -> { // ---- PROGRESS (downloading) card ----
                val contentModel = item as ContentModel
                // Same registration rule as type 61. Below, the card is set to a third of the
                // screen width; for example, 1080 px gives 360 px.
                contentModel.licenseId?.let { holdersByLicense[it] = holder }

                try {
                    val mItemView = holder.itemView

                    val width = mItemView.resources.displayMetrics.widthPixels
                    mItemView.layoutParams.width = width / 3
                    mItemView.requestLayout()

                    // Both the indeterminate and determinate drawables of this bar take the
                    // primary colour with SRC_ATOP, falling back to light grey when the preference
                    // does not parse.
                    mItemView.findViewById<ProgressBar>(R.id.anm)?.apply {
                        val primary = parseColorOrNull(AppPreferences.getString("pref_color_primary"))
                            ?: Color.LTGRAY
                        val mode = PorterDuff.Mode.SRC_ATOP
                        indeterminateDrawable.setColorFilter(PorterDuffColorFilter(primary, mode))
                        progressDrawable.setColorFilter(PorterDuffColorFilter(primary, mode))
                    }

                    mItemView.findViewById<TextView>(R.id.book_tag)?.let { badgeView ->
                        when (contentModel.rentalStatus) {
                            "expired" -> {
                                badgeView.text = "สื่อหมดอายุ"
                                badgeView.visibility = View.VISIBLE
                            }
                            "nearExpire" -> {
                                badgeView.text = "สื่อกำลังหมดอายุ"
                                badgeView.visibility = View.VISIBLE
                            }
                            else -> {
                                badgeView.visibility = View.GONE
                            }
                        }
                    }

                    mItemView.findViewById<ProgressBar>(R.id.progressBar)?.let { pb ->
                        val primary = parseColorOrNull("#00A980") ?: Color.LTGRAY
                        pb.progressTintList = ColorStateList.valueOf(primary)
                        val fraction = contentModel.progressFraction
                        // toInt truncates, unlike the rounded label below. Fraction 0.059 gives 5,
                        // which is not above 5, so the bar stays hidden; it shows, animated, only
                        // for downloaded items above 5.
                        val progressInt = (100 * fraction).toInt()
                        if (contentModel.isDownloaded && progressInt > 5) {
                            pb.setProgress(progressInt, true)
                            pb.visibility = View.VISIBLE
                        } else {
                            pb.visibility = View.GONE
                        }
                    }

                    val progressValue = (contentModel.progressFraction * 100).roundToInt()

                    val progress = progressValue.toString() + "%"

                    // Gives the cover a shared-element transition name built from the licence id.
                    // A null cover is loaded as an empty string.
                    val book_image = mItemView.findViewById<ImageView>(R.id.book_image)?.apply {
                        alpha = 1f
                        transitionName = "details-${contentModel.licenseId}"
                        loadImage(
                            contentModel.coverImage ?: "", dpToPx(4)
                        )
                    }

                    mItemView.findViewById<TextView>(R.id.progress_label)?.apply {
                        text = if (progressValue > 0) progress else ""
                        parseColorOrNull(AppPreferences.getString("pref_color_license_progress"))
                            ?.let { setTextColor(it) }
                    }
                    mItemView.findViewById<TextView>(R.id.book_desc)?.apply {
                        text = contentModel.expireDate?.let { timeUntil(it) } ?: ""
                        parseColorOrNull(AppPreferences.getString("pref_color_license_expire"))
                            ?.let { setTextColor(it) }
                    }

                    val moreView = mItemView.findViewById<ImageView>(R.id.more)

                    mItemView.findViewById<ImageView>(R.id.more).setOnClickListener(
                        MagazineLicenseMoreClickListener(
                            holder,
                            contentModel,
                            moreView
                        )
                    )
                    // book_image is null when the layout lacks that view, and it is passed to
                    // PhotoActionClickListener as it is.
                    mItemView.setOnClickListener(PhotoActionClickListener(holder, contentModel, book_image))
                    mItemView.setOnLongClickListener(OwnerLongClickListener(holder, contentModel))
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
            62, 60 -> { // ----  downloading progress ----
                // Same registration as types 61 and 63; all other binding is left to
                // bindBookProgress.
                val contentModel = item as ContentModel
                contentModel.licenseId?.let { holdersByLicense[it] = holder }
                holder.bindBookProgress(contentModel)

            }

            // ---- Free items ----
            45 -> if (item is ContentModel) holder.bindFreeItem(item, bookTitles)
            else if (item is CategoryItem) holder.bindFreeItem(
                ContentModel(coverImage = item.coverImage), bookTitles
            )

            // ---- Rent items ----
            44 -> if (item is ContentModel) holder.bindRentItem(item, bookTitles)
            else if (item is CategoryItem) holder.bindRentItem(
                ContentModel(coverImage = item.coverImage), bookTitles
            )

            // ---- Sample items ----
            40 -> if (item is ContentModel) holder.bindSampleItem(item, bookTitles)
            else if (item is CategoryItem) holder.bindSampleItem(
                ContentModel(coverImage = item.coverImage), bookTitles
            )

            // ---- Favourites (rich list) ----
            42 -> if (item is ContentModel) holder.bindFavouriteBookList(item, bookTitles, isLast)
            else if (item is CategoryItem) holder.bindFavouriteBookList(
                ContentModel(coverImage = item.coverImage), bookTitles, isLast
            )

            // As with the other simple types, a CategoryItem is reduced to a ContentModel with its
            // cover only, and other item types bind nothing.
            2 -> if (item is ContentModel) holder.bindPopularBook(item, bookTitles)
            else if (item is CategoryItem) holder.bindPopularBook(
                ContentModel(coverImage = item.coverImage), bookTitles
            )

            // ---- Popular Gridlike layouts ----
            93, 43, 91, 4, 41 -> if (item is ContentModel) holder.bindPopularGridItem(
                item,
                bookTitles
            )
            else if (item is CategoryItem) holder.bindPopularGridItem(
                ContentModel(coverImage = item.coverImage), bookTitles
            )

            // ---- Legacy views ----
            100 -> if (item is ContentModel) holder.bindLegacyPopularImage(item, bookTitles)
            else if (item is CategoryItem) holder.bindLegacyPopularImage(
                ContentModel(coverImage = item.coverImage), bookTitles
            )

            102 -> if (item is ContentModel) holder.bindLegacyPopularBookTag(item, bookTitles)
            else if (item is CategoryItem) holder.bindLegacyPopularBookTag(
                ContentModel(coverImage = item.coverImage), bookTitles
            )

            // Banner types go through bindModelList, which uses bindLegacyBanner.
            109, 110 -> bindModelList(holder, item, bookTitles)

            // Type 6 passes only the bibliography entries as a second list, while 106 passes null.
            6 -> bindWithSecondList(holder, item, bookTitles, bibOnlyTitles)
            106 -> bindWithSecondList(holder, item, bookTitles, null)

            // Type 10 casts without a check, so a CategoryItem row here throws.
            10 -> holder.bindLegacyCard(item as ContentModel, bookTitles)

            // ---- Default fallback ----
            else -> holder.bindLegacyCard(null, null)
        }


    }

    // -------- Bind helpers --------

    private fun bindModelList(holder: ContentViewHolder, item: Any, bookTitles: ArrayList<ContentModel>) {
        // Same wrapping rule as the inline cases: a CategoryItem keeps only its cover, and other
        // item types bind nothing.
        if (item is ContentModel) holder.bindLegacyBanner(item, bookTitles)
        else if (item is CategoryItem)
            holder.bindLegacyBanner(ContentModel(coverImage = item.coverImage), bookTitles)
    }

    private fun bindWithSecondList(
        holder: ContentViewHolder,
        item: Any,
        bookTitles: ArrayList<ContentModel>,
        bibOnlyTitles: ArrayList<ContentModel>?
    ) {
        // A CategoryItem always gets a null second list, even under type 6.
        if (item is ContentModel) holder.bindLegacyPopularBook(item, bookTitles, bibOnlyTitles)
        else if (item is CategoryItem)
            holder.bindLegacyPopularBook(ContentModel(coverImage = item.coverImage), bookTitles, null)
    }

    // -------- Span helper --------
    fun getSpanSize(): Int {
        // A single-item list and the banner types use span 1. An empty list is not caught here, so
        // it gets the span of its listType.
        if (items.size == 1 || listType == 110 || listType == 109) return 1
        return when (listType) {
            // For example, listType 2 with 5 items gives 2, and listType 45 gives 3.
            23, 24, 22, 21, 92, 81, 20, 111, 61, 6, 100, 106, 2 -> 2
            else -> 3
        }
    }

    // The download view model posts (licenseId, downloaded fraction from 0 to 1) and (licenseId,
    // succeeded); the observers above read them through these names. The progress is shown out of
    // a total of 100. A terminated download has nothing left to fetch, whether or not it
    // succeeded, and its model is the listed ContentModel with that licence id.
    private val Pair<String, Float>.licenseId: String
        /**
         * The two licenseId extensions on Pair erase to the same JVM getter, so each one needs its
         * own JvmName.
         */
        @JvmName("progressLicenseId") get() = first
    private val Pair<String, Float>.progress: Int
        get() = (second * 100).roundToInt()
    private val Pair<String, Float>.total: Int
        get() = 100
    private val Pair<String, Boolean>.licenseId: String
        @JvmName("terminatedLicenseId") get() = first
    private val Pair<String, Boolean>.countLeft: Int
        get() = 0
    private val Pair<String, Boolean>.model: ContentModel?
        get() = items.firstOrNull { (it as? ContentModel)?.licenseId == first } as ContentModel?

    data class BookDownloadingModel(val licenseId: String, val position: Int, val onProgressUpdateListener: Listener)
}
