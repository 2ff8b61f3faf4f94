/*
 * Binds one RecyclerView row, in one of several layouts, from a ContentModel or CategoryItem; the
 * host calls the bind method that matches the row's layout. Each bind method looks up views by id,
 * sets text, colours, images and visibility, and then installs a click listener object built from
 * this holder, the item and usually the list. Shared state is small: the three callbacks given to
 * the constructor and four text colours read from AppPreferences when the holder is created. Every
 * bind method except bindToggleField catches any Throwable and only prints it, so a missing
 * required view or a bad colour string ends that bind early and leaves the row partly bound.
 */
package app.content

import th.or.evtetix.tkread.R
import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.content.model.ContentModel
import app.filter.SwipeRefreshListFragment
import app.image.dpToPx
import app.image.isDarkMode
import app.image.loadBitmapWithCallback
import app.image.loadImage
import app.image.loadIconInto
import app.image.loadWithFadeIn
import app.image.loadWithPalette
import app.image.parseColorOrNull
import app.listener.FilterActionListener
import app.model.CategoryItem
import app.content.DataOpenListener
import app.notification.MultiClickListener
import app.preferences.AppPreferences
import app.search2.SearchEventManager
import app.ui.helpers.BannerVisibility
import app.ui.helpers.RentalButtonStyler
import app.ui.helpers.ViewBinders
import androidx.core.graphics.ColorUtils
import java.util.ArrayList
import kotlin.math.roundToInt

/**
 * Holds the host's click and filter callbacks for the row's whole life; only actionCallbacks is
 * read here, in bindCreator's toggle callback, and it may be null, in which case the toggle does
 * nothing.
 */
