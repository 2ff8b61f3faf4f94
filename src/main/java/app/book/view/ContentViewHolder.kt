/*
 * Fills the child views of one RecyclerView row from a ContentModel, or a CategoryItem for
 * category cards, with one bind method per row shape: strip tiles, cards, progress rows, favourite
 * rows, ranked popular rows and grid cells. The caller must pick the method that matches the
 * inflated layout, because each method finds child views by id and several use `!!` on ids a
 * different layout may lack. Title and subtitle colours are read from AppPreferences once in init
 * and reused by every bind. Click and check handling is delegated to small listener objects that
 * receive this holder, the model and often the row's cover view and list. The fragment listener
 * from the constructor is handed on to ViewBinders and RentalButtonStyler.
 */
package app.book.view

import th.or.evtetix.tkread.R
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import app.content.model.ContentModel
import app.filter.SwipeRefreshListFragment
import app.image.dpToPx
import app.image.formatClock
import app.image.loadImage
import app.image.loadWithFadeIn
import app.image.loadWithPalette
import app.image.parseColorOrNull
import app.image.timeUntil
import app.image.trimTimeString
import app.model.CategoryItem
import app.preferences.AppPreferences
import app.ui.helpers.BannerVisibility
import app.ui.helpers.RentalButtonStyler
import app.ui.helpers.ViewBinders
import java.util.ArrayList
import java.util.Locale
import kotlin.math.roundToInt

/**
 * One holder serves whichever layout it was inflated with. A failing `!!` lookup throws inside a
 * bind method's try, is printed, and leaves the row partly bound instead of crashing the adapter.
 */
