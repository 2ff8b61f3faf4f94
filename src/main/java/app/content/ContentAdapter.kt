/*
 * Displays one section's items in a RecyclerView, choosing among many card layouts per item.
 * getItemViewType turns the section's displayType and each item's class and contentType into an
 * integer code. onCreateViewHolder inflates a layout for that code and wraps it in a
 * BookViewHolder. onBindViewHolder asks for the code again and fills the card, either itself,
 * through bindSimpleItem or bindDetailItem, or through the holder's own bind methods. The section
 * object is shared state: its sectionData list is read on every call, and getItemViewType can
 * rewrite its displayType while the list is being laid out.
 */
package app.content

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.content.model.ContentModel
import app.callbacks.ToggleClickListener
import app.book.view.ActionButtonClickListener
import app.book.view.ItemClickListener
import app.filter.SwipeRefreshListFragment
import app.image.dpToPx
import app.image.formatClock
import app.image.loadBitmap
import app.image.loadImage
import app.image.loadWithFadeIn
import app.image.loadWithPalette
import app.image.parseColorOrNull
import app.image.timeAgo
import app.image.timeUntil
import app.image.trimTimeString
import app.listener.FilterActionListener
import app.model.CategoryItem
import app.model.SectionItem
import app.notification.NotificationClickHandler
import app.preferences.AppPreferences
import app.search2.SearchEventManager
import app.style.SectionStyle
import app.ui.helpers.TextStyler
import app.ui.helpers.ViewBinders
import kotlin.math.roundToInt

/**
 * Adapter over section.sectionData. callbacks is passed to every holder it creates, actionHandler
 * only to author holders and menuHandler only to tag holders, so either may be null when a section
 * has no such cards.
 */
