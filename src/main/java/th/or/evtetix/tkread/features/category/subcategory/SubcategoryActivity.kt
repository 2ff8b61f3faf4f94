/*
 * Shows the contents of one category, passed in the intent under "category-content", as a list of
 * titled sections. onCreate binds the views by hand, applies window insets and preference colours,
 * and sets the title from the first subcategory. It then creates the details view model and builds
 * the sections. The adapter gets this activity as its listener, so its callbacks lead to the three
 * overrides below: open a content list, open content details, or set a favourite. Those callbacks
 * depend on contentDetailsVm, which is lateinit and assigned only in onCreate.
 */
package th.or.evtetix.tkread.features.category.subcategory

import th.or.evtetix.tkread.R
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.callbacks.HistoryUpdateHandler
import app.content.SectionAdapter
import app.content.model.ContentModel
import app.content.model.contentIds
import app.extensions.addFavourite
import app.extensions.openContentDetails
import app.extensions.openContentList
import app.image.getParcelableSafe
import app.image.parseColorOrNull
import app.library.details.ContentDetailsViewModel
import app.library.details.ContentDetailsViewModelFactory
import app.model.SectionItem
import app.model2.GetContentByCategoryResponseModel.Data as ContentsByCategoryData
import app.preferences.AppPreferences
import app.subcategory.BackButtonListener
import app.subcategory.SubcategoryLauncher
import activity.contracts.IntentPassthroughContract
import androidx.viewbinding.ViewBindings
import results.FavouriteUpdateHandler
import app.callbacks.BottomInsetListener
import app.callbacks.ListTopInsetListener
import viewbinding2.SubcategoryBinding

class SubcategoryActivity : BaseActivity() {
    lateinit var binding: SubcategoryBinding
    private lateinit var contentDetailsVm: ContentDetailsViewModel
    private var categoryContent: ContentsByCategoryData? = null

    /**
     * Registered as a field initializer, before the activity starts, which result registration
     * requires; it is handed to openContentDetails in onItemLongClicked.
     */
    val resultLauncher =
        registerForActivityResult(IntentPassthroughContract(), FavouriteUpdateHandler(this))

