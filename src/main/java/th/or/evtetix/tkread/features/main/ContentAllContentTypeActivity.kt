/*
 * Shows the sections of a ContentAllContentType passed in the launching intent as a vertical list,
 * coloured from stored preferences, and opens the content list or a detail screen when a section
 * or item is acted on. onCreate reads the parcelable data and the writer and publisher ids from
 * the extras before it builds the sections, so showContentItems sees those ids later. It then
 * fills a SectionAdapter, and when only one section results it jumps straight to the content list.
 * Section actions and item long clicks choose a target by content type, and every launch goes
 * through the one launcher created with the activity.
 */
package th.or.evtetix.tkread.features.main

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseActivity
import app.callbacks.AnalyticsConnectorCallback
import app.content.SectionAdapter
import app.content.model.ContentModel
import app.content.model.contentIds
import app.extensions.openBookDetailsNotWishlisted
import app.extensions.openContentList
import app.extensions.openPodcastDetails
import app.extensions.openVideoDetails
import activity.contracts.IntentPassthroughContract
import app.image.getParcelableSafe
import app.image.parseColorOrNull
import app.model.SectionItem
import app.model2.ContentAllContentType
import app.preferences.AppPreferences
import viewbinding2.ImageListBinding
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

class ContentAllContentTypeActivity : BaseActivity() {
    private lateinit var binding: ImageListBinding
    private var publisherId = ""
    private var writerId = ""
    private var contentData: ContentAllContentType? = null
    /**
     * Set to true only when onCreate skips the list and opens the single section's content list
     * directly.
     */
    var sectionLoaded = false

    /**
     * Created as a property initializer so registration happens at construction, before the
     * activity starts, which the Activity Result API requires.
     */
    private val launcher = registerForActivityResult(
        IntentPassthroughContract(),
        AnalyticsConnectorCallback(this)
    )

    /**
     * Expects a non-empty list, because the content type is read from the first element.
     */
    private fun showContentItems(items: ArrayList<ContentModel>) {
        val contentType = items[0].contentType ?: ""
        // The header prefers the passed data's title. For example, with a blank title and a first
        // item in subcategory "Novels", the header is "Novels".
        val header = if (!(contentData?.title.isNullOrEmpty())) {
            contentData?.title ?: ""
        } else items.firstOrNull()?.subcategoryName?: ""
        // A publisher id wins over a writer id. With both set the label is "PublisherName", and
        // with neither it is "subcategory".
        val variables = if (publisherId.isNotEmpty()) "PublisherName" else if (writerId.isNotEmpty()) "WriterName" else "subcategory"
        openContentList(header, variables, items, null, publisherId, null, contentType, null,
            writerId, false,
            launcher
        )
    }

    /**
     * ========================================
     * LIFECYCLE METHODS
     * ========================================
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialize view binding
        binding = ImageListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Apply system bar insets to the title layout
        ViewCompat.setOnApplyWindowInsetsListener(binding.titleLayout) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the left and top padding follow the system bars. The insets are returned
            // unconsumed, so child views still receive them.
            view.updatePadding(left = systemBars.left, top = systemBars.top)
            insets
        }

        // Extract intent data
        intent?.extras?.let { bundle ->
            // Decode content data from extras
            contentData = bundle.getParcelableSafe(
                "content-subcategory-all-type-page-key-data",
                ContentAllContentType::class.java
            )

            // Retrieve title from text extras
            bundle.getString("content-subcategory-all-type-page-key-title")?.let { title ->
                binding.titleText.text = title
            }

            // Retrieve writer and publisher IDs
            bundle.getString("content-writer-uid")?.let { id ->
                writerId = id
            }
            // Each id is overwritten only when its extra is present, otherwise it stays empty, and
            // that empty value decides the label in showContentItems.
            bundle.getString("content-publisher-uid")?.let { id ->
                publisherId = id
            }
        }

        // Configure UI colors from preferences
        AppPreferences.run {
            // Set background color for list
            parseColorOrNull(getString("pref_color_body"))?.let { bgColor ->
                binding.list.setBackgroundColor(bgColor)
            }

            // Set title and icon color
            parseColorOrNull(getString("pref_color_on_navigation"))?.let { titleColor ->
                binding.titleText.setTextColor(titleColor)
                // SRC_ATOP tints the back icon's opaque pixels with the title colour. If the
                // preference does not parse, the icon keeps its own colours.
                val filter = PorterDuffColorFilter(titleColor, PorterDuff.Mode.SRC_ATOP)
                binding.backButton.drawable.colorFilter = filter
            }

            // Set title layout background
            parseColorOrNull(getString("pref_color_navigation"))?.let { navColor ->
                binding.titleLayout.setBackgroundColor(navColor)
            }
        }

        // Attach back button listener
        binding.backButton.setOnClickListener {
            finish()
        }

        // Null when no data was passed or it has no contents, and the adapter then gets an empty
        // list.
        val sessions = contentData?.contents?.createPodcastSections(this)

        // Copy sections to an ArrayList
        val adapterItem = ArrayList(sessions
            ?: mutableListOf<SectionItem<ContentModel?>>())

        // Initialize RecyclerView with LinearLayoutManager
        binding.list.run {
            layoutManager = LinearLayoutManager(this@ContentAllContentTypeActivity)
            adapter = SectionAdapter(
                    supportFragmentManager, lifecycle, adapterItem,
                    this@ContentAllContentTypeActivity
                )
            // Makes the list fill its parent, using FrameLayout parameters.
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        }

        // A single section opens its content list at once, and this activity stays beneath it.
        // Null entries in that section are dropped first.
        if ((binding.list.adapter?.itemCount == 1) && adapterItem.isNotEmpty()) {
            adapterItem.getOrNull(0)?.sectionData?.let { contentItems ->
                val books = ArrayList(contentItems.filterNotNull())
                sectionLoaded = true
                showContentItems(books)
            }
        }
    }

    /**
     * Only the first element's type decides. The four listed types open the content list, and any
     * other type, or an empty section, does nothing.
     */
    override fun <T> onCustomAction(sectionItem: SectionItem<T>?) {
        if (sectionItem == null) return
        // Fetch content models from section data
        val sectionFirstItem = (sectionItem
            .sectionData as List<*>).firstOrNull() as? ContentModel
        
        val contentType =  sectionFirstItem?.contentType
        if (contentType == "audioBook"
            || contentType == "magazine"
            || contentType == "video"
            || contentType == "ebook") {
            // Convert section data to ArrayList for display
            val fetchedItems = (sectionItem.sectionData as Iterable<*>)
                .filterIsInstanceTo(ArrayList<ContentModel>())
            showContentItems(fetchedItems)
        }
    }

    /**
     * A null item or an unlisted type falls through without opening anything. Audiobooks open
     * without the id list of the surrounding items.
     */
    override fun onItemLongClicked(item: ContentModel?, items: List<ContentModel>?, view: View?) {
        when (item?.contentType) {
            "audioBook" -> openPodcastDetails(this, item, view, launcher)
            "video" -> openVideoDetails(item, items?.contentIds(), view, launcher)
            "magazine", "ebook" -> openBookDetailsNotWishlisted(item, items?.contentIds(), view, launcher)
        }
    }
    companion object {
        const val DEFAULT_FLAG = 0
    }
}

// The bar with the back button and the title.
private val ImageListBinding.titleLayout get() = bottomBar
