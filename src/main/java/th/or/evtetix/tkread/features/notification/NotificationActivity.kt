/*
 * Shows the notifications passed in through the launching intent and lets the user open the
 * content that a row refers to. `onCreate` runs in a fixed order. It binds the layout by hand,
 * installs the inset listeners, reads the `"key-notification"` extra and applies the color
 * preferences. It then attaches handler objects to two view models' LiveData and finally builds
 * the list adapter from the extra. The listeners and observers all get this activity, which is why
 * the fields that hold the state are public. A long click routes by content type to a details
 * screen, and that screen's result comes back through `resultLauncher` to `ResultCallback`.
 */
package th.or.evtetix.tkread.features.notification

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseActivity
import app.content.model.ContentModel
import activity.contracts.IntentPassthroughContract
import viewbinding2.NotificationBinding
import app.library.details.ContentDetailsViewModel
import app.library.details.ContentDetailsViewModelFactory
import androidx.activity.result.ActivityResultLauncher
import android.content.Intent
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBindings
import app.extensions.openBookDetailsNotWishlisted
import app.extensions.openPodcastDetails
import app.extensions.openVideoDetails
import app.model2.NotificationResponse
import app.notification.DeleteNotificationHandler
import app.notification.FileContentParser
import app.notification.LibraryInfoParser
import app.notification.NotificationAdapter
import app.notification.NotificationClickHandler
import app.notification.NotificationViewModel
import app.notification.NotificationViewModelFactory
import app.notification.NotificationsLoadedHandler
import app.notification.RefreshIndicatorListener
import app.notification.RefreshIndicatorUpdater
import app.notification.ResultCallback
import app.notification.ResultHandler
import app.notification.SwipeRefreshListener
import app.notification.ViewClickHandler
import app.preferences.AppPreferences
import th.or.evtetix.tkread.R
import app.image.getParcelableSafe
import app.image.parseColorOrNull

class NotificationActivity: BaseActivity(){

    companion object {
        /**
         * Passed as the first argument of the back button's `ViewClickHandler`.
         */
        const val INITIAL = 0
    }

