/*
 * Shows the detail screen for one ebook or magazine. It reads an id, a cover transition name and
 * an initial ContentModel from the arguments, then wires activity-scoped and fragment-scoped view
 * models whose LiveData results reach handlers through FunctionObserver wrappers. bindContent
 * stores any model whose id matches contentId into content, but fills the two bindings only once
 * the member shelf's ebooks LiveData holds a value; onReadClick and updateReadingProgress later
 * read that stored model. Work that needs a resumed fragment (status bar colors, the expiry
 * dialog, the first-read snackbar) is recorded in fields and replayed from onResume.
 */
package app.library.details2

import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.model2.BookingContentResponse
import app.category.CategoryViewModel
import app.category.CategoryViewModelFactory
import app.reader.TaggedClickListener
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.firebase.analytics.FirebaseAnalytics
import app.library.details.ContentDetailsViewModel
import app.library.details.ContentDetailsViewModelFactory
import app.library.details.ContentIdCallback
import viewbinding2.MainScreenBinding
import viewbinding2.SixTextBinding
import app.files.FileUtils
import app.following2.FollowingViewModel
import app.following2.FollowingViewModelFactory
import insets.SystemBarInsetsListener
import kotlin.jvm.internal.FunctionAdapter
import app.library.viewmodel.LibraryViewModel
import app.library.viewmodel.ViewModelFactory as LibraryViewModelFactory
import app.audiobook2.License
import app.filter.FragmentCallback
import app.filter.SwipeRefreshListFragment
import loading.LoadingCallback
import app.ui.menu.MenuAdapter
import app.content.model.ContentModel
import bookdetails.ToolbarInsetsListener
import app.playback.PlaybackBookObserver
import app.playback.PlaybackStateLambda
import app.playback.SeekOrFollowLambda
import app.preferences.AppPreferences
import app.extensions.openLicensedContent
import app.pdf.PdfResultHandler
import app.callbacks.ClickDispatcher
import app.callbacks.FilterClickListener
import app.callbacks.FilteredSearchResponseHandler
import app.callbacks.SearchResultHandler
import app.callbacks.ToggleClickListener
import app.shelf.MemberShelfViewModel
import app.shelf.MemberShelfViewModelFactory
import app.image.dpToPx
import app.image.fromHtml
import app.image.getParcelableSafe
import app.image.isEllipsized
import app.image.loadImage
import app.image.parseColorOrNull
import app.image.setLightStatusBar
import app.image.setStatusBarColor
import app.image.toggleLightStatusBar
import app.session.Resource
import app.ui.helpers.bindButtonState
import th.or.evtetix.tkread.R
import java.util.Locale

class BookDetailFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; every method that dereferences it with !!
     * throws if called while no view exists.
     */
    var binding: MainScreenBinding? = null
    /**
     * Inflated into binding.frameTwo, so it belongs to the same view hierarchy as binding.
     */
    var infoBinding: SixTextBinding? = null

    /**
     * Taken from the arguments; bindContent ignores any model whose contentId differs from this
     * value.
     */
    var contentId: String? = null
    /**
     * Applied to the cover only when it contains the content id, ignoring case.
     */
    var transitionName: String? = null
    /**
     * Argument model used for the first bind, for choosing ebook or magazine loading, and for the
     * day count in the expiry dialog.
     */
    var initialContent: ContentModel? = null
    /**
     * Last model accepted by bindContent; onResume, onReadClick and updateReadingProgress all read
     * it rather than initialContent.
     */
    var content: ContentModel? = null

    /**
     * Background and foreground colors from the cover load, kept so onResume can reapply them;
     * applyColors only touches the status bar while resumed.
     */
    var pendingColors: Pair<Int, Int>? = null
    /**
     * Once true, showExpiryDialog returns at once, so the dialog appears at most once per fragment
     * instance.
     */
    var dialogShown = false
    /**
     * Set when the dialog is requested while not resumed; onResume then calls showExpiryDialog
     * again.
     */
    var pendingDialog = false

    /**
     * These four are assigned in onViewCreated; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentDetailsVm: ContentDetailsViewModel
    lateinit var reviewVm: CategoryViewModel
    lateinit var memberShelfVm: MemberShelfViewModel
    lateinit var relatedVm: FollowingViewModel

    /**
     * These callbacks come from the host activity in onAttach, which throws if the required ones
     * are not implemented.
     */
    lateinit var detailsTagClickListener: ContentIdCallback
    /**
     * Optional: stays null when the host does not implement LoadingCallback, so every use goes
     * through ?.
     */
    var loadingCallback: LoadingCallback? = null
    lateinit var listener: SwipeRefreshListFragment.Listener
    var toolbarHelper: MenuAdapter? = null
    lateinit var activityListener: MenuAdapter.OnItemClickListener
    /**
     * Set when a read of rented content is requested while the shelf is still loading; onReadClick
     * clears it after opening the content.
     */
    var rentPending = false
    /**
     * Set by onReadClick when the license has no reading progress; onResume then offers the
     * snackbar.
     */
    var showReadSnackbar = false
    var analytics: FirebaseAnalytics? = null

    override fun onResume() {
        super.onResume()
        // Replays the cover colors now that isResumed is true, so the status bar part of
        // applyColors actually runs.
        pendingColors?.let { applyColors(it.first, it.second) }
        // The snackbar needs both a licenseId and a contentId; missing either skips it silently.
        if (showReadSnackbar) {
            val licenseId = content?.licenseId
            if (licenseId != null) {
                val contentId = content?.contentId
                if (contentId != null) {
                    // Only the exact string "magazine" selects the magazine label; null or any
                    // other type uses the book label.
                    val contentType = content?.contentType ?: "ebook"
                    val title = content?.title ?: ""
                    val typeStr = if (contentType == "magazine") getString(R.string.type_magazine) else getString(R.string.type_book)
                    val message = requireContext().getString(R.string.book_added_message, typeStr, title)
                    val binding = binding!!
                    val snackbar = Snackbar.make(binding.root, message, Snackbar.LENGTH_LONG)
                    val colorVal = parseColorOrNull(AppPreferences.getString("pref_color_primary"))
                    // When the preference does not parse, -1 is used, which as an ARGB int is
                    // opaque white.
                    val color = colorVal ?: -1
                    val snackView = snackbar.view as ViewGroup
                    // Assumes the snackbar's first child is a SnackbarContentLayout; another
                    // layout would throw ClassCastException here.
                    val layout = snackView.getChildAt(0) as SnackbarContentLayout
                    layout.getActionView().setTextColor(color)
                    val layout2 = snackView.getChildAt(0) as SnackbarContentLayout
                    // Caps the inline action width; Material lays out a wider action below the
                    // message instead of beside it.
                    layout2.setMaxInlineActionWidth(60)
                    // The action listener receives the title, type, license id and content id
                    // captured here, not the later state of content.
                    val lambda: View.OnClickListener = ContentClickAction(this, title, contentType, licenseId, contentId)
                    val actionText = snackbar.getContext().getText(R.string.dialog_snackbar_open_action)
                    snackbar.setAction(actionText, lambda)
                    snackbar.show()
                }
            }
        }
        if (pendingDialog) {
            // Retries a dialog deferred while paused; showExpiryDialog itself clears pendingDialog
            // once it shows.
            showExpiryDialog()
        }
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        // Both views must exist in the layout; the !! throws otherwise.
        ViewCompat.setOnApplyWindowInsetsListener(v.findViewById<View>(R.id.details_card_layout)!!, ToolbarInsetsListener())
        ViewCompat.setOnApplyWindowInsetsListener(v.findViewById<View>(R.id.recycler_view_book_content)!!, SystemBarInsetsListener())

        val args = arguments
        if (args != null) {
            contentId = args.getString("current-content-id")
            transitionName = args.getString("cover-transition-name")
            // The parcelable under "content-details" may be absent, leaving initialContent null
            // and the first bindContent call a no-op.
            initialContent = args.getParcelableSafe("content-details", ContentModel::class.java)
        }
        analytics = FirebaseAnalytics.getInstance(requireContext())

        val app = requireActivity().getApplication()
        val mvmf = MemberShelfViewModelFactory(app)
        // Scoped to the activity, so this view model and its LiveData are shared with other
        // fragments of the same activity.
        val mvm = ViewModelProvider(requireActivity(), mvmf).get(MemberShelfViewModel::class.java)
        mvm.ebooks.observe(viewLifecycleOwner, FunctionObserver(PdfResultHandler(1, this)))
        mvm.magazines.observe(viewLifecycleOwner, FunctionObserver(SearchResultHandler(1, this)))
        mvm.shelfItems.observe(viewLifecycleOwner, FunctionObserver(FilteredSearchResponseHandler(1, this)))
        memberShelfVm = mvm

        val rvmf = CategoryViewModelFactory()
        // Unlike the others, this view model is scoped to the fragment and is discarded with it.
        val rvm = ViewModelProvider(this, rvmf).get(CategoryViewModel::class.java)
        rvm.isLoading.observe(viewLifecycleOwner, FunctionObserver(FragmentCallback(1, this)))
        rvm.categoryResult.observe(viewLifecycleOwner, FunctionObserver(CategoryResultHandler(this, rvm)))
        rvm.filteredResult.observe(viewLifecycleOwner, FunctionObserver(SubcategoryResultHandler(this, rvm)))
        reviewVm = rvm

        val cvmf = ContentDetailsViewModelFactory()
        val cvm = ViewModelProvider(requireActivity(), cvmf).get(ContentDetailsViewModel::class.java)
        cvm.contentDetails.observe(viewLifecycleOwner, FunctionObserver(PlaybackBookObserver(1, this)))
        cvm.license.observe(viewLifecycleOwner, FunctionObserver(PlaybackStateLambda(1, this)))
        contentDetailsVm = cvm

        // Loading starts only when an id arrived in the arguments; the type comes from
        // initialContent and defaults to "ebook".
        val cid = contentId
        if (cid != null) {
            val contentType = initialContent?.contentType ?: "ebook"
            loadContent(cid, contentType)
        }

        val fvmf = FollowingViewModelFactory()
        val fvm = ViewModelProvider(requireActivity(), fvmf).get(FollowingViewModel::class.java)
        fvm.followContent.observe(viewLifecycleOwner, FunctionObserver(SeekOrFollowLambda(1, this)))
        relatedVm = fvm

        val lvm = ViewModelProvider(requireActivity(), LibraryViewModelFactory()).get(LibraryViewModel::class.java)
        lvm.downloadResult.observe(viewLifecycleOwner, FunctionObserver(BookingResultHandler(this)))
        lvm.favoriteResult.observe(viewLifecycleOwner, FunctionObserver(RelatedUpdateHandler(this)))

        // Must run after memberShelfVm is assigned above, because bindContent reads
        // memberShelfVm.ebooks; with a null or mismatched initialContent nothing is bound.
        bindContent(initialContent)

        val b = binding!!
        b.icon.setOnClickListener(ClickDispatcher(2, this))
        b.fourthButton.setOnClickListener(FilterClickListener(2, this))
        b.firstButton.setOnClickListener(ToggleClickListener(3, this))
        b.toggle.setOnClickListener(TaggedClickListener(1, this))
        b.subtitle.setOnClickListener(EpisodeAdapter(this))
        b.counterText.setOnClickListener(ExpandClickListener(this))

        val b2 = binding!!
        // Theme colors apply only when the stored preference parses; otherwise the layout's own
        // colors stay.
        val bodyVal = parseColorOrNull(AppPreferences.getString("pref_color_body"))
        if (bodyVal != null) {
            b2.extraLayout.setBackgroundColor(bodyVal)
        }
        val greyVal = parseColorOrNull(AppPreferences.getString("pref_color_grey_3"))
        if (greyVal != null) {
            b2.footerText.setTextColor(greyVal)
            b2.headerText.setTextColor(greyVal)
            b2.title.setTextColor(greyVal)
            b2.note4.setTextColor(greyVal)
            b2.note7.setTextColor(greyVal)
            b2.fourthButton.setTextColor(greyVal)
            b2.note5.setTextColor(greyVal)
        }

        val i2 = infoBinding!!
        val greyVal2 = parseColorOrNull(AppPreferences.getString("pref_color_grey_3"))
        if (greyVal2 != null) {
            i2.label1.setTextColor(greyVal2)
            i2.label2.setTextColor(greyVal2)
            i2.label3.setTextColor(greyVal2)
        }

        // Guests get the favorite button hidden; any exception is printed and swallowed so the
        // rest of the view setup still completes.
        if (isAdded) {
            try {
                val setAnnotations = view?.findViewById<View>(R.id.btn_favorite)
                if (setAnnotations != null) {
                    if (AppPreferences.isGuestUser()) {
                        setAnnotations.setVisibility(View.GONE)
                    } else {
                        setAnnotations.setVisibility(View.VISIBLE)
                    }
                }
            } catch (e: Throwable) {
                val t = e
                t.printStackTrace()
            }
        }

        if (isAdded) {
            try {
                // Same rule for the follow button: hidden for guests, visible for everyone else.
                val setBookmarks = view?.findViewById<View>(R.id.btn_follow)
                if (setBookmarks != null) {
                    if (AppPreferences.isGuestUser()) {
                        setBookmarks.setVisibility(View.GONE)
                    } else {
                        setBookmarks.setVisibility(View.VISIBLE)
                    }
                }
            } catch (e2: Throwable) {
                e2.printStackTrace()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Checks run in a fixed order, and the exception names the first interface the host lacks;
        // LoadingCallback is the only optional one.
        if (context is SwipeRefreshListFragment.Listener) {
            listener = context
            if (context is MenuAdapter.OnItemClickListener) {
                activityListener = context
                if (context is ContentIdCallback) {
                    detailsTagClickListener = context
                    if (context is LoadingCallback) {
                        loadingCallback = context
                    }
                } else {
                    throw RuntimeException(context.toString() + " must implement " + ContentIdCallback::class.java.name)
                }
            } else {
                throw RuntimeException(context.toString() + " must implement " + MenuAdapter.OnItemClickListener::class.java.name)
            }
        } else {
            throw RuntimeException(context.toString() + " must implement " + SwipeRefreshListFragment.Listener::class.java.name)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The info section is inflated into frameTwo of this binding, so the main binding must
        // exist first.
        val binding = MainScreenBinding.inflate(inflater, container)
        this.binding = binding
        val info = SixTextBinding.inflate(inflater, binding.frameTwo)
        infoBinding = info
        return this.binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, LiveData delivery stops because observers use viewLifecycleOwner, which
        // keeps handlers from reaching a null binding.
        binding = null
    }

    fun applyColors(bg: Int, fg: Int) {
        val b = binding!!
        b.imageOne.invalidate()
        // Status bar changes are skipped when not resumed; pendingColors lets onResume apply them
        // later. For example a white bg has luminance 1.0 and calls setLightStatusBar, a black bg
        // has 0.0 and calls toggleLightStatusBar.
        if (isResumed) {
            // Light backgrounds get dark status bar icons
            if (ColorUtils.calculateLuminance(bg) > 0.15000000596046448) {
                val activity = requireActivity() as? AppCompatActivity
                if (activity != null) {
                    setLightStatusBar(activity)
                }
            } else {
                val activity = requireActivity() as? AppCompatActivity
                if (activity != null) {
                    toggleLightStatusBar(activity)
                }
            }
            val activity = requireActivity() as? AppCompatActivity
            if (activity != null) {
                setStatusBarColor(activity, shadeColor(bg))
            }
        }

        val b2 = binding!!
        b2.imageTwo.setBackgroundColor(shadeColor(bg))
        b2.note1.setTextColor(fg)
        b2.note2.setTextColor(fg)

        val icon = b2.icon
        // SRC_IN paints the icon's opaque pixels with bg; SRC_ATOP tints its background with fg
        // while keeping that background's shape.
        icon.getDrawable().setColorFilter(PorterDuffColorFilter(bg, PorterDuff.Mode.SRC_IN))
        icon.getBackground().setColorFilter(PorterDuffColorFilter(fg, PorterDuff.Mode.SRC_ATOP))
    }

    fun loadContent(id: String, type: String) {
        // Only the exact string "magazine" loads magazine details; anything else, including
        // "Magazine", loads ebook details.
        if (type == "magazine") {
            val vm = contentDetailsVm
            vm.loadMagazineDetails(id)
        } else {
            val vm = contentDetailsVm
            vm.loadEbookDetails(id)
        }
    }

    fun showExpiryDialog() {
        // The shown check comes first, so a dialog that already appeared is never queued again
        // even when requested while paused.
        if (dialogShown) return
        if (!isResumed) {
            pendingDialog = true
            return
        }
        pendingDialog = false
        dialogShown = true

        val dialog = Dialog(requireContext())
        // Window features must be requested before setContentView adds content, so this order
        // cannot be swapped.
        dialog.requestWindowFeature(1)
        dialog.setContentView(R.layout.dialog_content_expiring)

        // The layout must contain these three views; the !! throws otherwise.
        val title = dialog.findViewById<TextView>(R.id.text_dialog_expire_title)!!
        val message = dialog.findViewById<TextView>(R.id.text_dialog_expire_message)!!
        val menuId = dialog.findViewById<TextView>(R.id.btn_confirm)!!

        title.setText("สื่อกำลังหมดอายุ")
        // Reads initialContent rather than content; a missing expiry gives 0, which selects the
        // less-than-one-day message. With 3 remaining days the count 3 is placed into the second
        // message.
        val days = initialContent?.expireInfo?.remainingDays ?: 0
        if (days < 1) {
            message.setText("สื่อนี้มีอายุน้อยกว่า 1 วัน สามารถจองหรือยืมได้ แต่ระยะเวลาการยืมอาจไม่ครบตามจำนวนวันที่ห้องสมุดกำหนด")
        } else {
            message.setText("สื่อนี้จะหมดอายุในอีก " + days + " วัน สามารถจองหรือยืมได้ แต่ระยะเวลาการยืมอาจไม่ครบตามจำนวนวันที่ห้องสมุดกำหนด")
        }

        menuId.setOnClickListener(DialogDismissListener(1, dialog))

        // ColorDrawable(0) is fully transparent, so the window adds no background of its own
        // around the layout.
        dialog.getWindow()?.setBackgroundDrawable(ColorDrawable(0))
        dialog.show()
    }

    fun bindContent(content: ContentModel?) {
        // The model is stored whenever its id matches, even before the shelf has loaded; the views
        // are filled only once ebooks has a value.
        if (content != null && content.contentId == contentId) {
            this.content = content
            val coverUrl = content.coverImage ?: ""
            var pageCountText = ""
            if (memberShelfVm.ebooks.value != null) {
                val licenses = memberShelfVm.getLicensesByType(content.contentType)
                bindShelfState(this, this.content!!, licenses)
                val binding = binding!!

                // "expired" and "nearExpire" each show their own label in the banner; any other
                // status, including null, hides it.
                val expiryStatus = content.contentStatus
                val expiryText = binding.subtitle
                val expiryVisibility: Int
                if (expiryStatus == "expired") {
                    expiryText.setText("สื่อหมดอายุ")
                    expiryVisibility = View.VISIBLE
                } else if (expiryStatus != "nearExpire") {
                    expiryVisibility = View.GONE
                } else {
                    expiryText.setText("สื่อกำลังหมดอายุ")
                    expiryVisibility = View.VISIBLE
                }
                binding.linearOne.setVisibility(expiryVisibility)

                // A null isFavorite leaves the toggle unchecked.
                binding.toggle.setChecked(content.isFavorite ?: false)

                bindTags(binding.flowLayout, content.getTags(), detailsTagClickListener)

                val transitionName = this.transitionName
                val cover = binding.imageOne
                if (transitionName != null) {
                    val id = content.contentId
                    // For example a transition name "cover-ABC123" matches id "abc123", so the
                    // shared element transition is applied to this cover.
                    if (id != null && transitionName.contains(id, ignoreCase = true)) {
                        cover.setTransitionName(transitionName)
                    }
                }
                // The colors are stored before being applied, so a pause between load and display
                // still gets them reapplied in onResume.
                cover.loadImage(coverUrl, dpToPx(4)) { colors ->
                    pendingColors = colors
                    applyColors(colors.first, colors.second)
                }

                // The owned badge needs ownership and a status that is neither expired nor near
                // expiry; the price badge shows only for unowned content whose licenseType is not
                // exactly "Free".
                val ownedVisibility = if (content.isOwned && content.contentStatus != "expired" && content.contentStatus != "nearExpire") View.VISIBLE else View.GONE
                binding.root.findViewById<View>(R.id.book_owned_badge)?.setVisibility(ownedVisibility)
                val priceVisibility = if (!content.isOwned) {
                    if (content.licenseType != "Free") View.VISIBLE else View.GONE
                } else {
                    View.GONE
                }
                binding.root.findViewById<View>(R.id.book_price_badge)?.setVisibility(priceVisibility)

                binding.note2.setText(content.title ?: "")
                binding.note1.setText(content.author ?: "")

                val description = content.description
                val descriptionText: CharSequence = if (description != null) description.fromHtml() else ""
                val descriptionView = binding.note3
                descriptionView.setText(descriptionText)
                // The expand button shows when the description is ellipsized or the view allows
                // more than three lines; `or` evaluates both sides.
                val hasMoreLines = descriptionView.getMaxLines() > 3
                binding.fourthButton.setVisibility(if (descriptionView.isEllipsized() or hasMoreLines) View.VISIBLE else View.GONE)

                val actionButton = binding.secondButton
                // For rented content, the button defers reading while the shelf is loading by
                // showing progress and setting rentPending; otherwise it opens the content at
                // once.
                if (content.rentalStatus == "Rented") {
                    bindRentedButton(actionButton, content, licenses) {
                        if (memberShelfVm.isLoading.value == true) {
                            loadingCallback?.showLoading()
                            rentPending = true
                        } else {
                            onReadClick(this)
                        }
                    }
                } else {
                    bindButtonState(listener, content, null, actionButton, true, true)
                }
                // Owned content gets a return action on the third button, everything else a sample
                // action.
                if (content.isOwned) bindReturnButton(binding.thirdButton, content, listener) else bindSampleButton(binding.thirdButton, content, listener)

                // Missing counts are shown as "0".
                binding.note6.setText((content.rentHistory ?: 0).toString())
                binding.note8.setText((content.waitingQueue ?: 0).toString())
                val forecastView = binding.note5
                forecastView.setText(content.forecastQueueTH ?: "")
                // Hidden when the forecast is blank after trimming, the same rule
                // updateReadingProgress uses.
                forecastView.setVisibility(if (forecastView.getText().trim().isEmpty()) View.GONE else View.VISIBLE)

                val root = this.binding!!.root
                // When category and subcategory names are equal, for example both "Novel", only
                // the subcategory chip is visible.
                if (isAdded) {
                    val categoryView = root.findViewById<TextView>(R.id.btn_category)
                    if (categoryView != null) {
                        categoryView.setText(content.categoryName)
                        styleTag(categoryView)
                        categoryView.setPadding(dpToPx(16), 0, dpToPx(16), 0)
                        val category = content.categoryName
                        // Only shown when it differs from the sub-category chip
                        categoryView.setVisibility(if (!category.isNullOrEmpty() && content.subcategoryName != content.categoryName) View.VISIBLE else View.GONE)
                    }
                    val subCategoryView = root.findViewById<TextView>(R.id.btn_subcategory)
                    if (subCategoryView != null) {
                        subCategoryView.setText(content.subcategoryName)
                        styleTag(subCategoryView)
                        subCategoryView.setPadding(dpToPx(16), 0, dpToPx(16), 0)
                        val subCategory = content.subcategoryName
                        subCategoryView.setVisibility(if (!subCategory.isNullOrEmpty()) View.VISIBLE else View.GONE)
                    }
                }

                // Hides the description section header when there is no description.
                if (content.description.isNullOrEmpty()) {
                    binding.note4.setVisibility(View.GONE)
                }

                // The size is shown with "MB" appended and no space, so 12 becomes "12MB".
                val sizeText = "${content.fileSize}MB"
                infoBinding!!.label4.setText(sizeText)
                val fileType = content.fileType
                // Upper-cased with Locale.US so the label does not change with the device
                // language; "epub" becomes "EPUB".
                infoBinding!!.label5.setText(fileType?.uppercase(Locale.US) ?: "")
                val pageCount = content.pageCount
                // A null page count leaves the label empty.
                if (pageCount != null) {
                    pageCountText = pageCount.toString().trim()
                }
                infoBinding!!.label6.setText(pageCountText)

                val vm = contentDetailsVm
                val current = this.content
                if (current != null) {
                    // Publishes the accepted model to the activity-scoped view model, so other
                    // observers of selectedContent in this activity see the same item.
                    vm.selectedContent.value = current
                }
            }
        }
    }

    /**
     * Adapts a plain function to Observer; equality and hash come from the wrapped function, so
     * two wrappers around equal functions count as one observer wherever observers are compared
     * with equals.
     */
    class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
        override fun onChanged(value: Any?) {
            function.invoke(value)
        }

        override fun getFunctionDelegate(): Function<*> {
            return function
        }

        override fun equals(other: Any?): Boolean {
            return if (other is Observer<*> && other is FunctionAdapter) {
                function == other.getFunctionDelegate()
            } else {
                false
            }
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }
    }

    companion object {
        @JvmStatic
        fun updateReadingProgress(fragment: BookDetailFragment, result: BookingContentResponse?) {
            val c = fragment.content
            if (c == null || c.contentId == null || result == null || result.queue == null) return
            if (fragment.content!!.contentId != result.contentId) return
            val counterText = result.queue.toString()
            val b = fragment.binding!!
            b.note8.setText(counterText)

            val forecastTh = result.forecastQueueTH ?: ""
            val b2 = b.note5
            b2.setText(forecastTh)
            val charSequence = b2.getText()
            val isEmpty = charSequence.trim().isEmpty()
            b2.setVisibility(if (isEmpty) View.GONE else View.VISIBLE)
        }

        @JvmStatic
        fun onReadClick(fragment: BookDetailFragment) {
            try {
                val c = fragment.content ?: return
                val licenses = fragment.memberShelfVm.getLicensesByType(c.contentType)

                val bundle = Bundle()
                bundle.putString("content_type", fragment.content!!.contentType)
                fragment.analytics?.logEvent("read_click", bundle)

                val licenseId = fragment.content!!.licenseId!!
                val decryptedLicense = FileUtils.findBookUri(licenseId)
                // With no local file, loading stays visible and the download continues through
                // ReadClickCallback; the rest of this method is skipped.
                if (decryptedLicense == null) {
                    fragment.loadingCallback?.showLoading()
                    val memberShelfVm = fragment.memberShelfVm
                    memberShelfVm.downloadContent(fragment.content!!, fragment.listener, ReadClickCallback(fragment))
                    return
                }

                val current = fragment.content!!
                var isFirstRead: Boolean
                try {
                    var license: License? = null
                    // Finds the license matching this content; progression 0 or no match marks a
                    // first read, 1200 does not, and any error counts as not first.
                    for (item in licenses) {
                        if (item.licenseId == current.licenseId!!) {
                            license = item
                            break
                        }
                    }
                    isFirstRead = (license?.progression ?: 0L) == 0L
                } catch (e1: Throwable) {
                    e1.printStackTrace()
                    isFirstRead = false
                }
                fragment.showReadSnackbar = isFirstRead

                val memberShelfVm = fragment.memberShelfVm
                val contentId = fragment.content!!.contentId!!
                // A missing file type is treated as "pdf" when opening.
                val fileType = fragment.content!!.fileType ?: "pdf"

                try {
                    // Opens only while attached to an AppCompatActivity; failures are printed, and
                    // loading is hidden and rentPending cleared either way.
                    if (fragment.isAdded) {
                        val activity = fragment.requireActivity() as? AppCompatActivity
                        if (activity != null) {
                            activity.openLicensedContent(null, contentId, fileType, memberShelfVm)
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                fragment.loadingCallback?.hideLoading()
                fragment.rentPending = false
            } catch (e2: Throwable) {
                val t = e2
                t.printStackTrace()
            }
        }
    }
}