class BookViewHolder(
    view: View,
    @JvmField
    val clickListener: SwipeRefreshListFragment.Listener,
    @JvmField
    val actionCallbacks: FilterActionListener? = null,
    @JvmField
    val secondaryCallbacks: SearchEventManager? = null
) : RecyclerView.ViewHolder(view) {
    /** clickListener, for the Java listeners that call its getter. */
    fun getClickListener() = clickListener


    companion object {
        /**
         * Compile-time constant, readable from Java as BookViewHolder.ITEM_TYPE.
         */
        const val ITEM_TYPE = 0
    }

    /**
     * These four colours are parsed once, when the holder is created, so a preference changed
     * later only affects holders created after it. Each is nullable; where it is null, the bind
     * methods leave the TextView's current colour as it is.
     */
    val sectionTitleColor     = parseColorOrNull(AppPreferences.getString("pref_color_section_title"))
    val licenseProgressColor  = parseColorOrNull(AppPreferences.getString("pref_color_license_progress"))
    val licenseExpireColor    = parseColorOrNull(AppPreferences.getString("pref_color_license_expire"))
    val sectionSubtitleColor  = parseColorOrNull(AppPreferences.getString("pref_color_section_subtitle"))

    init {
        // Runs once per holder, not on every bind.
        BannerVisibility.updateBannerVisibility(this)
    }

    /**
     * Fills the book row's title, author, favourite toggle, badges, rental label and thumbnail,
     * and wires the row tap. A null payload gives empty texts, an unchecked toggle and hidden
     * icons.
     */
    fun bindBook(payload: ContentModel?, list: ArrayList<*>) {
        try {
            with(itemView) {
                val displayTitle = payload?.getDisplayTitle()
                findViewById<TextView>(R.id.textBookTitle)?.apply {
                    text = displayTitle?.trim().orEmpty()
                    sectionTitleColor?.let { setTextColor(it) }
                }

                val subcategoryName = payload?.getAuthorName()
                findViewById<TextView>(R.id.textBookAuthor)?.apply {
                    text = subcategoryName?.trim().orEmpty()
                    sectionSubtitleColor?.let { setTextColor(it) }
                }

                val toggleButton = findViewById<ToggleButton>(R.id.favoriteButton)?.apply {
                    // The old listener is removed first, because setting isChecked fires the
                    // change listener. Without this, restoring the state of a recycled row would
                    // report a change for the previous item.
                    setOnCheckedChangeListener(null)
                    isChecked = payload?.isFavorite ?: false
                    setOnCheckedChangeListener(ToggleCheckListener(this@BookViewHolder, payload))
                }

                // addToCartButton is required. If it is missing, the exception skips everything
                // below, including the row's click listener. The toggle passed in may be null when
                // the layout has no favoriteButton.
                findViewById<Button>(R.id.addToCartButton)!!.setOnClickListener(ToggleClickListener(toggleButton))

                val topLeftIcon = findViewById<ImageView>(R.id.iconSend)!!
                // Only the exact value "audioBook" shows the icon; any other type, or a null
                // payload, hides it.
                when (payload?.contentType) {
                    "audioBook" -> topLeftIcon.visibility = View.VISIBLE
                    else -> topLeftIcon.visibility = View.GONE
                }

                val newBadge = findViewById<ImageView>(R.id.icon_book_new)
                // Comparing with true treats a null flag or a null payload as not new.
                newBadge?.visibility = if (payload?.isNewRelease == true) View.VISIBLE else View.GONE

                // Rental status label: shown for expired or nearly expired media, hidden otherwise
                findViewById<TextView>(R.id.text_rental_status)?.let { statusView ->
                    when (payload?.rentalStatus) {
                        "expired" -> {
                            // The same label block is repeated in bindSummary, so both copies must
                            // be changed together.
                            statusView.text = "สื่อหมดอายุ"
                            statusView.visibility = View.VISIBLE
                        }
                        "nearExpire" -> {
                            statusView.text = "สื่อกำลังหมดอายุ"
                            statusView.visibility = View.VISIBLE
                        }
                        else -> statusView.visibility = View.GONE
                    }
                }

                val thumbnailView = findViewById<ImageView>(R.id.imageBookThumbnail)?.apply {
                    // The name is "details-" plus the id, for example "details-42". With a null
                    // payload or id, the text becomes "details-null", so such rows all share one
                    // name.
                    transitionName = "details-${payload?.contentId}"
                    // A null cover URL is passed on as an empty string, together with 4dp
                    // converted to pixels.
                    loadWithFadeIn(payload?.coverImage.orEmpty(), dpToPx(4))
                }

                this@BookViewHolder.apply {
                    // The row tap is set last, so an exception in any step above leaves whatever
                    // listener the recycled row already had.
                    itemView.setOnClickListener(ThumbnailTapListener(this@BookViewHolder, payload,
                        thumbnailView,
                        list))
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Binds the collection-summary layout. Its subtitle comes from subcategoryName rather than
     * getAuthorName, and its thumbnail is resized on every bind.
     */
    fun bindSummary(payload: ContentModel?, list: ArrayList<*>) {
        try {
            with(itemView) {
                // Rental status label: shown for expired or nearly expired media, hidden otherwise
                findViewById<TextView>(R.id.text_rental_status)?.let { statusView ->
                    when (payload?.rentalStatus) {
                        "expired" -> {
                            statusView.text = "สื่อหมดอายุ"
                            statusView.visibility = View.VISIBLE
                        }
                        "nearExpire" -> {
                            statusView.text = "สื่อกำลังหมดอายุ"
                            statusView.visibility = View.VISIBLE
                        }
                        else -> statusView.visibility = View.GONE
                    }
                }

                findViewById<TextView>(R.id.textCollectionTitle)?.apply {
                    val titleText = payload?.getDisplayTitle()?:""
                    text = titleText.trim()
                    sectionTitleColor?.let { setTextColor(it) }
                }

                findViewById<TextView>(R.id.textCollectionSubtitle)?.apply {
                    val authorText = payload?.subcategoryName?:""
                    text = authorText.trim()
                    sectionSubtitleColor?.let { setTextColor(it) }
                }

                val coverImageView = findViewById<ImageView>(R.id.imageBookThumbnail)?.apply {
                    // Width is 80% of the device's smallest screen width in pixels, and height is
                    // 60% of that width. For example, if dpToPx(360) gives 1080, the size is 864
                    // by 518 (518.4 rounded). The width comes from the system configuration, not
                    // the activity's configuration.
                    val defaultWidth = dpToPx(Resources.getSystem().configuration.smallestScreenWidthDp) * 0.80
                    val defaultHeight = defaultWidth * 0.60f
                    // New FrameLayout params replace the ones from the XML, so any margins or
                    // gravity set there are dropped.
                    layoutParams = FrameLayout.LayoutParams(defaultWidth.roundToInt(),defaultHeight.roundToInt())

                    transitionName = "details-${payload?.contentId}"
                    loadWithFadeIn(payload?.coverImage.orEmpty(), dpToPx(4))
                }

                this@BookViewHolder.apply {
                    // Like bindBook, but the tap goes to ThumbnailSaveListener with the resized
                    // cover view, which may be null.
                    itemView.setOnClickListener(ThumbnailSaveListener(this@BookViewHolder, payload, coverImageView, list))
                }
            }
        } catch (ex: Throwable) {

            ex.printStackTrace()

        }
    }

    /**
     * Has no try/catch of its own; its callers run it inside theirs. It returns without changes
     * when the layout has no iconHeart.
     */
    fun bindToggleField(data: ContentModel?, itemView: View) {
        val icon = itemView.findViewById<ImageView>(R.id.iconHeart) ?: return

        // The heart is shown only when an authorization header is stored. Each bind sets it from
        // the item's favourite state, because the row may be recycled from another item.
        if (AppPreferences.authorizationHeader.isEmpty()) {

            icon.visibility = View.GONE

        } else {

            icon.visibility = View.VISIBLE

            icon.isSelected = data?.isFavorite == true
            // The same drawable is set whether or not the item is a favourite; only isSelected
            // differs between the two states.
            icon.setImageResource(R.drawable.icon_heart_empty)


            // A new listener is built on each bind, so it always refers to the current item and
            // icon.
            icon.setOnClickListener(MultiClickListener(this,data,icon,1))

        }

    }

    fun bindCover(data: ContentModel) {
        try {
            val itemImg = itemView
            val coverImg = itemImg.findViewById<ImageView>(R.id.imageItemCover)
            if (coverImg != null) {
                // A null URL becomes an empty string before loading.
                val url = data.coverImage ?: ""
                coverImg.loadWithFadeIn(url, dpToPx(4))
            }
            // The click listener is set even when the layout has no imageItemCover.
            // A tap hands the item to onItemDeleted, the host's banner handler (a banner row's cover).
            itemImg.setOnClickListener(app.notification.ActionClickListener(this, data))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Two paths: "bibliography" items get a classification card tinted with categoryColor; every
     * other type is a category tile, and "equipment" tiles are themed from the primary colour.
     */
    fun bindItem(data: CategoryItem) {
        try {
            // Exact, case-sensitive match; bindSectionItem checks "Bibliography" on a different
            // field.
            val isBiblio = data.contentType == "bibliography"
            val v = itemView

            if (isBiblio) {
                v.setOnClickListener(DataOpenListener(this,data))
                v.findViewById<TextView>(R.id.list_item_code)?.text = data.classificationMainClass
                v.findViewById<TextView>(R.id.list_item_title)?.text = data.classificationName
                // Color.parseColor throws on a malformed string. Code and title are already set at
                // that point, but the backgrounds, classification label and the later listener are
                // skipped.
                val colorCode = Color.parseColor(data.categoryColor)
                // Gradient from top to bottom is: 20% toward white, the base colour, then 25%
                // toward black. For #FF0000, the top is #FF3333 (0.2×255=51) and the bottom is
                // #BF0000 (0.75×255=191.25, truncated).
                val colorArr = intArrayOf(

                    ColorUtils.blendARGB(colorCode, Color.WHITE, 0.2f),
                    colorCode,
                    ColorUtils.blendARGB(colorCode, Color.BLACK, 0.25f)

                )
                val bg1 = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorArr)
                v.findViewById<LinearLayout>(R.id.linear_cardView)?.background = bg1
                v.findViewById<LinearLayout>(R.id.list_item_cover_top)?.setBackgroundColor(colorCode)

                val classificationCode = data.classificationMainClass
                // Unlike the optional lookups at 228–229, this view and the two below are
                // required; a missing one throws and ends the bind.
                v.findViewById<TextView>(R.id.list_item_code)!!.apply {
                    text = classificationCode
                    setTextColor(colorCode)
                }

                val classificationName = data.classificationName
                v.findViewById<TextView>(R.id.list_item_title)!!.apply {
                   text = classificationName
                }

                val classificationTxCode = data.classificationType

                v.findViewById<TextView>(R.id.list_item_classification)!!.apply {
                    // "LC" and "LOCAL" get their own labels; any other value, including null,
                    // falls through to the default label.
                    text = when(classificationTxCode){
                        "LC" -> "L.C."
                        "LOCAL" -> "หมวดเฉพาะ"
                        else -> "ดิวอี้"
                    }
                    setTextColor(colorCode)
                }

                v.setOnClickListener(DataOpenListener(this,data))

            } else {
                val categoryName = data.categoryName
                val isEquip = data.contentType == "equipment"

                if (isEquip) {
                    // dynamicColor for open equipment
                    val themeDeary = v.context.isDarkMode()
                    if (themeDeary) {
                        v.findViewById<FrameLayout>(R.id.dynamic_text_cover)!!.setBackgroundResource(R.drawable.container_circle_cover_black)
                    }else{
                        v.findViewById<FrameLayout>(R.id.dynamic_text_cover)!!.setBackgroundResource(R.drawable.slider_dialog)
                    }

                    // Parsed on every bind; a missing or invalid preference throws here and skips
                    // the icon, text and click listener.
                    val primaryColor = Color.parseColor(AppPreferences.getString("pref_color_primary"))
                    // Primary colour moved 40% toward black in light mode and toward white in dark
                    // mode. For example, #2196F3 in light mode gives #135A91.
                    val iconDynamicColor = ColorUtils.blendARGB(primaryColor, if (!themeDeary) Color.BLACK else Color.WHITE, 0.4f)
                    // 76 of 255 is about 30% opacity; the darker variant below is the primary
                    // colour moved 60% toward black, fully opaque.
                    val sourceLight = ColorUtils.setAlphaComponent(primaryColor, 76)
                    val sourceDarker = ColorUtils.setAlphaComponent(ColorUtils.blendARGB(primaryColor, Color.BLACK, 0.6f), 255)

                    val dynamicTxIc = v.findViewById<ImageView>(R.id.dynamic_text_tx_ic)!!
                    // The placeholder shows until Glide delivers the image. The SRC_IN filter
                    // below tints whatever is drawn with iconDynamicColor, keeping only its alpha
                    // shape.
                    Glide.with(v).load(data.iconImage).placeholder(R.drawable.ic_font).into(dynamicTxIc)
                    dynamicTxIc.setColorFilter(iconDynamicColor,PorterDuff.Mode.SRC_IN)

                    if (themeDeary) {
                        v.findViewById<FrameLayout>(R.id.dynamic_text_line)?.setBackgroundColor(sourceDarker)
                    }else{
                        v.findViewById<FrameLayout>(R.id.dynamic_text_line)?.setBackgroundColor(sourceLight)
                    }

                    v.findViewById<TextView>(R.id.dynamic_text_tx)!!.apply {
                        text = categoryName
                        setTextColor(iconDynamicColor)
                    }

                    v.setOnClickListener(DataActionListener(this, data))

                }else{
                    // Ordinary category tiles: trimmed name (empty when null), palette-based
                    // cover, and an audio-book badge chosen from contentType.
                    v.findViewById<TextView>(R.id.dynamic_text_tx)?.apply {
                        text = categoryName?.trim() ?: ""
                    }
                    v.findViewById<ImageView>(R.id.image_cov_category)?.let {
                        it.loadWithPalette(data.coverImage ?: "")
                    }
                    ViewBinders.bindAudioBookBadge(v,data.contentType)

                    v.setOnClickListener(DataActionListener(this, data))

                }

            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Binds a creator row. A publisher id, when present, is used over the writer id; the chosen
     * kind and id drive both the row tap and the follow toggle.
     */
    fun bindCreator(data: ContentModel) {
        try {
            val title = data.getAuthorName()?.trim().orEmpty()
            val cover = data.coverImage.orEmpty()
            val publisherId = data.publisherId

            val v = itemView
            // Publisher takes precedence over writer when both are present
            val pair: Pair<String, String?> = if (publisherId != null) {
                    v.setOnClickListener(TextShareListener(this, data, title))
                    "publisher" to data.publisherId!!
            } else {
                    val writerId = data.getWriterId()
                    v.setOnClickListener(TextExportListener(this, writerId, title, data))
                    "writer" to writerId
            }

            v.findViewById<TextView>(R.id.list_title_cover)?.apply {
                text = title
                sectionTitleColor?.let { setTextColor(it) }
                // The cover URL, empty when null, is given to loadIconInto on the title TextView
                // itself.
                loadIconInto(url = cover)
            }

            v.findViewById<Button>(R.id.list_cat_action)?.let {
                // The callback's flag picks the call. For example, with publisherId "p7", true
                // calls onFilterAsyncAlt("publisher", "p7", FlagOffTask) and false calls
                // onFilterAsync with FlagOnTask. If the id or actionCallbacks is null, nothing is
                // called.
                RentalButtonStyler.bindToggleAction(it, data) { isStarClicked ->
                    if (isStarClicked) {
                        pair.second?.let { id -> actionCallbacks?.onFilterAsyncAlt(pair.first, id, FlagOffTask(this, data)) }
                    } else {
                        pair.second?.let { id -> actionCallbacks?.onFilterAsync(pair.first, id, FlagOnTask(this, data)) }
                    }
                }
            }

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Cover-only row: it uses loadImage rather than loadWithFadeIn, sets no texts, and the
     * listener may receive a null cover view.
     */
    fun bindCoverOnly(dataImg: ContentModel?, list: ArrayList<*>) {
        try {
            val itemImg = itemView
            val coverImg = itemImg.findViewById<ImageView>(R.id.imageBookThumbnail)?.apply {
                transitionName = "details-${dataImg?.contentId}"
                val coverUrl = dataImg?.coverImage ?: ""
                loadImage(coverUrl)
            }
            itemImg.setOnClickListener(ImageFadeListener(
                this,
                dataImg,
                coverImg,
                list
            ))
        } catch (error: Throwable) {
            error.printStackTrace()
        }
    }

    /**
     * File row: shows an epub or pdf icon, loads the cover, and wires the tap and the heart.
     * bindToggleField runs last, so any earlier exception skips it.
     */
    fun bindFileItem(items: ContentModel?, list: ArrayList<*>) {
        try {
            val dataModel = items
            val itemLayout = itemView

            val fileTypeIcon = itemLayout.findViewById<ImageView>(R.id.imageBookFileType)
            fileTypeIcon?.let { img ->

                when(dataModel?.fileType) {
                    "epub" -> {
                        img.setImageResource(R.drawable.icon_epub)
                        img.isVisible = true
                    }
                    "pdf" -> {
                        img.setImageResource(R.drawable.icon_pdf)
                        img.isVisible = true
                    }
                    else -> img.isVisible = false
                }

            }

            val coverImg = itemLayout.findViewById<ImageView>(R.id.imageBookThumbnail)?.apply {
                transitionName = "details-${dataModel?.contentId}"
                loadImage(
                    dataModel?.coverImage.orEmpty()
                )
            }
            itemLayout.setOnClickListener(ImageSwapListener(fileTypeIcon,coverImg,this,dataModel,list))
            bindToggleField(items,itemLayout)

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Section row: title, author and file-type icon, then either a generated text cover or a
     * Glide-loaded image. listData is passed to the click listener and may be null.
     */
    fun bindSectionItem(items: ContentModel?, list: ArrayList<*>,listData:ArrayList<*>?) {

        try {

            val dataModel = items
            val itemLayout = itemView

                // Black is the default when bgColor is null. A value that is not a valid colour
                // makes the parseColor calls below throw and skip the rest, including the click
                // listener.
                val dataColor = dataModel?.bgColor?:"#000000"

                itemLayout.findViewById<TextView>(R.id.textBookTitle)?.apply {
                    val titleText = dataModel?.getDisplayTitle()
                    text = titleText?.trim().orEmpty()
                    sectionTitleColor?.let { setTextColor(it) }
                }

                itemLayout.findViewById<TextView>(R.id.textBookAuthor)?.apply {
                    val authorText = dataModel?.getAuthorName()
                    text = authorText?.trim().orEmpty()
                    sectionSubtitleColor?.let { setTextColor(it) }
                }

                val fileTypeIcon = itemLayout.findViewById<ImageView>(R.id.imageBookFileType)
                fileTypeIcon?.let { icon ->

                    when(dataModel?.fileType) {
                        "epub" -> {
                            icon.setImageResource(R.drawable.icon_epub)
                            icon.isVisible = true
                        }
                        "pdf" -> {
                            icon.setImageResource(R.drawable.icon_pdf)
                            icon.isVisible = true
                        }
                        else -> icon.isVisible = false
                    }

                }

                itemLayout.findViewById<ImageView>(R.id.imageBookThumbnail)?.apply {
                    transitionName = "details-${dataModel?.contentId}"
                }

            // Exact, case-sensitive match on licenseType.
            val isBibliography = dataModel?.licenseType == "Bibliography"
            val hasNoCoverImage = dataModel?.coverImage.isNullOrEmpty()

            // Bibliography entries without a cover image get a generated text cover
            if (isBibliography && hasNoCoverImage) {

                // These views are required only on the text-cover path.
                val displayTitle = itemLayout.findViewById<TextView>(R.id.textContentTitle)!!
                val byTitle = itemLayout.findViewById<TextView>(R.id.textContentBy)!!
                val byTitleOrigin = itemLayout.findViewById<LinearLayout>(R.id.block_by_overlap)!!

                displayTitle.text = dataModel?.getDisplayTitle()
                displayTitle.setTextColor(Color.parseColor(dataColor))

                byTitle.text = dataModel?.getAuthorName()
                byTitleOrigin.setBackgroundColor(Color.parseColor(dataColor))

                // Both frames are set on each path, and the other path reverses them, so a
                // recycled row never keeps the previous item's cover mode.
                val openEdit = itemLayout.findViewById<FrameLayout>(R.id.openEdit)!!
                openEdit.isVisible = true
                val closeEdit = itemLayout.findViewById<FrameLayout>(R.id.closeEdit)!!
                closeEdit.isVisible = false

                // The volume badge appears only for a "Set" that has a volume; dataModel is
                // smart-cast to non-null inside this check.
                if (dataModel?.setType == "Set" && dataModel.volume != null) {

                    val volumeIndex = itemLayout.findViewById<TextView>(R.id.volume_index)!!
                    volumeIndex.text = dataModel.volume.toString()
                    val color = Color.parseColor(dataColor)
                    volumeIndex.setTextColor(color)
                    val density = itemLayout.resources.displayMetrics.density
                    // 1dp rounded down to whole pixels; for example, density 2.75 gives 2px.
                    val strokeWidth = (1f * density).toInt()
                    // mutate() gives this view its own drawable state, so changing the stroke does
                    // not recolour other views that share the same background. The cast throws if
                    // the background is not a GradientDrawable.
                    val background = volumeIndex.background.mutate() as GradientDrawable
                    background.setStroke(strokeWidth,color)
                    volumeIndex.isVisible = true

                } else {
                    itemLayout.findViewById<TextView>(R.id.volume_index)!!.isVisible = false
                }

            } else {

                // The grey card drawable shows while loading and also when the load fails or the
                // URL is null.
                Glide.with(itemLayout).load(dataModel?.coverImage).placeholder(R.drawable.blue_grey_card_view).error(R.drawable.blue_grey_card_view).into(itemLayout.findViewById<ImageView>(R.id.imageBookThumbnail)!!)
                itemLayout.findViewById<FrameLayout>(R.id.openEdit)!!.isVisible = false
                itemLayout.findViewById<FrameLayout>(R.id.closeEdit)!!.isVisible = true

            }

            // The thumbnail is looked up again here because the lookup at 451 did not keep a
            // reference.
            itemLayout.setOnClickListener(ImageListSwapListener(fileTypeIcon,itemLayout.findViewById(R.id.imageBookThumbnail),this,dataModel,list,listData))
            bindToggleField(items,itemLayout)

        }catch (e:Throwable){
            e.printStackTrace()
        }

    }

    /**
     * The lint suppression covers the "#n" rank text, which is built by string templating.
     */
    @SuppressLint("SetTextI18n")
    fun bindRankedItem(items: ContentModel?, list: ArrayList<*>) {
        try {
            val dataModel = items
            val itemLayout = itemView

            itemLayout.findViewById<TextView>(R.id.textBookTitle)?.apply {
                val titleText = dataModel?.getDisplayTitle().orEmpty()
                text = titleText.trim()
                sectionTitleColor?.let { setTextColor(it) }
            }
            itemLayout.findViewById<TextView>(R.id.textBookAuthor)?.apply {
                val authorText = dataModel?.getAuthorName().orEmpty()
                text = authorText.trim()
                sectionSubtitleColor?.let { setTextColor(it) }
            }
            itemLayout.findViewById<ImageView>(R.id.imageBookFileType)?.let { icon ->
                when(dataModel?.fileType) {
                    "epub" -> {
                        icon.setImageResource(R.drawable.icon_epub)
                        icon.isVisible = true
                    }
                    "pdf" -> {
                        icon.setImageResource(R.drawable.icon_pdf)
                        icon.isVisible = true
                    }
                    else -> icon.isVisible = false
                }
            }

            itemLayout.findViewById<TextView>(R.id.textRankBadge)?.apply {
                // The rank comes from the row's position, not from the item. Position 0 gives "#1"
                // with rank_index1; positions 3 and above all get rank_index4. An unbound holder
                // reports -1, which gives "#0".
                val ranked = this@BookViewHolder.bindingAdapterPosition + 1
                text = "#$ranked"
                val rankingBagde = when(ranked){
                    1 -> R.drawable.rank_index1
                    2 -> R.drawable.rank_index2
                    3 -> R.drawable.rank_index3
                    else -> R.drawable.rank_index4
                }
                setBackgroundResource(rankingBagde)
            }

            itemLayout.findViewById<ImageView>(R.id.imageBookThumbnail)?.apply {
                transitionName = "details-${dataModel?.contentId}"
                loadImage(
                    dataModel?.coverImage.orEmpty()
                )
            }

            // Passes items rather than dataModel, which is the same reference, and looks both
            // views up again.
            itemLayout.setOnClickListener(DualImageClickListener(itemLayout.findViewById(R.id.imageBookFileType),itemLayout.findViewById(R.id.imageBookThumbnail),this,items,list))

            // Runs after the listener is set, so it is skipped whenever any earlier step throws.
            bindToggleField(items,itemLayout)

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