    companion object {
        // Used as the index of both the first category group and its first content item when the
        // title is chosen.
        const val DEFAULT_POSITION = 0
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent; it is attached later through setContentView.
        val rootView = layoutInflater.inflate(R.layout.activity_subcategory, null, false)
        // Id of the view looked up last, reported when a required view is missing
        var missingId = R.id.btn_back
        // The block returns null at the first required view it cannot find, and missingId still
        // names that view, e.g. a missing recycler view leaves missingId at
        // R.id.recycler_view_subcategory.
        val inflatedBinding = run {
            val button = ViewBindings.findChildViewById<View>(rootView, R.id.btn_back) as ImageButton?
                ?: return@run null
            missingId = R.id.progress_bar_loading
            val progressBar = ViewBindings.findChildViewById<View>(rootView, R.id.progress_bar_loading) as ProgressBar?
                ?: return@run null
            missingId = R.id.frame_content_overlay
            // Only its presence is checked; it is not stored in the binding and is looked up again
            // by id for the inset listener below.
            ViewBindings.findChildViewById<View>(rootView, R.id.frame_content_overlay) as FrameLayout?
                ?: return@run null
            missingId = R.id.recycler_view_subcategory
            val recyclerView = ViewBindings.findChildViewById<View>(rootView, R.id.recycler_view_subcategory) as RecyclerView?
                ?: return@run null
            missingId = R.id.layout_toolbar
            val contentLayout = ViewBindings.findChildViewById<View>(rootView, R.id.layout_toolbar) as LinearLayout?
                ?: return@run null
            missingId = R.id.text_screen_title
            val titleView = ViewBindings.findChildViewById<View>(rootView, R.id.text_screen_title) as TextView?
                ?: return@run null
            SubcategoryBinding(
                rootView as FrameLayout,
                button,
                progressBar,
                recyclerView,
                contentLayout,
                titleView,
            )
        }
        // A missing view stops creation with the resource name of the lookup that failed.
        binding = inflatedBinding ?: throw NullPointerException(
            "Missing required view with ID: " + rootView.resources.getResourceName(missingId),
        )
        setContentView(binding.root)

        // Both views were confirmed present during binding, so these lookups return the inflated
        // views.
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById<View>(R.id.layout_toolbar)!!,
            ListTopInsetListener(),
        )
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById<View>(R.id.frame_content_overlay)!!,
            BottomInsetListener(),
        )
        // When this is null, the title keeps its layout text and the section list stays empty.
        categoryContent = intent?.extras?.getParcelableSafe(
            "category-content",
            ContentsByCategoryData::class.java,
        )

        // Each takeIf turns an empty list into null, so get(0) never runs on an empty list; a null
        // at any step leaves the title unchanged.
        categoryContent?.contentsByCategory
            ?.takeIf { it.isNotEmpty() }
            ?.get(DEFAULT_POSITION)
            ?.contents
            ?.takeIf { it.isNotEmpty() }
            ?.get(DEFAULT_POSITION)
            ?.subcategoryName
            ?.let { subcategoryTitle ->
                binding.titleView.text = subcategoryTitle
            }

        // Each colour is applied only when its preference parses; the title colour also tints the
        // back button icon with SRC_ATOP.
        val titleColor = AppPreferences.getString("pref_color_title").parseColorOrNull()
        if (titleColor != null) {
            binding.titleView.setTextColor(titleColor.toInt())
            binding.button.drawable.colorFilter =
                PorterDuffColorFilter(titleColor.toInt(), PorterDuff.Mode.SRC_ATOP)
        }

        val contentColor = AppPreferences.getString("pref_color_body").parseColorOrNull()
        if (contentColor != null) {
            binding.contentLayout.setBackgroundColor(contentColor.toInt())
            binding.root.setBackgroundColor(contentColor.toInt())
        }

        // Applied after the body colour, so when both parse the toolbar colour wins on
        // contentLayout, while the root keeps the body colour.
        val toolbarColor = AppPreferences.getString("pref_color_navigation").parseColorOrNull()
        if (toolbarColor != null) {
            binding.contentLayout.setBackgroundColor(toolbarColor.toInt())
        }

        val viewModelFactory = ContentDetailsViewModelFactory()
        val viewModel = ViewModelProvider(
            this,
            viewModelFactory,
        )[ContentDetailsViewModel::class.java]
        viewModel.loading.observe(
            this,
            Observer(HistoryUpdateHandler(1, this)),
        )
        // Kept for onItemLongClicked, which asks it for details of items that are missing licence
        // or rental data.
        contentDetailsVm = viewModel

        binding.button.setOnClickListener(BackButtonListener(this))

        val sections: MutableList<SectionItem<ContentModel>> = mutableListOf()
        // Null groups are dropped; each converted section is cast to the ContentModel item type.
        sections.addAll(
            categoryContent?.contentsByCategory
                ?.mapNotNull { it?.toSection() as SectionItem<ContentModel>? }
                .orEmpty(),
        )

        // An adapter is attached only for two or more groups. With 0 or 1 group the condition is
        // false, e.g. size 1 gives 1 > 1, so the recycler view gets no adapter.
        if ((categoryContent?.contentsByCategory?.size ?: 0) > 1) {
            val sectionAdapter = SectionAdapter(
                fragmentManager = supportFragmentManager,
                lifecycle = lifecycle,
                items = ArrayList(sections),
                listener = this,
            )
            sectionAdapter.titleTextSize = 20
            binding.recyclerView.adapter = sectionAdapter
            binding.recyclerView.layoutManager = LinearLayoutManager(this)
        }
    }

    /**
     * A null section is ignored. Otherwise the first element, cast to ContentModel, becomes the
     * preset; an empty sectionData makes firstNotNullOf throw NoSuchElementException.
     */
    override fun <T> onCustomAction(sectionItem: SectionItem<T>?) {
        if (sectionItem == null) return
        val firstItem = sectionItem.sectionData.firstNotNullOf { it as ContentModel }
        openContentList(
            title = sectionItem.sectionTitle,
            segmentType = "subcategory",
            presets = listOf(firstItem),
        )
    }

    override fun onItemLongClicked(
        book: ContentModel?,
        itemList: List<ContentModel>?,
        transitionView: View?,
    ) {
        // Computed from the whole list before the null check; a null list gives no ids.
        val presetIds = itemList.orEmpty().contentIds()
        val bookItem = book ?: return
        // When both licence type and rental status are present, details open directly and their
        // result returns through resultLauncher. Otherwise the view model fetches details by id
        // and type, with a missing value sent as an empty string. This branch needs a non-null
        // transitionView.
        if (bookItem.licenseType != null && bookItem.rentalStatus != null) {
            openContentDetails(bookItem, presetIds, transitionView, resultLauncher, false)
        } else {
            val type = bookItem.contentType.orEmpty()
            val taskId = bookItem.contentId.orEmpty()
            contentDetailsVm.getDetailsForTask(
                taskId,
                type,
                SubcategoryLauncher(this, presetIds, transitionView!!),
            )
        }
    }

    override fun setItemChecked(
        itemData: ContentModel?,
        checked: Boolean,
        setState: ((Boolean) -> Unit)?,
    ) {
        // A null item is ignored; setState is never called here, and the favourite change goes
        // through addFavourite.
        val data = itemData ?: return
        addFavourite(data, checked)
    }
}