class ContentViewHolder(
    view: View,
    @JvmField val listener: SwipeRefreshListFragment.Listener,
) : RecyclerView.ViewHolder(view) {

    /**
     * Read once when the holder is created, so a preference change only shows on holders created
     * afterwards. Null means the preference was missing or did not parse, and the `?.let` calls in
     * this class then skip setTextColor, leaving the layout's own colour.
     */
    val subtitleColor: Int?
    val titleColor: Int?

    init {
        subtitleColor = AppPreferences.getString("pref_color_section_subtitle").parseColorOrNull()
        titleColor = AppPreferences.getString("pref_color_section_title").parseColorOrNull()
        // Runs after both colour fields are assigned, so the holder passed in already has its
        // colours.
        BannerVisibility.updateBannerVisibility(this)
    }

    /**
     * Labels the card with the trimmed category name. It loads the cover through loadWithPalette,
     * passing an empty string when coverImage is null, and routes taps on the whole card through
     * DataClickListener.
     */
    fun bindCategory(data: CategoryItem) {
        // Like every binder in this class, the body catches Throwable and only prints it, so an
        // error stops the binding at that step without reaching the adapter.
        try {
            val bootstrap = itemView

            bootstrap.findViewById<TextView>(R.id.label)?.apply {
                text = data.categoryName?.trim().orEmpty()
                // A subcategory's card (a followed category's list) is labelled with the subcategory, the list it opens.
                data.subcategoryName?.let { text = it.trim() }
            }

            bootstrap.findViewById<ImageView>(R.id.image)?.apply {
                loadWithPalette(data.coverImage ?: "")
            }
            ViewBinders.bindAudioBookBadge(bootstrap, data.contentType)
            // The click listener is replaced on every bind, so a recycled card never keeps the
            // previous category as its target.
            bootstrap.setOnClickListener(DataClickListener(data, this))

        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Strip tile that hides the action button and the title, leaving the cover, badges, favourite
     * toggle and share button. rentedModel may be null; each read then falls back to not
     * favourite, no rental sign and no expiry label.
     */
    fun bindSampleItem(rentedModel: ContentModel?, list: ArrayList<ContentModel>) {
        try {
            val freeItem = itemView

            val width = freeItem.resources.displayMetrics.widthPixels
            // Integer division: a 1080 px wide display gives 360 px tiles, and so does 1081 px.
            // requestLayout is needed because only the existing LayoutParams object was changed in
            // place.
            val slice = width / 3
            freeItem.layoutParams.width = slice
            freeItem.requestLayout()

            freeItem.findViewById<Button>(R.id.buttonAction)?.apply {
                visibility = View.GONE
            }

            freeItem.findViewById<TextView>(R.id.textDisplayTitle)?.apply {
                visibility = View.GONE
            }

            freeItem.findViewById<ToggleButton>(R.id.btnFavorite)?.apply {
                // The old listener is removed before isChecked is set. Otherwise, setting the
                // state of a recycled toggle would fire the previous item's listener as if the
                // user had tapped it.
                setOnCheckedChangeListener(null)
                isChecked = rentedModel?.isFavorite ?: false
                setOnCheckedChangeListener(SampleItemFavoriteCheckedListener(this@ContentViewHolder, rentedModel))
            }

            // The `!!` makes a layout without btnShare throw here. The catch then skips the rental
            // sign, expiry label, cover, badge and click binding for this row.
            freeItem.findViewById<Button>(R.id.btnShare)!!.setOnClickListener(
                SampleItemShareClickListener(freeItem.findViewById(R.id.btnFavorite))
            )
            freeItem.findViewById<ImageView>(R.id.im_sign)!!.apply {
                // Only the exact string "Rented" shows the sign. A null model or any other status
                // hides it, which also clears a sign left by a recycled row.
                visibility = if (rentedModel?.rentalStatus == "Rented") {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            freeItem.findViewById<TextView>(R.id.textExpiry)?.apply {
                // contentStatus "expired" and "nearExpire" each show their own fixed label. Any
                // other value, including null, hides the view, so a recycled row never keeps an
                // old label.
                if (rentedModel?.contentStatus == "expired") {
                    text = "สื่อหมดอายุ"
                    visibility = View.VISIBLE
                } else if (rentedModel?.contentStatus == "nearExpire") {
                    text = "สื่อกำลังหมดอายุ"
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }

            ViewBinders.bindCoverImage(
                freeItem,
                rentedModel?.contentId,
                rentedModel?.coverImage
            )

            ViewBinders.bindAudioBookBadge(freeItem, rentedModel?.contentType)

            // Row taps are wired through ViewBinders with the model, the whole list and this row's
            // cover view, along with the fragment listener.
            ViewBinders.setItemClickListener(
                itemView = freeItem,
                model = rentedModel,
                list = list,
                coverView = ViewBinders.findCoverView(freeItem),
                listener = listener
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Like bindSampleItem, but the action button stays. Its state is bound through
     * RentalButtonStyler with canRent false and mask 0, and its action is a RentedViewUpdate
     * holding this holder, the model and the cover view.
     */
    fun bindRentItem(rentModel: ContentModel?, list: ArrayList<ContentModel>) {
        try {
            val freeItem = itemView

            val width = freeItem.resources.displayMetrics.widthPixels
            val slice = width / 3
            freeItem.layoutParams.width = slice
            freeItem.requestLayout()


            freeItem.findViewById<TextView>(R.id.textDisplayTitle)?.apply {
                visibility = View.GONE
            }

            freeItem.findViewById<ToggleButton>(R.id.btnFavorite)?.apply {
                setOnCheckedChangeListener(null)
                isChecked = rentModel?.isFavorite ?: false
                setOnCheckedChangeListener(RentItemFavoriteCheckedListener(this@ContentViewHolder, rentModel))
            }

            // Share clicks get a ToggleClickListener built with 0 and this row's favourite toggle,
            // which may be null if the layout has none.
            freeItem.findViewById<Button>(R.id.btnShare)!!.setOnClickListener(
                ToggleClickListener(0, freeItem.findViewById<ToggleButton>(R.id.btnFavorite))
            )

            freeItem.findViewById<ImageView>(R.id.im_sign)!!.apply {
                visibility = if (rentModel?.rentalStatus == "Rented") {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            freeItem.findViewById<TextView>(R.id.textExpiry)?.apply {
                if (rentModel?.contentStatus == "expired") {
                    text = "สื่อหมดอายุ"
                    visibility = View.VISIBLE
                } else if (rentModel?.contentStatus == "nearExpire") {
                    text = "สื่อกำลังหมดอายุ"
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
            // Looked up once and shared by the action callback and the row click listener, so both
            // refer to the same cover view.
            val renderTarget = ViewBinders.findCoverView(freeItem)
            freeItem.findViewById<Button>(R.id.buttonAction)?.let { controlButton ->
                RentalButtonStyler.bindButtonStateWithDefaults(
                    controlButton,
                    rentModel,
                    listener,
                    canRent = false, mask = 0, onActionClick = RentedViewUpdate(
                        this,
                        rentModel,
                        renderTarget
                    ),
                )
            }

            ViewBinders.bindCoverImage(
                freeItem,
                rentModel?.contentId,
                rentModel?.coverImage
            )
            ViewBinders.bindAudioBookBadge(freeItem, rentModel?.contentType)

            ViewBinders.setItemClickListener(
                itemView = freeItem,
                model = rentModel,
                list = list,
                coverView = renderTarget,
                listener = listener
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Free tile: same third-width sizing as the strip tiles. bindAuthor receives getDisplayTitle()
     * with titleColor and bindTitle receives getAuthorName() with subtitleColor. The action button
     * is wired to RentedViewRefresh.
     */
    fun bindFreeItem(freeModel: ContentModel?, list: ArrayList<ContentModel>) {
        try {
            val freeItem = itemView
            val width = freeItem.resources.displayMetrics.widthPixels
            val slice = width / 3
            freeItem.layoutParams.width = slice
            freeItem.requestLayout()

            // Both colour arguments may be null when the preferences are unset; ViewBinders
            // receives them as they are.
            ViewBinders.bindAuthor(freeItem, freeModel?.getDisplayTitle(), titleColor)
            ViewBinders.bindTitle(freeItem, freeModel?.getAuthorName(), subtitleColor)

            ViewBinders.bindCoverImage(
                freeItem,
                freeModel?.contentId,
                freeModel?.coverImage
            )
            ViewBinders.bindAudioBookBadge(freeItem, freeModel?.contentType)
            freeItem.findViewById<ToggleButton>(R.id.btnFavorite)?.apply {
                setOnCheckedChangeListener(null)
                isChecked = freeModel?.isFavorite ?: false
                setOnCheckedChangeListener(FreeItemFavoriteCheckedListener(this@ContentViewHolder, freeModel))
            }

            freeItem.findViewById<Button>(R.id.btnShare)!!.setOnClickListener(
                ToggleClickListener(
                    0,
                    freeItem.findViewById<ToggleButton>(R.id.btnFavorite)
                )
            )
            freeItem.findViewById<ImageView>(R.id.im_sign)!!.apply {
                visibility = if (freeModel?.rentalStatus == "Rented") {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            freeItem.findViewById<TextView>(R.id.textExpiry)?.apply {
                if (freeModel?.contentStatus == "expired") {
                    text = "สื่อหมดอายุ"
                    visibility = View.VISIBLE
                } else if (freeModel?.contentStatus == "nearExpire") {
                    text = "สื่อกำลังหมดอายุ"
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
            val renderTarget = ViewBinders.findCoverView(freeItem)
            freeItem.findViewById<Button>(R.id.buttonAction)?.let { controlButton ->
                RentalButtonStyler.bindButtonStateWithDefaults(
                    controlButton,
                    freeModel,
                    listener,
                    canRent = false, mask = 0, onActionClick = RentedViewRefresh(
                        this,
                        freeModel,
                        renderTarget
                    ),
                )
            }


            ViewBinders.setItemClickListener(
                itemView = freeItem,
                model = freeModel,
                list = list,
                coverView = renderTarget,
                listener = listener
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Same steps as bindFreeItem but without resizing, so the row keeps the width its layout gives
     * it. Favourite changes go to OwnerCheckedListener and the action button to RentedViewBind.
     */
    fun bindPopularBook(bookModel: ContentModel?, list: ArrayList<ContentModel>) {
        try {
            val popularItem = itemView

            ViewBinders.bindAuthor(popularItem, bookModel?.getDisplayTitle(), titleColor)
            ViewBinders.bindTitle(popularItem, bookModel?.getAuthorName(), subtitleColor)

            ViewBinders.bindCoverImage(
                popularItem,
                bookModel?.contentId,
                bookModel?.coverImage
            )
            ViewBinders.bindAudioBookBadge(popularItem, bookModel?.contentType)
            popularItem.findViewById<ToggleButton>(R.id.btnFavorite)?.apply {
                setOnCheckedChangeListener(null)
                isChecked = bookModel?.isFavorite ?: false
                setOnCheckedChangeListener(OwnerCheckedListener(this@ContentViewHolder, bookModel))
            }

            // A layout without btnShare throws here. The catch then leaves the sign, expiry label,
            // action button and row click unbound.
            popularItem.findViewById<Button>(R.id.btnShare)!!.setOnClickListener(
                ToggleClickListener(0, popularItem.findViewById<ToggleButton>(R.id.btnFavorite))
            )
            popularItem.findViewById<ImageView>(R.id.im_sign)!!.apply {
                visibility = if (bookModel?.rentalStatus == "Rented") {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            popularItem.findViewById<TextView>(R.id.textExpiry)?.apply {
                if (bookModel?.contentStatus == "expired") {
                    text = "สื่อหมดอายุ"
                    visibility = View.VISIBLE
                } else if (bookModel?.contentStatus == "nearExpire") {
                    text = "สื่อกำลังหมดอายุ"
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
            val renderTarget = ViewBinders.findCoverView(popularItem)
            popularItem.findViewById<Button>(R.id.buttonAction)?.let { controlButton ->
                RentalButtonStyler.bindButtonStateWithDefaults(
                    controlButton,
                    bookModel,
                    listener,
                    canRent = false, mask = 0, onActionClick = RentedViewBind(
                        this,
                        bookModel,
                        renderTarget
                    ),
                )
            }

            ViewBinders.setItemClickListener(
                itemView = popularItem,
                model = bookModel,
                list = list,
                coverView = renderTarget,
                listener = listener
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Sizes the cover frame and info layout rather than the item itself. Both views are given the
     * same LayoutParams instance, so a later in-place change through one view's params also
     * reaches the other.
     */
    fun applyItemWidth() {
        val view = itemView
        try {
            // a third of the smallest screen width, less the side padding
            val widthDp = (view.context.resources.configuration.smallestScreenWidthDp - 28) / 3
            // With smallestScreenWidthDp 360: (360 - 28) / 3 = 110 dp after integer division,
            // converted with dpToPx. The height stays wrap-content.
            val params = LinearLayout.LayoutParams(
                widthDp.dpToPx(),
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            view.findViewById<FrameLayout>(R.id.frameCover)?.layoutParams = params
            view.findViewById<RelativeLayout>(R.id.layoutInfo)?.layoutParams = params
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Takes the view to search explicitly, so the companion binder can pass holder.itemView. When
     * AppPreferences returns an empty authorization header, the icon is hidden and no click
     * listener is set.
     */
    fun bindBookmarkAction(rentedModel: ContentModel?, asventc: View){
        asventc.findViewById<ImageView>(R.id.action_bookmark)?.apply {
            val header = AppPreferences.getAuthorizationHeader()
            if (header.isEmpty()) {
                visibility = View.GONE
                // apply is inline, so this return leaves bindBookmarkAction itself, not just the
                // lambda.
                return
            }

            visibility = View.VISIBLE
            // Each bind resets the icon to unselected with bookmark_normal, the same state
            // ToggleIconBinder sets for false, so a recycled row starts from the unbookmarked
            // look.
            isSelected = false
            setImageResource(R.drawable.bookmark_normal)

            setOnClickListener(
                PhotoClickListener(
                    this@ContentViewHolder,
                    rentedModel,
                    this
                )
            )
        }
    }

    /**
     * Card that writes its text views directly instead of going through ViewBinders. list may be
     * null and is passed to ImageClickListener as it is.
     */
    fun bindLegacyCard(bookModel: ContentModel?, list: ArrayList<ContentModel>?) {
        try {
            val expensivePrize = itemView

            val publisherView = expensivePrize.findViewById<TextView>(R.id.textPublisher)
            publisherView?.apply {
                text = bookModel?.getAuthorName()?.trim().orEmpty()
                // Colours come from the fields read in init; when either is null the layout colour
                // stays.
                subtitleColor?.let(::setTextColor)
            }


            val titleView = expensivePrize.findViewById<TextView>(R.id.textDisplayTitle)
            titleView?.apply {
                text = bookModel?.getDisplayTitle()?.trim().orEmpty()
                titleColor?.let(::setTextColor)
            }

            val bulletPoint = expensivePrize.findViewById<ImageView>(R.id.bulletpoint)
            bulletPoint?.apply {
                // Lowercased with Locale.US so "EPUB" and "epub" match alike, whatever the device
                // locale. Any other type, or null, leaves the bullet image as the previous bind
                // set it.
                val prefx = bookModel?.fileType?.lowercase(Locale.US)
                if (prefx == "epub") {
                    setImageResource(R.drawable.ic_bulletpoint_ebook)
                }else if (prefx == "pdf") {
                    setImageResource(R.drawable.ic_bulletpoint_ebook_pdf)
                }


            }
            expensivePrize.findViewById<ImageView>(R.id.bulletImage)?.apply {
                // Forced to full opacity on every bind; bindBookProgress dims bulletImage to 0.5
                // for content that is not downloaded.
                alpha = 1f

                // A null licenseId still yields a name, the text "details-null", because Kotlin
                // string templates print null.
                transitionName = "details-${bookModel?.licenseId}"
                loadImage(
                    bookModel?.coverImage.orEmpty(),
                    cropEnabled = false
                )
                // The listener gets the bullet view (null if absent), this holder, the model, the
                // list and the cover itself.
                setOnClickListener(
                    ImageClickListener(
                        bulletPoint,
                        this@ContentViewHolder,
                        bookModel,
                        list,
                        this
                    )
                )
            }

             // Runs inside the same try, so a failure earlier in the card also skips the bookmark
             // binding.
             bindBookmarkAction(bookModel,expensivePrize)

        } catch (e: Throwable) {
            e.printStackTrace()

        }

    }

    /**
     * Third-width grid tile that hides the action button and title. Favourite changes go to
     * OwnerCheckListener, and share clicks to a ToggleViewClickListener holding this row's
     * favourite toggle.
     */
    fun bindPopularGridItem(bookModel: ContentModel?, list: ArrayList<ContentModel>) {
        try {
            val itemView = itemView

            itemView.apply {
                val width = resources.displayMetrics.widthPixels
                val slice = width / 3
                layoutParams.width = slice
                requestLayout()
            }

            // The first `!!` lookup: if im_sign is missing, only the width change above has been
            // applied before the catch.
            itemView.findViewById<ImageView>(R.id.im_sign)!!.apply {

                visibility = if (bookModel?.rentalStatus == "Rented") {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            itemView.findViewById<TextView>(R.id.textExpiry)?.apply {
                if (bookModel?.contentStatus == "expired") {
                    text = "สื่อหมดอายุ"
                    visibility = View.VISIBLE
                } else if (bookModel?.contentStatus == "nearExpire") {
                    text = "สื่อกำลังหมดอายุ"
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }

            itemView.findViewById<Button>(R.id.buttonAction)?.apply {
                visibility = View.GONE
            }

            itemView.findViewById<TextView>(R.id.textDisplayTitle)?.apply {
                visibility = View.GONE
            }

            itemView.findViewById<ToggleButton>(R.id.btnFavorite)?.apply {
                setOnCheckedChangeListener(null)
                isChecked = bookModel?.isFavorite ?: false
                setOnCheckedChangeListener(OwnerCheckListener(this@ContentViewHolder, bookModel))
            }

            itemView.findViewById<Button>(R.id.btnShare)!!.setOnClickListener(
                ToggleViewClickListener(itemView.findViewById(R.id.btnFavorite))
            )

            ViewBinders.bindCoverImage(
                itemView,
                bookModel?.contentId,
                bookModel?.coverImage
            )

            ViewBinders.bindAudioBookBadge(itemView, bookModel?.contentType)

            ViewBinders.setItemClickListener(
                itemView = itemView,
                model = bookModel,
                list = list,
                coverView = ViewBinders.findCoverView(itemView),
                listener = listener
            )

        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Progress row for a non-null model. It tints the loading and progress bars, shows a download
     * bar, a percentage and the time until expiry, dims the cover when not downloaded, and sets
     * tap, long-press and actionLove handlers.
     */
    fun bindBookProgress(bookModel: ContentModel) {
        try {
            val itemView = itemView
            // Falls back to light grey when parseColorOrNull returns null. One filter object is
            // shared by both progress bars below.
            val primaryColor = AppPreferences.getString("pref_color_primary").parseColorOrNull() ?: Color.LTGRAY
            val accentFilter = PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP)

            itemView.findViewById<ImageView>(R.id.im_sign)!!.apply {
                visibility = if (bookModel.rentalStatus == "Rented") {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            itemView.findViewById<TextView>(R.id.textExpiry)?.apply {
                if (bookModel.contentStatus == "expired") {
                    text = "สื่อหมดอายุ"
                    visibility = View.VISIBLE
                } else if (bookModel.contentStatus == "nearExpire") {
                    text = "สื่อกำลังหมดอายุ"
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }

            itemView.apply {
                val width = resources.displayMetrics.widthPixels
                val slice = width / 3
                layoutParams.width = slice
                requestLayout()
            }

            itemView.findViewById<ProgressBar>(R.id.bookmark)!!.apply {
                // SRC_ATOP paints the colour only over the drawable's existing pixels, so the bar
                // keeps its shape and takes the primary colour.
                indeterminateDrawable.colorFilter = accentFilter
            }

            itemView.findViewById<ProgressBar>(R.id.seekBar)!!.apply {
                progressDrawable.colorFilter = accentFilter
            }

            // The sample-licence note is only updated when the content is neither expired nor near
            // expiry; in those two states its visibility is left as it was.
            if (!(bookModel.contentStatus == "nearExpire" || bookModel.contentStatus == "expired")){
                itemView.findViewById<ImageView>(R.id.expiredNote)?.apply {
                    visibility = if (bookModel.licenseType == "Sample") {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }

            }
            val bookDownloadStatusView = itemView.findViewById<ProgressBar>(R.id.download_status)
            bookDownloadStatusView?.apply {
                // The download bar's tint is a fixed colour string, not a preference, with the
                // same light-grey fallback.
                val progressColor = "#00A980".parseColorOrNull() ?: Color.LTGRAY
                progressTintList = ColorStateList.valueOf(progressColor)

                // toInt truncates: progression 0.057 gives 5, which fails the > 5 check, so the
                // bar stays hidden. Passing true to setProgress animates the change, an overload
                // that needs API 24 or later.
                val percentage = (bookModel.progression * 100).toInt()
                if (bookModel.isDownloaded() && percentage > 5) {
                    setProgress(percentage, true)
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }

            // roundToInt rounds instead: 0.057 gives 6 and the label reads "6%". Anything below
            // 0.005 rounds to 0, and the label is then left empty.
            val rounded = (bookModel.progression * 100).roundToInt()
            val percentText = "$rounded%"

            val bookCover = itemView.findViewById<ImageView>(R.id.bulletImage)
            bookCover?.apply {
                // Content that isn't downloaded has its cover drawn at half opacity.
                alpha = if (bookModel.isDownloaded()) 1f else 0.5f
                // The transition name uses licenseId, matching bindLegacyCard, so the same model
                // gives the same name in both rows.
                transitionName = "details-${bookModel.licenseId}"
                loadImage(
                    bookModel.coverImage.orEmpty(),
                    4.dpToPx(),
                    false
                )
            }

            itemView.findViewById<TextView>(R.id.textProgress)?.apply {
                text = when {
                    rounded <= 0 -> ""
                    else -> percentText
                }
                AppPreferences.getString("pref_color_license_progress").parseColorOrNull()?.let(::setTextColor)
            }

            itemView.findViewById<TextView>(R.id.textExpire)?.apply {
                // A null expireDate is treated as 0. Only a Sample licence with no date gets an
                // empty label; every other case goes through timeUntil, with an empty string when
                // that returns null.
                val expiryTimestamp = bookModel.expireDate ?: 0L
                val isTimestampZero = expiryTimestamp == 0L
                val isSample = bookModel.licenseType == "Sample"
                text = when {
                    isTimestampZero && isSample -> ""
                    else -> timeUntil(expiryTimestamp).orEmpty()
                }
                AppPreferences.getString("pref_color_license_expire").parseColorOrNull()?.let(::setTextColor)
            }

            // actionLove is looked up again on the next line with `!!`. A missing view throws
            // there, so the row click and long-press handlers are not set.
            val favoriteToggle = itemView.findViewById<ImageView>(R.id.actionLove)

            itemView.findViewById<ImageView>(R.id.actionLove)!!.setOnClickListener(
                BookProgressMoreClickListener(this, bookModel, favoriteToggle)
            )

            // bookCover may be null here if the layout has no bulletImage; it is passed on as it
            // is.
            itemView.setOnClickListener(
                BookProgressRowClickListener(
                    this,
                    bookModel,
                    bookCover
                )
            )

            itemView.setOnLongClickListener(
                BookProgressRowLongClickListener(this, bookModel)
            )

        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Favourite-list row. export picks the background: false gives general_item_selector, true
     * clears it. The work is split across two tries: if the first part fails, the method returns
     * before the waiting button, action button, background and row click are bound.
     */
    fun bindFavouriteBookList(
        it: ContentModel?,
        publics: ArrayList<ContentModel>,
        export: Boolean
    ) {
        val view = itemView
        val secondaryColor = subtitleColor
        var waitingButton: Button? = null
        try {
            // For contentType "magazine" the author name stays untrimmed and may be null. Other
            // types get a trimmed, non-null string, and bindTitle receives a trimmed value either
            // way.
            val isMagazine = it?.contentType == "magazine"
            val createdStatus = if (isMagazine) {
                it?.getAuthorName()
            } else {
                it?.getAuthorName()?.trim().orEmpty()
            }
            // Keeps the text after the marker word. When the marker is absent, substringAfter
            // returns the whole author name, so every row with an author gets a value here, and
            // contentType is passed along to bindMagazineField with it.
            val magazinePublicated =
                it?.getAuthorName()?.let { author -> author.substringAfter("ฉบับ") }?.trim()
            val publicatedStatus = it?.publisherName?.trim().orEmpty()

            ViewBinders.bindAuthor(view, it?.getDisplayTitle(), titleColor)
            ViewBinders.bindMagazineField(view, magazinePublicated?.trim(), it?.contentType.orEmpty(), secondaryColor)
            ViewBinders.bindTitle(view, createdStatus?.trim(), secondaryColor)
            ViewBinders.bindCoverImage(view, it?.contentId, it?.coverImage)
            ViewBinders.bindAudioBookBadge(view, it?.contentType)

            view.findViewById<TextView>(R.id.textPublicated)?.apply {
                text = publicatedStatus.trim()
                secondaryColor?.let { setTextColor(it) }
                visibility = View.VISIBLE
            }

            view.findViewById<ToggleButton>(R.id.btnFavorite)?.apply {
                setOnCheckedChangeListener(null)
                isChecked = it?.isFavorite ?: false
                setOnCheckedChangeListener(
                    ToggleCheckListener(this@ContentViewHolder, it)
                )
            }

            // Share clicks get an ApplyClickListener built with 0 and this row's favourite toggle.
            view.findViewById<Button>(R.id.btnShare)!!.setOnClickListener(
                ApplyClickListener(
                    0,
                    view.findViewById<ToggleButton>(R.id.btnFavorite)
                )
            )

            view.findViewById<ImageView>(R.id.im_sign)!!.apply {
                visibility = if (it?.rentalStatus == "Rented") {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }


            view.findViewById<TextView>(R.id.textExpiry)?.apply {
                if (it?.contentStatus == "expired") {
                    text = "สื่อหมดอายุ"
                    visibility = View.VISIBLE
                } else if (it?.contentStatus == "nearExpire") {
                    text = "สื่อกำลังหมดอายุ"
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }

            // Declared before the first try and read in the second, so the lookup result crosses
            // the two blocks. It stays null when the layout has no waitButton, and the second
            // block then skips its binding.
            waitingButton = view.findViewById<Button>(R.id.waitButton)

        } catch (e: Throwable) {
            e.printStackTrace()
            return
        }
        try {
            if (waitingButton != null) {
                RentalButtonStyler.bindWaitingListButton(
                    listener,
                    it,
                    waitingButton
                )
                // Hidden for rented items or Free licences, and hidden again below for audioBook
                // regardless. Example: a Sample audioBook first becomes VISIBLE here, then GONE.
                waitingButton.visibility = if (it?.rentalStatus == "Rented"
                    || it?.licenseType == "Free"
                ) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                if(it?.contentType == "audioBook"){
                    waitingButton.visibility = View.GONE
                }
            }
            val waitingCover = ViewBinders.findCoverView(view)
            // The action callback also receives the waiting button (possibly null) alongside the
            // model, this holder and the cover view.
            view.findViewById<Button>(R.id.buttonAction)?.let { controlButton ->
                RentalButtonStyler.bindButtonStateWithDefaults(
                    controlButton,
                    it,
                    listener,
                    canRent = false, mask = 0, onActionClick = RentedHideButtonAction(
                        it,
                        waitingButton,
                        this@ContentViewHolder,
                        waitingCover
                    ),
                )
            }

            // The background is set on every bind, so an export row also loses a background left
            // by an earlier non-export bind of the same view.
            val background = if (!export) {
                view.resources.getDrawable(R.drawable.general_item_selector, null)
            } else {
                null
            }

            view.background = background

            ViewBinders.setItemClickListener(
                itemView = view,
                model = it,
                list = publics,
                coverView = waitingCover,
                listener = listener
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }



    /**
     * Banner row: loads the cover into bulletImage with a fade-in and a 10 dp argument, names its
     * transition after contentId rather than licenseId, and sets an ItemClickListener on it.
     */
    fun bindLegacyBanner(model: ContentModel?, list: ArrayList<ContentModel>) {
        try {
            val itemView = itemView
            itemView?.let {

                val bookId: String? = model?.contentId
                val coverImage: String? = model?.coverImage
                // This inner try lets a failed image load fall through, so the click listener
                // below is still set.
                try {
                    val bannerImageView = it.findViewById<ImageView>(R.id.bulletImage)
                    bannerImageView?.let {
                        it.transitionName = "details-${bookId}"
                        it.loadWithFadeIn(coverImage.orEmpty(), 10.dpToPx())
                    }
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }

                val targetCoverView = ViewBinders.findCoverView(it)
                val bannerImageView = itemView.findViewById<ImageView>(R.id.bulletImage)
                bannerImageView?.apply {
                    setOnClickListener(
                        ItemClickListener(
                            this@ContentViewHolder,
                            model,
                            targetCoverView,
                            0
                        )
                    )
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Ranked popular row: a thumbnail, a file-type bullet, a "#n" rank tag, the texts, the cover
     * click and the bookmark icon.
     */
    @SuppressLint("SetTextI18n")
    fun bindLegacyPopularBookTag(bookModel: ContentModel?, list: ArrayList<ContentModel>) {
        try {
            val itemView = itemView

            itemView?.let { itemView ->
                ViewBinders.bindThumbnail(
                    itemView,
                    bookModel?.contentId,
                    bookModel?.coverImage
                )
                itemView.findViewById<ImageView>(R.id.bulletpoint)?.apply {
                    // fileType is compared as it is, without the lowercasing in bindLegacyCard.
                    // Values other than "epub" and "pdf", including null, hide the bullet.
                    visibility = when (bookModel?.fileType) {
                        "epub" -> View.VISIBLE.also {
                            setImageResource(R.drawable.ic_bulletpoint_ebook)
                        }

                        "pdf" -> View.VISIBLE.also {
                            setImageResource(R.drawable.ic_bulletpoint_ebook_pdf)
                        }

                        else -> View.GONE
                    }
                }

                itemView.findViewById<TextView>(R.id.textIndex)?.apply {
                    // bindingAdapterPosition is zero-based: position 0 reads "#1" on the
                    // first-place drawable, positions 1 and 2 get the second and third, and 3
                    // onward the plain one. With no position (NO_POSITION, -1) the tag reads "#0"
                    // on the plain drawable.
                    val bookIndexNumber = bindingAdapterPosition + 1
                    text = "#${bookIndexNumber}"
                    val tagImage = when (bookIndexNumber) {
                        1 -> R.drawable.popular_num_1st
                        2 -> R.drawable.popular_num_2nd
                        3 -> R.drawable.popular_num_3rd
                        else -> R.drawable.popular_num
                    }
                    setBackgroundResource(tagImage)
                }
                ViewBinders.bindAuthor(
                    itemView,
                    bookModel?.getDisplayTitle(),
                    titleColor
                )
                ViewBinders.bindTitle(
                    itemView,
                    bookModel?.getAuthorName(),
                    subtitleColor
                )

                val targetCoverView = ViewBinders.findCoverView(itemView)
                itemView.findViewById<ImageView>(R.id.bulletImage)?.apply {
                    setOnClickListener(
                        ListPhotoClickListener(
                            itemView.findViewById(R.id.bulletpoint),
                            targetCoverView,
                            this@ContentViewHolder,
                            bookModel,
                            list
                        )
                    )
                }

                // Passes this row's itemView, so the bookmark icon is looked up in the same view
                // the rest of the row uses.
                bindBookmarkAction(bookModel,itemView)

            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Popular row with two layers of variation. contentType "bibliography" swaps in the tag
     * layout, and licenseType "Bibliography" with no cover image switches to a text-only cover.
     * goals is passed through to GroupClickListener.
     */
    fun bindLegacyPopularBook(
        bookModel: ContentModel?,
        list: ArrayList<ContentModel>,
        goals: ArrayList<ContentModel>?
    ) {
        try {
            val view = itemView
            view?.let {
                val extraColor = AppPreferences.getString("pref_color_popular_accent").parseColorOrNull()
                // Color.parseColor throws IllegalArgumentException on a malformed bgColor. The
                // outer catch then stops the binding partway through the text-only cover.
                val color = bookModel?.bgColor ?: "#000000"
                val isBibliography = bookModel?.contentType == "bibliography"
                // Bibliography rows swap the book block and action button for the volume, episode
                // and waiting tags. Other rows restore both views and hide the tag layout.
                if (isBibliography) {
                    view.findViewById<LinearLayout>(R.id.book)!!.visibility = View.GONE
                    view.findViewById<Button>(R.id.buttonAction)!!.visibility = View.GONE

                    view.findViewById<LinearLayout>(R.id.layoutTagVol)!!.visibility =
                        View.VISIBLE
                    view.findViewById<TextView>(R.id.textTagVol)?.apply {
                        // Counts are shown as plain numbers; a null count leaves that tag empty.
                        text = bookModel?.volume?.toString().orEmpty()
                        extraColor?.let { setTextColor(it) }
                    }
                    view.findViewById<TextView>(R.id.textTagEpi)?.apply {
                        text = bookModel?.episodeAmount?.toString().orEmpty()
                        extraColor?.let { setTextColor(it) }
                    }
                    view.findViewById<TextView>(R.id.textTagAmount)?.apply {
                        text = bookModel?.waitingAmount?.toString().orEmpty()
                        extraColor?.let { setTextColor(it) }
                    }

                } else {
                    view.findViewById<LinearLayout>(R.id.book)!!.visibility = View.VISIBLE
                    view.findViewById<Button>(R.id.buttonAction)!!.visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.layoutTagVol)?.visibility = View.GONE
                }

                ViewBinders.bindThumbnail(
                    view,
                    bookModel?.contentId,
                    bookModel?.coverImage
                )
                // Checks licenseType, not contentType. Only a null or empty cover image switches
                // to the without_photo panel; every other case, in both branches, shows
                // with_photo.
                if (bookModel?.licenseType == "Bibliography") {
                    val checkImage = bookModel.coverImage
                    if (checkImage.isNullOrEmpty()) {
                        val displayTitleView =
                            view.findViewById<TextView>(R.id.textTitleSecond)!!
                        val nameApartment =
                            view.findViewById<TextView>(R.id.textPublisherSecond)!!
                        val bulletContainer =
                            view.findViewById<LinearLayout>(R.id.textPublisherSecond2)!!

                        displayTitleView.text = bookModel.getDisplayTitle()
                        displayTitleView.setTextColor(Color.parseColor(color))
                        nameApartment.text = bookModel.getAuthorName()

                        val primaryColor = Color.parseColor(color)

                        bulletContainer.setBackgroundColor(primaryColor)

                        view.findViewById<FrameLayout>(R.id.without_photo)!!.visibility = View.VISIBLE
                        view.findViewById<FrameLayout>(R.id.with_photo)!!.visibility = View.GONE
                        // The text-only panel takes the click itself, through FolderClickListener
                        // with the list, since no photo is shown to tap.
                        view.findViewById<FrameLayout>(R.id.without_photo)!!.setOnClickListener(
                            FolderClickListener(
                                this@ContentViewHolder,
                                bookModel,
                                list
                            )
                        )

                        // The volume badge appears only for setType "Set" with a non-null volume;
                        // other text-only covers hide it.
                        if (bookModel.setType == "Set" && bookModel.volume != null) {
                            val tvVolume = view.findViewById<TextView>(R.id.texVolume)!!

                            tvVolume.text = bookModel.volume.toString()
                            val primaryColor = Color.parseColor(color)
                            tvVolume.setTextColor(primaryColor)
                            // mutate() gives this view its own copy of the background, so the
                            // stroke does not spread to other views sharing the same drawable
                            // state. A background that is not a GradientDrawable throws
                            // ClassCastException, caught below.
                            val background = tvVolume.background.mutate() as GradientDrawable
                            // 1 dp in pixels, truncated: density 2.75 gives 2 px and density 1.5
                            // gives 1 px.
                            val strokeWidth = (1 * view.resources.displayMetrics.density).toInt()
                            background.setStroke(strokeWidth, primaryColor)
                            tvVolume.visibility = View.VISIBLE
                        } else {
                            view.findViewById<TextView>(R.id.texVolume)!!.visibility = View.GONE
                        }
                    } else {
                        view.findViewById<FrameLayout>(R.id.without_photo)!!.visibility = View.GONE
                        view.findViewById<FrameLayout>(R.id.with_photo)!!.visibility = View.VISIBLE
                    }
                } else {
                    view.findViewById<FrameLayout>(R.id.without_photo)!!.visibility = View.GONE
                    view.findViewById<FrameLayout>(R.id.with_photo)!!.visibility = View.VISIBLE
                }

                val bulletPoint = view.findViewById<ImageView>(R.id.bulletpoint)
                bulletPoint?.apply {
                    visibility = when (bookModel?.fileType) {
                        "epub" -> View.VISIBLE.also {
                            setImageResource(R.drawable.ic_bulletpoint_ebook)
                        }

                        "pdf" -> View.VISIBLE.also {
                            setImageResource(R.drawable.ic_bulletpoint_ebook_pdf)
                        }

                        else -> View.GONE
                    }
                }

                view.findViewById<TextView>(R.id.textIndex)?.apply {
                    // Here the rank has no "#" and no position drawable, only the accent colour:
                    // position 0 shows "1".
                    val bookIndexNumber = bindingAdapterPosition + 1
                    text = "$bookIndexNumber"
                    extraColor?.let { setTextColor(it) }

                }
                ViewBinders.bindAuthor(view, bookModel?.getDisplayTitle(), titleColor)
                ViewBinders.bindTitle(view, bookModel?.getAuthorName(), subtitleColor)

                view.findViewById<TextView>(R.id.textTagStatus)?.apply {
                    // setId decides both this tag and the amount below. No setId shows
                    // convention_name with an empty amount. A setId shows episode_name with
                    // waitingAmount, or "0" when that is null.
                    text = if (bookModel?.setId == null) view.resources.getString(R.string.convention_name)
                    else view.resources.getString(R.string.episode_name)
                    AppPreferences.getString("pref_color_section_title").parseColorOrNull()
                        ?.let { setTextColor(it) }
                }
                view.findViewById<TextView>(R.id.textStatusAmount)?.apply {
                    text = if (bookModel?.setId == null) ""
                    else bookModel?.waitingAmount?.toString() ?: "0"
                    extraColor?.let { setTextColor(it) }

                }
                val targetCoverView = ViewBinders.findCoverView(view)

                view.findViewById<ImageView>(R.id.bulletImage)?.setOnClickListener(
                    GroupClickListener(
                        bulletPoint,
                        targetCoverView,
                        this@ContentViewHolder,
                        bookModel,
                        list,
                        goals
                    )
                )

                // The same buttonAction view hidden above for bibliography rows is still bound
                // here.
                val waitingButton = view.findViewById<Button>(R.id.buttonAction)
                waitingButton?.let {
                    RentalButtonStyler.bindButtonStateWithDefaults(
                        waitingButton,
                        bookModel,
                        listener,
                        canRent = false, mask = 0, onActionClick = RentedViewApply(
                            holder = this@ContentViewHolder,
                            contentModel = bookModel,
                            imageView = targetCoverView
                        ),
                    )
                }


                bindBookmarkAction(bookModel,view)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }



    /**
     * Two-column grid cell. isPopular selects a 10 dp outer margin instead of 2 and shifts the
     * column parity by one position. Three tries: a margin failure is logged and binding goes on,
     * a text failure returns, and a cover-sizing failure still lets the cover and click bind.
     */
    fun bindGridBook(it_: ContentModel?, list: ArrayList<ContentModel>, isPopular: Boolean) {
        // bookModel here is the row's view; the data is it_.
        val bookModel = itemView

        try {
            val book = bookModel

            val margin = if (isPopular) 10 else 2
            val book_margin = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // alternate the outer margin between the two grid columns
            val adjustedIndex = bindingAdapterPosition - if (isPopular) 1 else 0
            // Popular: position 1 gives index 0, even, so 10 dp left and -2 dp right; position 2
            // gives 1, odd, so -2 dp left and 10 dp right. An index of -1 (position 0 when
            // popular, or NO_POSITION otherwise) counts as odd, since -1 % 2 is -1 in Kotlin.
            if (adjustedIndex % 2 == 0) book_margin.setMargins(
                margin.dpToPx(),
                0,
                (-2).dpToPx(),
                0
            ) else book_margin.setMargins((-2).dpToPx(), 0, margin.dpToPx(), 0)
            book.layoutParams = book_margin
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        try {
            // A missing textExpiry throws here, and the catch returns before the texts, cover and
            // click are bound.
            bookModel.findViewById<TextView>(R.id.textExpiry)!!.apply {
                if (it_?.contentStatus == "expired") {
                    text = "สื่อหมดอายุ"
                    visibility = View.VISIBLE
                } else if (it_?.contentStatus == "nearExpire") {
                    text = "สื่อกำลังหมดอายุ"
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }



            val title = it_?.getDisplayTitle()?.trim().orEmpty()
            bookModel.findViewById<TextView>(R.id.textTitle)?.apply {
                text = title
                titleColor?.let { setTextColor(it) }
                visibility = View.VISIBLE
            }

            val create = it_?.getAuthorName()?.trim().orEmpty()
            bookModel.findViewById<TextView>(R.id.textCreator)?.apply {

                text = create
                subtitleColor?.let { setTextColor(it) }
                visibility = View.VISIBLE

            }

            bookModel.findViewById<TextView>(R.id.textTimer)?.apply {
                val mediaLength = it_?.mediaLength ?: 0L

                // A positive mediaLength is formatted with formatClock. Otherwise the duration
                // string goes through trimTimeString. In either case a null result shows "0:00".
                text = if (mediaLength > 0L) {
                    val clock = it_?.mediaLength?.let { formatClock(it) }
                    when {
                        clock != null -> clock
                        else -> "0:00"
                    }
                } else {
                    val duration = it_?.duration?.let { trimTimeString(it) }
                    when {
                        duration != null -> duration
                        else -> "0:00"
                    }
                }
            }

        } catch (ex: Throwable) {
            ex.printStackTrace()
            return
        }
        try {
            // The inner try keeps a layout failure in cover sizing from skipping the cover image
            // and row click that follow.
            try {
                val bookImage = bookModel.findViewById<ImageView>(R.id.bulletImage)
                bookImage?.let { view ->
                    val configuration = bookModel.resources.configuration
                    val margin = 20
                    // With smallestScreenWidthDp 360: 360 - 40 = 320 dp, converted by dpToPx and
                    // halved. Height is 60% of that width, less 11 dp. If dpToPx gave 640 px for
                    // 320 dp and 22 px for 11 dp, the cover would be 320 by 192 - 22 = 170 px.
                    val coverWidth = (configuration.smallestScreenWidthDp - 2 * margin).dpToPx() / 2.0
                    val coverHeight = (coverWidth * 0.6)
                    val layoutParams = FrameLayout.LayoutParams(
                        coverWidth.roundToInt(),
                        (coverHeight - 11.dpToPx()).roundToInt()
                    )
                    view.layoutParams = layoutParams
                }

            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
            ViewBinders.bindCoverImage(
                bookModel,
                it_?.contentId,
                it_?.coverImage
            )
            ViewBinders.setItemClickListener(
                itemView = bookModel,
                model = it_,
                list = list,
                coverView = ViewBinders.findCoverView(bookModel),
                listener = listener
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /** The legacy popular image row, bound through the shared companion binder. */
    fun bindLegacyPopularImage(it: ContentModel?, list: ArrayList<ContentModel>) = bindLegacyPopularImage(this, it, list)

    companion object {
        const val VIEW_TYPE = 0

        // Static binder for a three-across favourite cell that takes the holder explicitly;
        // @JvmStatic lets Java call it on the class. If applyItemWidth throws, nothing else is
        // bound.
        @JvmStatic
        fun bindFavouriteBookText(
            holder: ContentViewHolder,
            it: ContentModel?,
            list: ArrayList<ContentModel>
        ) {
            try {
                holder.applyItemWidth()
            } catch (ex: Throwable) {
                ex.printStackTrace()
                return
            }
            val itemView = holder.itemView
            try {
                val view = itemView
                val book_margin = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Position modulo 3: 0 puts 12 dp on the right, 1 puts 12 dp on the left, 2 has
                // none. Position 4 gives 1. NO_POSITION (-1) gives -1 in Kotlin and falls into the
                // else branch.
                when (holder.bindingAdapterPosition % 3) {
                    0 -> {
                        book_margin.setMargins(0, 0, 12.dpToPx(), 0)
                    }
                    1 -> book_margin.setMargins(12.dpToPx(), 0, 0, 0)
                    else -> {
                        book_margin.setMargins(0, 0, 0, 0)
                    }
                }

                // applyItemWidth sized the child frames; this sets the item's own params, so the
                // two steps do not overwrite each other.
                view.layoutParams = book_margin
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }

            try {
                ViewBinders.bindAuthor(
                    itemView,
                    it?.getDisplayTitle(),
                    holder.titleColor
                )
                ViewBinders.bindTitle(
                    itemView,
                    it?.getAuthorName(),
                    holder.subtitleColor
                )
                ViewBinders.bindCoverImage(
                    itemView,
                    it?.contentId,
                    it?.coverImage
                )
                ViewBinders.bindAudioBookBadge(itemView, it?.contentType)
                ViewBinders.setItemClickListener(
                    itemView = itemView,
                    model = it,
                    list = list,
                    coverView = ViewBinders.findCoverView(itemView),
                    listener = holder.listener
                )


                // Kept in a variable so the share listener below gets the same toggle, or null if
                // the layout has none.
                val favoriteView = itemView.findViewById<ToggleButton>(R.id.btnFavorite)
                favoriteView?.apply {
                    setOnCheckedChangeListener(null)
                    isChecked = it?.isFavorite ?: false
                    setOnCheckedChangeListener(
                        OwnerCheckListenerAlt(holder, it)
                    )
                }

                itemView.findViewById<ImageView>(R.id.im_sign)!!.apply {
                    visibility = if (it?.rentalStatus == "Rented") {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                itemView.findViewById<TextView>(R.id.textExpiry)?.apply {
                    if (it?.contentStatus == "expired") {
                        text = "สื่อหมดอายุ"
                        visibility = View.VISIBLE
                    } else if (it?.contentStatus == "nearExpire") {
                        text = "สื่อกำลังหมดอายุ"
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }

                itemView.findViewById<Button>(R.id.btnShare)!!.setOnClickListener(
                    ToggleViewClickListener(
                        favoriteView
                    )
                )

            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }

        // Shared binder behind the member of the same name. It binds the thumbnail, file-type
        // bullet, texts, cover click, action button and bookmark icon, reading colours and the
        // listener from the holder passed in.
        @JvmStatic
        fun bindLegacyPopularImage(
            holder: ContentViewHolder,
            it: ContentModel?,
            list: ArrayList<ContentModel>
        ) {
            try {
                val itemView = holder.itemView
                itemView?.let { itemView ->

                    ViewBinders.bindThumbnail(
                        itemView,
                        it?.contentId,
                        it?.coverImage
                    )
                    itemView.findViewById<ImageView>(R.id.bulletpoint)?.apply {
                        visibility = when (it?.fileType) {
                            "epub" -> View.VISIBLE.also {
                                setImageResource(R.drawable.ic_bulletpoint_ebook)
                            }

                            "pdf" -> View.VISIBLE.also {
                                setImageResource(R.drawable.ic_bulletpoint_ebook_pdf)
                            }

                            else -> View.GONE
                        }
                    }

                    ViewBinders.bindAuthor(
                        itemView,
                        it?.getDisplayTitle(),
                        holder.titleColor
                    )
                    ViewBinders.bindTitle(
                        itemView,
                        it?.getAuthorName(),
                        holder.subtitleColor
                    )

                    val targetCoverView = ViewBinders.findCoverView(itemView)
                    itemView.findViewById<ImageView>(R.id.bulletImage)?.apply {
                        setOnClickListener(
                            LegacyPopularImageClickListener(
                                itemView.findViewById(R.id.bulletpoint),
                                targetCoverView,
                                holder,
                                it,
                                list
                            )
                        )
                    }

                    itemView.findViewById<Button>(R.id.buttonAction)?.apply {

                        RentalButtonStyler.bindButtonStateWithDefaults(
                            this,
                            it,
                            holder.listener,
                            canRent = false, mask = 0, onActionClick = RentedViewSync(
                                holder = holder,
                                contentModel = it,
                                view = targetCoverView
                            ),
                        )
                        // Set after bindButtonStateWithDefaults, so any visibility that call
                        // applied is replaced by VISIBLE.
                        visibility = View.VISIBLE
                    }
                    // Goes through the holder's method with this itemView, so the same
                    // authorization check hides or shows the bookmark icon.
                    holder.bindBookmarkAction(it,itemView)

                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Function object taking the bookmark state. true selects the view and shows
     * bookmark_selected; false clears the selection and shows bookmark_normal, the state
     * bindBookmarkAction resets to on every bind.
     */
    class ToggleIconBinder(private val view: ImageView) : (Boolean) -> Unit {
        override fun invoke(bookMark: Boolean) {
            view.isSelected = bookMark
            view.setImageResource(
                if (bookMark) R.drawable.bookmark_selected
                else R.drawable.bookmark_normal
            )
        }
    }


}