    /**
     * The `lateinit` fields are assigned only in `onCreate`, so reading one before that throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var binding: NotificationBinding
    lateinit var notificationVm: NotificationViewModel
    lateinit var notificationAdapter: NotificationAdapter
    /**
     * Stays null when the intent has no extras or nothing is found under `"key-notification"`, and
     * then the list starts empty.
     */
    var notificationData: NotificationResponse.NotificationData? = null
    lateinit var contentDetailsVm: ContentDetailsViewModel
    /**
     * Registration happens in a field initializer, which runs before the activity is started, as
     * the Activity Result API requires; the launcher is then handed to every details screen opened
     * from here.
     */
    private val resultLauncher =
        registerForActivityResult(IntentPassthroughContract(), ResultCallback(this)) as ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent, so the root has no layout params from a container; the
        // binding below casts that root to `LinearLayout`.
        val view = layoutInflater.inflate(R.layout.activity_notification, null, false)
        // Binds the inflated layout; missingId holds the id of the first required view that is not found
        var missingId = R.id.btn_back
        binding = run {
            val backButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.btn_back) ?: return@run null
            missingId = R.id.text_toolbar_title
            val titleText = ViewBindings.findChildViewById<TextView>(view, R.id.text_toolbar_title) ?: return@run null
            missingId = R.id.recycler_view_list
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler_view_list) ?: return@run null
            missingId = R.id.frame_content_overlay
            ViewBindings.findChildViewById<FrameLayout>(view, R.id.frame_content_overlay) ?: return@run null
            missingId = R.id.swipe_refresh_notifications
            val bodyLayout = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.swipe_refresh_notifications) ?: return@run null
            missingId = R.id.layout_toolbar
            val navigationLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.layout_toolbar) ?: return@run null
            missingId = R.id.text_message_body
            val footerText = ViewBindings.findChildViewById<TextView>(view, R.id.text_message_body) ?: return@run null
            NotificationBinding(
                view as LinearLayout,
                backButton,
                titleText,
                recyclerView,
                bodyLayout,
                navigationLayout,
                footerText
            )
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))

        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.navigationLayout, LibraryInfoParser())

        // The `!!` cannot fail here, since the binding step above already threw if this view was
        // absent.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.frame_content_overlay)!!, FileContentParser())

        intent.extras?.also { bundle ->
            bundle.getParcelableSafe(
                "key-notification",
                NotificationResponse.NotificationData::class.java
            )?.also {
                notificationData = it
            }
        }

        // Each color preference is applied only when `parseColorOrNull` gives a value; otherwise
        // the layout's own colors stay.
        parseColorOrNull(AppPreferences.getString("pref_color_navigation"))?.also { color ->
            binding.navigationLayout.setBackgroundColor(color)
        }
        parseColorOrNull(AppPreferences.getString("pref_color_on_navigation"))?.also { color ->
            val backBtnFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            binding.backButton.drawable.colorFilter = backBtnFilter
            binding.titleText.setTextColor(color)
            binding.footerText.setTextColor(color)
        }
        parseColorOrNull(AppPreferences.getString("pref_color_body"))?.also { color ->
            binding.bodyLayout.setBackgroundColor(color)
        }

        val factory = NotificationViewModelFactory()
        val provider = ViewModelProvider(this, factory)
        // The provider returns the same view model across configuration changes, and the observers
        // use this activity as owner, so they are dropped when it is destroyed.
        provider.get(NotificationViewModel::class.java).apply {
            isLoading.observe(this@NotificationActivity, Observer(RefreshIndicatorUpdater(this@NotificationActivity)))
            deleteAllResult.observe(this@NotificationActivity, Observer(ResultHandler(0, this@NotificationActivity)))
            deleteResult.observe(this@NotificationActivity, Observer(DeleteNotificationHandler(this@NotificationActivity)))
            notificationDetail.observe(this@NotificationActivity, Observer(NotificationsLoadedHandler(this@NotificationActivity)))
        }.also { vm ->
            notificationVm = vm
        }

        val detailsVmFactory = ContentDetailsViewModelFactory()
        ViewModelProvider(this, detailsVmFactory).get(ContentDetailsViewModel::class.java)
            .apply {
                loading.observe(this@NotificationActivity, Observer(RefreshIndicatorListener(this@NotificationActivity)))
            }.also { vm ->
                contentDetailsVm = vm
            }

        // The adapter gets a new `ArrayList` with null entries dropped, e.g. `[a, null, b]`
        // becomes `[a, b]`, and an empty list when there is no data.
        val notification = notificationData?.notification

        notificationAdapter = NotificationAdapter(
            if (notificationData == null || notification == null) {
                ArrayList()
            } else {
                ArrayList(notification.filterNotNull())
            },
            this
        )
        binding.recyclerView.also { rv ->
            notificationAdapter.also { a ->
                rv.adapter = a
            }
            // Orientation 1 is `LinearLayoutManager.VERTICAL`, without reversed layout.
            rv.layoutManager = LinearLayoutManager(this, 1, false)
        }

        binding.backButton.setOnClickListener(ViewClickHandler(INITIAL, this))
        binding.titleText.setOnClickListener(NotificationClickHandler(this))
        binding.bodyLayout.setOnRefreshListener(SwipeRefreshListener(this))
    }

    /**
     * The `when` matches on `contentType`, and a null model or any other type, such as
     * `"podcast"`, opens nothing. For video and book screens the neighbours are passed as content
     * ids with null ids skipped, e.g. items with ids `"a"`, null, `"c"` give `["a", "c"]`, and a
     * null `allItems` passes null.
     */
    override fun onItemLongClicked(model: ContentModel?, allItems: List<ContentModel>?, sharedElement: View?) {
        val ebookType = model?.contentType

        when (ebookType) {
            "audioBook" -> {
                openPodcastDetails(this, model, sharedElement, resultLauncher)
            }

            "video" -> {
                openVideoDetails(model, allItems?.mapNotNull { it.contentId }, sharedElement, resultLauncher)
            }

            "magazine", "ebook" -> {
                openBookDetailsNotWishlisted(model, allItems?.mapNotNull { it.contentId }, sharedElement, resultLauncher)
            }
        }
    }

    /** A row's tap opens the content's details like a long click on a content item. */
    fun dispatchItemLongClick(model: ContentModel?, allItems: List<ContentModel>?, sharedElement: View?) =
        onItemLongClicked(model, allItems, sharedElement)

}