class ContentAdapter<T>(
    val section: SectionItem<T>,
    val callbacks: SwipeRefreshListFragment.Listener,
    val actionHandler: FilterActionListener?,
    val menuHandler: SearchEventManager?,
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One row per entry in sectionData; an empty list shows no cards, and nothing else in this
     * adapter adds headers or footers.
     */
    override fun getItemCount(): Int {
        return section.sectionData.size;
    }

    /**
     * Three routes: the listed style names take their code from SectionStyle and ignore the item,
     * "STYLE_SLIDE_RECENTLY_READ" picks a progress card per item, and every other displayType
     * decides per item by class and contentType. For example, displayType
     * "STYLE_SLIDE_RECENTLY_READ" with a ContentModel whose contentType is "video" yields
     * VIEW_TYPE_VIDEO_PROGRESS_SMALL (71).
     */
    override fun getItemViewType(position: Int): Int {
        section.run {
            return when (displayType) {
                "CONTENT_WITH_RANK_TITLE",
                "STYLE_SLIDE_VIDEO_LARGE",
                "STYLE_SEARCH_RESULT_TAG",
                "STYLE_SLIDE_RELATED_VIDEO",
                "BANNER_SQUARE",
                "BANNER_RECTANGLE",
                "CONTENT_WITH_TITLE",
                "STYLE_BANNER_SQUARE_NO_SLIDE",
                "STYLE_SLIDE_LEGACY_BOOK_TITLE",
                "CONTENT_LIST_WITH_RANK",
                "STYLE_SLIDE_RELATED_BOOK",
                "STYLE_SEARCH_RESULT_CREATOR",
                "STYLE_SEARCH_RESULT_AUDIO_BOOK",
                "STYLE_SEARCH_RESULT_BOOK",
                "STYLE_MAGAZINE_SET",
                "CONTENT",
                "STYLE_SLIDE_SUBCATEGORY",
                "STYLE_SEARCH_RESULT_VIDEO",
                "STYLE_SLIDE_SPONSOR_LARGE",
                "STYLE_SLIDE_SPONSOR_SMALL" -> {
                    // Every position in such a section gets the same code. If the name lookup or
                    // conversion throws, the fallback 10 (VIEW_TYPE_BOOK_SMALL) has no branch of
                    // its own in onCreateViewHolder or onBindViewHolder, so it gets the default
                    // book_item_vertical layout and is bound through bindSimpleItem.
                    return try {
                        return SectionStyle.toCode(SectionStyle.fromName(displayType));
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        return VIEW_TYPE_BOOK_SMALL;
                    }
                }
                "STYLE_SLIDE_RECENTLY_READ" -> {
                    // Only a ContentModel with contentType "video" gets the video progress card
                    // (71); every other ContentModel, and any item of another class, gets the book
                    // progress card (70).
                    return sectionData[position].let {
                        when (it) {
                            is ContentModel -> {
                                when (it.contentType) {
                                    "video" -> {
                                        VIEW_TYPE_VIDEO_PROGRESS_SMALL
                                    }
                                    else -> {
                                        VIEW_TYPE_BOOK_PROGRESS_SMALL
                                    }
                                }
                            }
                            else -> {
                                VIEW_TYPE_BOOK_PROGRESS_SMALL
                            }
                        }
                    }
                }
                else -> {
                    // CategoryItem entries always get a medium card, ContentModel entries get
                    // medium or small depending on displayType, and any other class falls back to
                    // the small book code 10.
                    sectionData[position].let {
                        when (it) {
                            is CategoryItem -> {
                                when (it.contentType) {
                                    "podcast" -> VIEW_TYPE_PODCAST_MEDIUM
                                    "video" -> VIEW_TYPE_VIDEO_MEDIUM
                                    else -> VIEW_TYPE_BOOK_MEDIUM
                                }
                            }

                            is ContentModel -> {
                                // Example with displayType "STYLE_CATEGORY_BOOK" and items [book,
                                // video, book]: position 0 gives 20, position 1 gives 21 and
                                // rewrites displayType, and position 2 then meets the first branch
                                // and gives 21. Because the rewrite persists on the section, the
                                // code for a position depends on which positions were asked for
                                // before it, and asking for position 0 again later also yields 21.
                                when {
                                    (displayType == "STYLE_CATEGORY_VIDEO")-> {
                                        VIEW_TYPE_VIDEO_MEDIUM
                                    }

                                    (displayType == "STYLE_CATEGORY_BOOK")||
                                        (displayType == "STYLE_SEARCH_RESULT_CATEGORY")-> {
                                        // Under the category-book styles a podcast still gets its
                                        // own medium podcast code (22); only "video" triggers the
                                        // style switch.
                                        when (it.contentType) {
                                            "podcast" -> VIEW_TYPE_PODCAST_MEDIUM
                                            "video" -> {
                                                // The whole section switches to the video style once a video item is met
                                                displayType = "STYLE_CATEGORY_VIDEO"
                                                VIEW_TYPE_VIDEO_MEDIUM
                                            }
                                            else -> VIEW_TYPE_BOOK_MEDIUM
                                        }
                                    }

                                    else -> {
                                        // Every remaining display type uses the small cards:
                                        // podcast 12, video 11, and 10 for any other contentType,
                                        // including null.
                                        when (it.contentType) {
                                            "podcast" -> VIEW_TYPE_PODCAST_SMALL
                                            "video" -> VIEW_TYPE_VIDEO_SMALL
                                            else -> VIEW_TYPE_BOOK_SMALL
                                        }
                                    }
                                }
                            }

                            else -> VIEW_TYPE_BOOK_SMALL
                        }
                    }
                }
            }
        }
    }

    /**
     * Only BookViewHolder instances are bound; every holder this adapter creates is one. The view
     * type is recomputed here rather than read from the holder, so the displayType rewrite in
     * getItemViewType can also happen during a bind. Both id lists are rebuilt from the whole
     * section on every bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, viewPos: Int) {
        if (holder !is BookViewHolder) return
        section.run {
            val item = sectionData[viewPos]
            val viewType = getItemViewType(viewPos)

            // Ids for the pager neighbours: bibliographyUID for "bibliography" items, contentId
            // for the rest; nulls and non-ContentModel items are dropped. Example: [ContentModel
            // contentId "a", CategoryItem, bibliography ContentModel with bibliographyUID "u"]
            // gives ["a", "u"], so an index in this list need not match the adapter position.
            val allIds = sectionData.mapNotNull {
                when (it) {
                    is ContentModel -> {
                        when (it.contentType) {
                            "bibliography" -> it.bibliographyUID ?: null
                            else -> it.contentId ?: null
                        }
                    }

                    else -> null
                }
            } as ArrayList<String>

            // contentId of the "bibliography" items only, in list order; of the branches below,
            // only the search-result tag card receives this list.
            val ids = sectionData.mapNotNull {
                when (it) {
                    is ContentModel -> {
                        when (it.contentType) {
                            "bibliography" -> it.contentId ?: null
                            else -> null
                        }
                    }

                    else -> null
                }
            } as ArrayList<String>
            // Branches are tried in order and the first matching code wins, so a code listed
            // earlier shadows any later branch it also equals.
            when (viewType) {
                VIEW_TYPE_VIDEO_MEDIUM,
                VIEW_TYPE_BOOK_MEDIUM -> {
                    // Medium cards are bound as categories; a ContentModel is first converted with
                    // toCategoryItem, and when that gives null the method returns without binding
                    // anything. Medium podcast code 22 is not in this branch and falls through to
                    // a later match or to the else branch.
                    when (item) {
                        is CategoryItem -> {
                            holder.bindItem(item)
                            return
                        }
                        is ContentModel -> {
                            holder.bindItem(item.toCategoryItem() ?: return)
                            return
                        }
                    }
                }
                // Same conversion as the medium branch: a ContentModel that cannot become a
                // CategoryItem leaves the card unbound.
                VIEW_TYPE_CATEGORY -> {
                    when (item) {
                        is CategoryItem -> {
                            holder.bindItem(item)
                            return
                        }
                        is ContentModel -> {
                            holder.bindItem(item.toCategoryItem() ?: return)
                            return
                        }
                    }
                }
                // binding may be null when the item is not a ContentModel; then the title becomes
                // empty, the image loads from an empty URL and the tap listener is built with
                // null.
                VIEW_TYPE_SLIDE -> {
                    val binding = item as? ContentModel
                    (holder.itemView).run {
                        try {
                            findViewById<TextView>(R.id.tag_title)?.apply {
                                // Falls back to an empty title so a recycled card never keeps the
                                // previous item's text.
                                text = binding?.getDisplayTitle()?.trim() ?: ""
                            }
                            findViewById<ImageView>(R.id.tag_image)?.loadWithPalette(imageUrl = binding?.coverImage ?: "")
                            // Slide cards share the horizontal layouts; the audiobook badge is
                            // always hidden here.
                            findViewById<ImageView>(R.id.audiobook_image)?.visibility = View.GONE

                            setOnClickListener(ItemDeleteListener(holder, binding))
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
                // A CategoryItem is wrapped in a ContentModel that carries only its cover image,
                // so bindCover sees no other fields from it; items of any other class are left
                // unbound.
                VIEW_TYPE_COVER -> {
                    when (item) {
                        is ContentModel -> { holder.bindCover(item); return }
                        is CategoryItem -> { holder.bindCover(ContentModel(coverImage = item.coverImage)); return }
                        else -> Unit
                    }
                }
                // Progress cards for the recently read slide; items that are not ContentModel
                // return without binding. Both branches below mirror each other's layout-margin
                // and label steps, so a change to one usually needs the same change in the other.
                VIEW_TYPE_BOOK_PROGRESS_SMALL,
                VIEW_TYPE_VIDEO_PROGRESS_SMALL -> {
                    val binding = item as? ContentModel ?: return
                    // True only when contentType is "video", which is the same test
                    // getItemViewType used to choose code 71, so the branch matches the inflated
                    // layout.
                    val newAudiobook = binding?.contentType == "video"

                    // Pre-calculate colors once
                    val progressColor = holder.licenseExpireColor
                    // licenseExpireColor colours the expire-date text and licenseProgressColor the
                    // percentage text; when either is null the layout's own colour stays.
                    val textColor = holder.licenseProgressColor

                    (holder.itemView).run {
                        if (!newAudiobook) {
                            try {
                                // progression is treated as a fraction: 0.456 becomes 45.6, rounds
                                // to 46 and shows as "46%".
                                val percent = binding.progression.times(100).roundToInt()
                                val percentStr = "$percent%"

                                // --- 1. LAYOUT PARAMS (Margins) ---
                                val layoutParams = LinearLayout.LayoutParams(dpToPx(110), LinearLayout.LayoutParams.MATCH_PARENT)
                                // Margins depend on position: the first card gets 2dp on the left,
                                // the last gets 2dp on the right, the rest get -1dp on both sides.
                                // With 3 items, position 0 is first, 2 is last and 1 is middle;
                                // with a single item the first rule applies. A position of -1 from
                                // a detached holder takes the middle rule.
                                val count = holder.bindingAdapter?.itemCount ?: 0

                                if(holder.bindingAdapterPosition == 0){
                                    layoutParams.setMargins(dpToPx(2),0,dpToPx(-1),0)
                                } else if(holder.bindingAdapterPosition == count.minus(1).coerceAtLeast(0) && count > 1){
                                    layoutParams.setMargins(dpToPx(-1),0,dpToPx(2),0)
                                } else {
                                    layoutParams.setMargins(dpToPx(-1),0,dpToPx(-1),0)
                                }
                                setLayoutParams(layoutParams)

                                // --- 2. PREVIEWABLE ICON ---
                                findViewById<ImageView>(R.id.previewable)?.apply {
                                    // Shown only when licenseSampleStatus is exactly true; false
                                    // or null hides it.
                                    visibility = if ((binding.licenseSampleStatus == true)) View.VISIBLE else View.GONE
                                }

                                // --- 3. RENTAL STATUS LABEL ---
                                findViewById<TextView>(R.id.statusLabel)?.apply {
                                    // Only the two rental states show the label, each with its own
                                    // fixed text; any other value, including null, hides it so a
                                    // recycled card does not keep an old label.
                                    when (binding.rentalStatus) {
                                        "expired" -> {
                                            text = "\u0e2a\u0e37\u0e48\u0e2d\u0e2b\u0e21\u0e14\u0e2d\u0e32\u0e22\u0e38"
                                            visibility = View.VISIBLE
                                        }
                                        "nearExpire" -> {
                                            text = "\u0e2a\u0e37\u0e48\u0e2d\u0e01\u0e33\u0e25\u0e31\u0e07\u0e2b\u0e21\u0e14\u0e2d\u0e32\u0e22\u0e38"
                                            visibility = View.VISIBLE
                                        }
                                        else -> {
                                            visibility = View.GONE
                                        }
                                    }
                                }

                                // --- 4. COVER IMAGE ---
                                findViewById<ImageView>(R.id.cover_image)?.apply {
                                    // Covers not yet downloaded are drawn at half opacity. The
                                    // transition name, keyed by licenseId, lets a shared-element
                                    // transition find this cover by name.
                                    alpha = if(binding.isDownloaded()) 1.0f else 0.5f
                                    transitionName = "details-${binding.licenseId}"
                                    val url = binding.coverImage ?: ""
                                    loadImage(url, dpToPx(4), false)
                                }

                                // --- 5. AUDIO IMAGE ---
                                findViewById<ImageView>(R.id.typeLabel)?.apply {
                                    // The badge image is cleared for other content types because a
                                    // recycled view would otherwise keep the previous item's
                                    // badge.
                                    if (binding.contentType == "audioBook") {
                                        setImageResource(R.drawable.labelhl)
                                    } else {
                                        setImageDrawable(null)
                                    }
                                }

                                // --- 6. SAMPLE LABEL ---
                                if(binding.rentalStatus != "nearExpire" && binding.rentalStatus != "expired"){
                                    // Only updated when the rental status is neither "expired" nor
                                    // "nearExpire"; in those two states its visibility is left
                                    // untouched.
                                    findViewById<ImageView>(R.id.sampleLabel)?.visibility =
                                        if (binding.licenseType == "Sample") View.VISIBLE else View.GONE
                                }

                                // --- 7. PROGRESS BARS ---
                                findViewById<ProgressBar>(R.id.progressBar)?.apply {
                                    // Parsed on every bind; if parsing gives null the bar is
                                    // tinted light grey.
                                    val accentColor = "#00A980".parseColorOrNull() ?: Color.LTGRAY
                                    progressTintList = ColorStateList.valueOf(accentColor)
                                    // toInt truncates while the text above rounds: progression
                                    // 0.058 gives 5 here, so the bar stays hidden, yet the
                                    // percentage text shows "6%". The bar appears only for
                                    // downloaded items above 5.
                                    val updateProgress = (100f * binding.progression).toInt()
                                    if (binding.isDownloaded() && updateProgress > 5) {
                                        setProgress(updateProgress, true) // Use 'true' for animation
                                        visibility = View.VISIBLE
                                    } else {
                                        visibility = View.GONE
                                    }
                                }

                                findViewById<TextView>(R.id.progressPercentage)?.apply {
                                    // Zero progress shows an empty string rather than "0%".
                                    text = if (percent > 0) percentStr else ""
                                    if (textColor != null) setTextColor(textColor)
                                }

                                // --- 8. EXPIRE DATE ---
                                findViewById<TextView>(R.id.expire_date)?.apply {
                                    if (progressColor != null) setTextColor(progressColor)
                                    // contentReadOnly is true when expireDate is null or 0. The
                                    // time-until text is shown unless both hold: no expire date
                                    // and licenseType "Sample". A sample with no expire date shows
                                    // empty text; a rental without one still calls timeUntil with
                                    // 0.
                                    var contentReadOnly = (binding.expireDate ?: 0L) == 0L

                                    text = if (!contentReadOnly || binding.licenseType != "Sample") {
                                        val status = timeUntil(binding.expireDate ?: 0L) ?: ""
                                        status
                                    } else {
                                        ""
                                    }
                                }

                                // --- 9. BUTTONS & LISTENERS ---
                                val iconView = findViewById<ImageView?>(R.id.vertical_dot)

                                // The layout must contain vertical_dot; if it is missing the
                                // non-null assertion throws, the catch below swallows it, and the
                                // card's own click and long-click listeners are never set.
                                findViewById<ImageView>(R.id.vertical_dot)!!.setOnClickListener(
                                    ButtonTextListener(holder, binding, iconView)
                                )

                                // viewPos is captured at bind time, so the listener keeps the
                                // position the card had when it was last bound.
                                setOnClickListener(PositionClickListener(holder, viewPos, binding,findViewById<ImageView>(R.id.cover_image)))
                                setOnLongClickListener(NoOpLongClickListener())

                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        } else {
                            // The video card keeps its natural width instead of 110dp, is never
                            // dimmed, and has no preview, type, sample or progress-bar views to
                            // update.
                            try {
                                val percent = binding.progression.times(100).roundToInt()
                                val percentStr = "$percent%"

                                // --- 1. LAYOUT PARAMS (Margins) ---
                                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                                val count = holder.bindingAdapter?.itemCount ?: 0

                                if(holder.bindingAdapterPosition == 0){
                                    layoutParams.setMargins(dpToPx(2),0,dpToPx(-1),0)
                                } else if(holder.bindingAdapterPosition == count.minus(1).coerceAtLeast(0) && count > 1){
                                    layoutParams.setMargins(dpToPx(-1),0,dpToPx(2),0)
                                } else {
                                    layoutParams.setMargins(dpToPx(-1),0,dpToPx(-1),0)
                                }
                                setLayoutParams(layoutParams)

                                // --- 2. COVER IMAGE ---
                                findViewById<ImageView>(R.id.cover_image)?.apply {
                                    alpha = 1.0f
                                    transitionName = "details-${binding.licenseId}"
                                    val url = binding.coverImage ?: ""
                                    loadImage(url, dpToPx(4), false)
                                }

                                // --- 3. RENTAL STATUS LABEL ---
                                findViewById<TextView>(R.id.statusLabel)?.apply {
                                    when (binding.rentalStatus) {
                                        "expired" -> {
                                            text = "\u0e2a\u0e37\u0e48\u0e2d\u0e2b\u0e21\u0e14\u0e2d\u0e32\u0e22\u0e38"
                                            visibility = View.VISIBLE
                                        }
                                        "nearExpire" -> {
                                            text = "\u0e2a\u0e37\u0e48\u0e2d\u0e01\u0e33\u0e25\u0e31\u0e07\u0e2b\u0e21\u0e14\u0e2d\u0e32\u0e22\u0e38"
                                            visibility = View.VISIBLE
                                        }
                                        else -> {
                                            visibility = View.GONE
                                        }
                                    }
                                }

                                findViewById<TextView>(R.id.mediaLength)?.apply {
                                    // A positive mediaLength is formatted as a clock; otherwise
                                    // the duration string is trimmed. Both fall back to "0:00", so
                                    // a video with neither value shows "0:00".
                                    val text = if((binding?.mediaLength ?: 0L) > 0L){
                                        binding?.mediaLength?.let { formatClock(it) } ?: "0:00"
                                    } else {
                                        binding?.duration?.let { trimTimeString(it) } ?: "0:00"
                                    }
                                    setText(text)
                                }

                                // --- 4. PROGRESS TEXT ---
                                findViewById<TextView>(R.id.progressPercentage)?.apply {
                                    text = if (percent > 0) percentStr else ""
                                    if (textColor != null) setTextColor(textColor)
                                }

                                // --- 5. EXPIRE DATE ---
                                findViewById<TextView>(R.id.expire_date)?.apply {
                                    if (progressColor != null) setTextColor(progressColor)
                                    // Unlike the book branch there is no sample check: any
                                    // non-null expireDate is passed to timeUntil, and a null one
                                    // leaves the text empty.
                                    text = binding?.expireDate?.let { timeUntil(it) } ?: "" }

                                // --- 6. BUTTONS & LISTENERS ---
                                val iconView = findViewById<ImageView?>(R.id.vertical_dot)

                                // Same precondition on vertical_dot as the book card; this branch
                                // uses ItemClickListener with the extra argument 1 where the book
                                // card uses ButtonTextListener.
                                findViewById<ImageView>(R.id.vertical_dot)!!.setOnClickListener(
                                    ItemClickListener(holder, binding, iconView,1)
                                )
                                    setOnClickListener(IndexClickListener(holder, viewPos, binding, findViewById<ImageView>(R.id.cover_image)
                                ))
                                setOnLongClickListener(SilentLongClickListener())

                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // Returns even when a try block above failed, so no later branch runs for
                    // progress cards.
                    return
                }
                in listOf(VIEW_TYPE_VIDEO, VIEW_TYPE_BOOK, VIEW_TYPE_AUDIOBOOK, VIEW_TYPE_AUDIO_ANIMATION, VIEW_TYPE_ANIMATION) -> {
                    // The five detail codes share bindDetailItem, which splits video from
                    // everything else by contentType.
                    bindDetailItem(holder, item, allIds)
                }
                VIEW_TYPE_TAG -> {
                    val binding = item as? ContentModel
                    // fontId comes from the section; null is passed to the styler as 0.
                    val tab = fontId;
                    try {
                        (holder.itemView).findViewById<TextView?>(R.id.tag_name)?.apply {
                            text = binding?.title?.trim() ?: ""
                            TextStyler.applyTagStyle(tab ?: 0, this)
                            // A click listener is set only when the trimmed title is non-empty;
                            // the listener receives that trimmed title.
                            binding?.title?.trim()?.takeIf { it.isNotEmpty() }?.let {
                                setOnClickListener(TextNameClickListener(holder, it))
                            }
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                // Non-ContentModel items are skipped, so bindCreator only ever receives a non-null
                // model.
                VIEW_TYPE_AUTHOR -> {
                    val binding = item as? ContentModel
                    binding?.let {
                        holder.bindCreator(it)
                    }
                }
                VIEW_TYPE_BOOK_LIST ->{
                    val binding = item as? ContentModel
                    // Unlike the author card, the item is passed on even when the cast gives null,
                    // so bindBook must accept a null model.
                    holder.bindBook(binding, allIds)
                }
                VIEW_TYPE_SUMMARY -> {
                    // Summary cards also receive a possibly null model together with the full id
                    // list.
                    holder.bindSummary(item as? ContentModel, allIds)
                }
                VIEW_TYPE_CHAPTER -> {
                    val binding = item as? ContentModel
                    (holder.itemView).run {
                        try {
                            // The image is loaded only when a cover URL exists; otherwise the
                            // ImageView keeps whatever it showed before.
                            findViewById<ImageView>(R.id.audio_image)?.apply {
                                binding?.coverImage?.let { url ->
                                    loadImage(url, cropEnabled = true)
                                }
                            }
                            findViewById<TextView>(R.id.audio_name)?.apply {
                                text = binding?.title ?: ""
                                // The section title colour, when the holder has one, overrides the
                                // layout's text colour.
                                holder.sectionTitleColor?.let { setTextColor(it) }
                            }
                            // The tap listener receives the holder and the possibly null item.
                            setOnClickListener(ToggleClickListener(holder, binding))
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
                VIEW_TYPE_PERSONAL_ACTION -> {
                    val binding = item as? ContentModel;
                    (holder.itemView).run {
                        try {
                            // Only the cover image is bound for these cards; taps go to
                            // NotificationClickHandler with the possibly null item.
                            findViewById<ImageView>(R.id.audio_image)?.apply {
                                binding?.coverImage?.let { url ->
                                    loadImage(url, cropEnabled = true)
                                }
                            }
                            setOnClickListener(NotificationClickHandler(holder, binding))
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
                VIEW_TYPE_HISTORY_ACTION -> {
                    // History and search-result tag cards share bindSectionItem; history passes
                    // null as the third list, while search results pass the bibliography contentId
                    // list.
                    holder.bindSectionItem(item as? ContentModel, allIds, null)
                }
                VIEW_TYPE_SIMPLE_COVER_ACTION -> {
                    // File cards get the full id list like the other vertical cards.
                    holder.bindFileItem(item as? ContentModel, allIds)
                }
                VIEW_TYPE_SEARCH_RESULT_TAG -> {
                    holder.bindSectionItem(item as? ContentModel, allIds, ids)
                }
                VIEW_TYPE_SLIDE_RELATED_ITEM -> {
                    // Ranked related items are bound by the holder from the model and the full id
                    // list.
                    holder.bindRankedItem(item as? ContentModel, allIds)
                }
                VIEW_TYPE_BANNER_IMAGE -> {
                    // Large banner cards show only the cover through bindCoverOnly.
                    holder.bindCoverOnly(item as? ContentModel, allIds)
                }
                // The matched value is computed by SectionStyle at each bind; if it equals a code
                // handled above, that earlier branch is the one that runs.
                SectionStyle.toCode(56) -> {
                    holder.bindCoverOnly(item as? ContentModel, allIds)
                }
                else -> {
                    (item as? ContentModel)?.let { wItem->
                        bindSimpleItem(holder, wItem, allIds)
                        return
                    }
                }
            }
        }
    }

    /**
     * Chooses one of three layouts by contentType: "podcast", "video", or anything else as a book.
     * Each part catches its own failure so one bad item does not stop the list. A tap on the card
     * opens its title, with ids as the pager's neighbours, as a detail card's does.
     */
    private fun bindSimpleItem(holder: BookViewHolder, binding: ContentModel, ids: java.util.ArrayList<String>) {
        // newAudiobook is true only for contentType "video", so the three branches are podcast,
        // video, and everything else.
        val newPodcast = binding?.contentType == "podcast";
        val newAudiobook = binding?.contentType == "video";
        (holder.itemView).run {
            if (newPodcast) {
                try {
                    findViewById<TextView?>(R.id.vertical_title).apply {
                        this?.text = binding?.getDisplayTitle()?.trim() ?: ""
                    }
                    findViewById<TextView?>(R.id.vertical_desc).apply {
                        this?.text = binding?.subcategoryName?.trim() ?: ""
                    }
                    findViewById<ImageView>(R.id.cover_image)?.apply {
                        val url = binding?.coverImage ?: ""
                        loadBitmap(url)
                    }
                    holder.bindToggleField(binding, (holder.itemView))
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            } else if (newAudiobook) {
                try {
                    findViewById<TextView?>(R.id.display_duration_time).apply {
                        // Upload date is shown as a relative time; a null date gives an empty
                        // string.
                        this?.text = binding?.uploadDate?.let { timeAgo(it) } ?: ""
                    }
                    findViewById<TextView?>(R.id.video_name).apply {
                        this?.text = binding?.getDisplayTitle()?.trim() ?: ""
                    }
                    findViewById<TextView?>(R.id.vertical_desc).apply {
                        this?.text = binding?.subcategoryName?.trim() ?: ""
                    }
                    findViewById<TextView?>(R.id.view_counter)?.apply {
                        // The count and the resource text are joined with a space; if loading the
                        // string throws, only this field becomes empty.
                        this?.text = binding?.view?.let { view ->
                            try {
                                "$view " + AppPreferences.context.getString(R.string.view_counter)
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                null
                            }
                        } ?: ""
                    }
                    findViewById<TextView>(R.id.mediaLength)?.apply {
                        // Same rule as the progress card: positive mediaLength as a clock, else
                        // the trimmed duration, else "0:00".
                        val text = if((binding?.mediaLength ?: 0L) > 0L){
                            binding?.mediaLength?.let { formatClock(it) } ?: "0:00"
                        } else {
                            binding?.duration?.let { trimTimeString(it) } ?: "0:00"
                        }
                        setText(text)
                    }

                    findViewById<ImageView>(R.id.cover_image)?.apply {
                        val url = binding?.coverImage ?: ""
                        loadBitmap(url)
                    }
                    holder.bindToggleField(binding, (holder.itemView))
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            } else {
                try {
                    // Book cards show the author name and title, each trimmed, with empty text
                    // when missing.
                    holder.itemView.findViewById<TextView?>(R.id.book_publisher).apply {
                        this?.text = binding?.getAuthorName()?.trim() ?: ""
                    }
                    holder.itemView.findViewById<TextView?>(R.id.book_name).apply {
                        this?.text = binding?.getDisplayTitle()?.trim() ?: ""
                    }
                    holder.itemView.findViewById<ImageView>(R.id.cover_image)?.apply {
                        val url = binding?.coverImage ?: ""
                        loadBitmap(url)
                    }
                    holder.bindToggleField(binding, (holder.itemView))
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            // Set outside the try blocks, so the card stays tappable even when one of the field
            // bindings above failed.
            setOnClickListener(ThumbnailClickListener(holder, binding, findViewById<ImageView>(R.id.cover_image), ids))
        }
    }

    /**
     * Fills the detail cards. Items that are not ContentModel are skipped; "video" items get the
     * wide video card, all others the book card with favourite and detail buttons. Subtitle and
     * title colours come from the holder and apply only when non-null.
     */
    private fun bindDetailItem(holder: BookViewHolder, item: Any?, ids: java.util.ArrayList<String>) {
        val binding = item as? ContentModel ?: return;
        val newAudiobook = binding?.contentType == "video";
        val color = holder.sectionSubtitleColor
        val colorTitle = holder.sectionTitleColor
        (holder.itemView).run {
            if (newAudiobook) {
                try {
                    // Video cards are fixed at 190dp wide. The last card is judged against the
                    // size of ids, not the adapter's item count: with 4 ids, position 3 gets the
                    // end margins and position 0 the start margins.
                    val param = LinearLayout.LayoutParams(dpToPx(190), LinearLayout.LayoutParams.WRAP_CONTENT)
                    val position = holder.bindingAdapterPosition
                    if(position == 0){
                        param.setMargins(dpToPx(-1),0,dpToPx(-2),0)
                    } else if(position == ids.size.minus(1)){
                        param.setMargins(dpToPx(-2),0,dpToPx(-1),0)
                    } else {
                        param.setMargins(dpToPx(-2),0,dpToPx(-2),0)
                    }
                    layoutParams = param

                    // Same two rental states and fixed texts as the progress cards; every other
                    // status hides the label.
                    findViewById<TextView>(R.id.statusLabel)?.apply {
                        when (binding.rentalStatus) {
                            "expired" -> {
                                text = "\u0e2a\u0e37\u0e48\u0e2d\u0e2b\u0e21\u0e14\u0e2d\u0e32\u0e22\u0e38"
                                visibility = View.VISIBLE
                            }
                            "nearExpire" -> {
                                text = "\u0e2a\u0e37\u0e48\u0e2d\u0e01\u0e33\u0e25\u0e31\u0e07\u0e2b\u0e21\u0e14\u0e2d\u0e32\u0e22\u0e38"
                                visibility = View.VISIBLE
                            }
                            else -> {
                                visibility = View.GONE
                            }
                        }
                    }

                    findViewById<TextView?>(R.id.video_name).apply {
                        this?.text = binding?.getDisplayTitle()?.trim() ?: ""
                        colorTitle?.let { color->
                            this?.setTextColor(color)
                        }
                        // Forced visible so a recycled card whose title was hidden shows it again.
                        this?.visibility = View.VISIBLE
                    }

                    findViewById<TextView?>(R.id.vertical_desc).apply {
                        this?.text = binding?.subcategoryName?.trim() ?: ""
                        color?.let { color->
                            this?.setTextColor(color)
                        }
                        this?.visibility = View.VISIBLE
                    }

                    findViewById<TextView>(R.id.mediaLength)?.apply {
                        val text = if((binding?.mediaLength ?: 0L) > 0L){
                            binding?.mediaLength?.let { formatClock(it) } ?: "0:00"
                        } else {
                            binding?.duration?.let { trimTimeString(it) } ?: "0:00"
                        }
                        setText(text)
                    }

                    // Cover loading and the tap handler are both delegated to ViewBinders; the tap
                    // listener gets the full id list, the cover view found in this card and the
                    // holder's clickListener.
                    ViewBinders.bindCoverImage((holder.itemView), binding.contentId, binding.coverImage)
                    ViewBinders.setItemClickListener((holder.itemView), binding, ids, ViewBinders.findCoverView((holder.itemView)), holder.clickListener)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            } else {
                try {
                    // Book cards colour title and author only when the holder supplies colours.
                    findViewById<TextView?>(R.id.book_name).apply {
                        this?.text = binding?.getDisplayTitle()?.trim() ?: ""
                        colorTitle?.let { color->
                            this?.setTextColor(color)
                        }
                    }
                    findViewById<TextView?>(R.id.book_publisher).apply {
                        this?.text = binding?.getAuthorName()?.trim() ?: ""
                        color?.let { color->
                            this?.setTextColor(color)
                        }
                    }

                    // The old listener is removed before isChecked is set, so restoring the saved
                    // favourite state does not fire a change event; the new listener is attached
                    // afterwards. The toggle stays hidden while still being wired.
                    val btnFavorite = findViewById<ToggleButton?>(R.id.btn_favorite).apply {
                        this?.setOnCheckedChangeListener(null);
                        this?.visibility = (View.GONE);
                        this?.isChecked = (binding?.isFavorite ?: false);
                        this?.setOnCheckedChangeListener(CheckChangeListener(holder, binding));
                    }

                    // The layout must contain btn_detail; the listener receives the favourite
                    // toggle, which may be null.
                    findViewById<Button>(R.id.btn_detail)!!.setOnClickListener(ActionButtonClickListener(1,  btnFavorite))

                    findViewById<ImageView>(R.id.previewable)?.apply {
                        visibility = (if ((binding.licenseSampleStatus == true)) View.VISIBLE else View.GONE)
                    }

                    findViewById<TextView>(R.id.statusLabel)?.apply {
                        when (binding.rentalStatus) {
                            "expired" -> {
                                text = "\u0e2a\u0e37\u0e48\u0e2d\u0e2b\u0e21\u0e14\u0e2d\u0e32\u0e22\u0e38"
                                visibility = View.VISIBLE
                            }
                            "nearExpire" -> {
                                text = "\u0e2a\u0e37\u0e48\u0e2d\u0e01\u0e33\u0e25\u0e31\u0e07\u0e2b\u0e21\u0e14\u0e2d\u0e32\u0e22\u0e38"
                                visibility = View.VISIBLE
                            }
                            else -> {
                                visibility = View.GONE
                            }
                        }
                    }

                    // No null check here, so the layout must contain audiobook_image; the badge is
                    // shown only for "audioBook".
                    findViewById<ImageView>(R.id.audiobook_image).apply {
                        visibility = if (binding.contentType != "audioBook") View.GONE else View.VISIBLE
                    }

                    findViewById<ImageView>(R.id.cover_image)?.apply {
                        val url = binding?.coverImage ?: ""
                        // Here the transition name is keyed by contentId, while the progress cards
                        // key it by licenseId.
                        transitionName = "details-${binding.contentId}"
                        loadWithFadeIn(imageUrl = url, cornerRadius = dpToPx(4))
                        elevation = 0f
                    }

                    // The tap opens the item with the full id list and the cover view, as in
                    // bindSimpleItem.
                    setOnClickListener(ThumbnailClickListener(holder, binding, findViewById<ImageView>(R.id.cover_image), ids))
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Each code gets a layout; author and tag cards return early because their holders need the
     * extra handlers, and every other card is wrapped with callbacks only. Any code not listed,
     * including 10 and the SectionStyle codes without a branch, gets book_item_vertical.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = LayoutInflater.from(parent.context)
        val viewHeight = when {
            // Audiobook, book and animation codes share the list layout that book-list cards also
            // use.
            viewType == VIEW_TYPE_AUDIOBOOK ||
                viewType == VIEW_TYPE_BOOK ||
                viewType == VIEW_TYPE_ANIMATION -> {
                this.run {
                    context.inflate(R.layout.book_list_item_custom, parent, false);
                }
            }
            // Video and audio-animation codes share the video list layout.
            viewType == VIEW_TYPE_VIDEO ||
                viewType == VIEW_TYPE_AUDIO_ANIMATION -> {
                this.run {
                    context.inflate(R.layout.video_list_item_custom, parent, false);
                }
            }
            viewType == VIEW_TYPE_BOOK_PROGRESS_SMALL -> {
                this.run {
                    context.inflate(R.layout.book_item_progress, parent, false);
                }
            }
            viewType == VIEW_TYPE_VIDEO_PROGRESS_SMALL -> {
                this.run {
                    context.inflate(R.layout.video_item_progress, parent, false);
                }
            }
            viewType == VIEW_TYPE_PODCAST_MEDIUM -> {
                this.run {
                    context.inflate(R.layout.category_item_podcast, parent, false);
                }
            }
            viewType == VIEW_TYPE_VIDEO_MEDIUM -> {
                this.run {
                    context.inflate(R.layout.category_item_video, parent, false);
                }
            }
            // Category, slide and medium-book cards pick a horizontal layout from the section's
            // licenseType: "BIBLIOGRAPHY" and "EQUIPMENT" have their own layouts, and anything
            // else, including null, uses the default.
            viewType == VIEW_TYPE_CATEGORY ||
                viewType == VIEW_TYPE_SLIDE ||
                viewType == VIEW_TYPE_BOOK_MEDIUM -> {
                section.run {
                    when (licenseType) {
                        "BIBLIOGRAPHY" -> {
                            this.run {
                                context.inflate(R.layout.book_item_horizontal_bibliography, parent, false);
                            }
                        }
                        "EQUIPMENT" -> {
                            this.run {
                                context.inflate(R.layout.book_item_horizontal_tool, parent, false);
                            }
                        }
                        else -> {
                            this.run {
                                context.inflate(R.layout.book_item_horizontal, parent, false);
                            }
                        }
                    }
                }
            }
            viewType == VIEW_TYPE_PODCAST_SMALL -> {
                this.run {
                    context.inflate(R.layout.audio_item_horizontal_podcast, parent, false);
                }
            }
            viewType == VIEW_TYPE_VIDEO_SMALL -> {
                this.run {
                    context.inflate(R.layout.audio_item_horizontal, parent, false);
                }
            }
            viewType == VIEW_TYPE_COVER -> {
                this.run {
                    context.inflate(R.layout.tag_item_cover, parent, false);
                }
            }
            viewType == VIEW_TYPE_BOOK_LIST -> {
                this.run {
                    context.inflate(R.layout.book_list_item_custom, parent, false);
                }
            }
            viewType == VIEW_TYPE_SUMMARY -> {
                this.run {
                    context.inflate(R.layout.book_list_item_custom_short, parent, false);
                }
            }
            viewType == VIEW_TYPE_AUTHOR -> {
                this.run {
                    // Only author holders receive actionHandler.
                    return BookViewHolder(context.inflate(R.layout.book_author_item, parent, false), callbacks, actionHandler)
                }
            }
            viewType == VIEW_TYPE_TAG -> {
                this.run {
                    // Tag holders receive menuHandler as their secondary callbacks.
                    return BookViewHolder(context.inflate(R.layout.book_tag_item, parent, false), callbacks, secondaryCallbacks = menuHandler)
                }
            }
            viewType == VIEW_TYPE_CHAPTER -> {
                this.run {
                    context.inflate(R.layout.book_item_vertical_chapter, parent, false)
                }
            }
            viewType == VIEW_TYPE_PERSONAL_ACTION -> {
                this.run {
                    context.inflate(R.layout.book_item_vertical_library, parent, false)
                }
            }
            viewType == VIEW_TYPE_HISTORY_ACTION -> {
                this.run {
                    context.inflate(R.layout.book_item_vertical_old, parent, false)
                }
            }
            viewType == VIEW_TYPE_SIMPLE_COVER_ACTION -> {
                this.run {
                    context.inflate(R.layout.book_item_vertical_file, parent, false)
                }
            }
            viewType == VIEW_TYPE_SEARCH_RESULT_TAG -> {
                this.run {
                    context.inflate(R.layout.book_item_vertical_history, parent, false)
                }
            }
            viewType == VIEW_TYPE_SLIDE_RELATED_ITEM -> {
                this.run {
                    context.inflate(R.layout.book_item_vertical_rank, parent, false)
                }
            }
            viewType == VIEW_TYPE_BANNER_IMAGE -> {
                this.run {
                    context.inflate(R.layout.tag_item_cover_large2, parent, false)
                }
            }
            // Has a layout here; onBindViewHolder has no branch naming this code, so binding
            // follows whichever branch matches it there.
            viewType == VIEW_TYPE_BANNER_IMAGE_LITE -> {
                this.run {
                    context.inflate(R.layout.tag_item_cover_large, parent, false)
                }
            }
            else -> {
                this.run {
                    context.inflate(R.layout.book_item_vertical, parent, false)
                }
            }
        }
        // The variable holds the inflated card view for every branch that did not return early.
        return BookViewHolder(viewHeight, callbacks)
    }

    /**
     * Integer codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder; all are
     * distinct. RecyclerView recycles views only among holders of the same code, so a new card
     * style needs a code here, a layout in onCreateViewHolder and a bind branch in
     * onBindViewHolder, or it silently falls back to the vertical book layout and bindSimpleItem.
     */
    companion object {
        private const val VIEW_TYPE_SLIDE = 5
        private const val VIEW_TYPE_BOOK_SMALL = 10
        private const val VIEW_TYPE_VIDEO_SMALL = 11
        private const val VIEW_TYPE_PODCAST_SMALL = 12
        private const val VIEW_TYPE_BOOK_MEDIUM = 20
        private const val VIEW_TYPE_VIDEO_MEDIUM = 21
        private const val VIEW_TYPE_PODCAST_MEDIUM = 22
        private const val VIEW_TYPE_COVER = 32
        private const val VIEW_TYPE_BOOK_LIST = 52
        private const val VIEW_TYPE_SUMMARY = 53
        private const val VIEW_TYPE_BOOK = 54
        private const val VIEW_TYPE_VIDEO = 55
        private const val VIEW_TYPE_CHAPTER = 56
        private const val VIEW_TYPE_PERSONAL_ACTION = 57
        private const val VIEW_TYPE_HISTORY_ACTION = 58
        private const val VIEW_TYPE_BOOK_PROGRESS_SMALL = 70
        private const val VIEW_TYPE_VIDEO_PROGRESS_SMALL = 71
        private const val VIEW_TYPE_ANIMATION = 91
        private const val VIEW_TYPE_AUDIO_ANIMATION = 92
        private const val VIEW_TYPE_AUDIOBOOK = 93
        private const val VIEW_TYPE_AUTHOR = 95
        private const val VIEW_TYPE_TAG = 96
        private const val VIEW_TYPE_SIMPLE_COVER_ACTION = 100
        private const val VIEW_TYPE_SEARCH_RESULT_TAG = 101
        private const val VIEW_TYPE_SLIDE_RELATED_ITEM = 102
        private const val VIEW_TYPE_BANNER_IMAGE = 109
        private const val VIEW_TYPE_BANNER_IMAGE_LITE = 110
        private const val VIEW_TYPE_CATEGORY = 111
    }
}
