/*
 * Shows a notification settings screen with three switches and a title taken from the launching
 * intent. `onCreate` first binds the layout by hand and then applies insets, the title and the
 * color preferences. Next it attaches observers to `SettingsViewModel` and starts loading the
 * settings on the IO dispatcher. Only after that does it attach the switch listeners, each of
 * which gets this activity. `onDestroy` clears a stored sorting value through `RentalPrefs` each
 * time the activity is destroyed.
 */
package th.or.evtetix.tkread.features.notificationsetting

import androidx.viewbinding.ViewBindings
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.base.BaseActivity
import app.callbacks.ToggleCallback
import app.callbacks.ToggleOrErrorCallback
import com.google.android.material.switchmaterial.SwitchMaterial
import viewbinding2.ActivityBinding
import app.extensions.RentalPrefs
import app.notification.FileContentParser
import app.notification.LibraryInfoParser
import app.notification.listener.ActivityBackClickListener
import app.notification.listener.NewArrivalSwitchListener
import app.notification.listener.QueueReservationSwitchListener
import app.notification.listener.ReadingReminderSwitchListener
import listener.SettingsResultListener
import app.preferences.AppPreferences
import settings.getNotificationSettings
import settings.SettingsViewModel
import settings.ViewModelFactory
import th.or.evtetix.tkread.R
import app.image.parseColorOrNull
import androidx.core.view.ViewCompat
import app.image.setLightStatusBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationSettingActivity : BaseActivity() {
    companion object {
        const val INITIAL = 0
    }

    /**
     * Assigned in `onCreate` before the settings load is launched, so code reached from that load
     * can read it.
     */
    lateinit var settingVm: SettingsViewModel
    lateinit var binding: ActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The root is cast to `LinearLayout` when the binding is built, so any other root type
        // throws `ClassCastException`.
        val view = layoutInflater.inflate(R.layout.activity_notification_setting, null, false)
        // Binds the inflated layout; missingId holds the id of the first required view that is not found
        var missingId = R.id.btn_back
        binding = run {
            val backButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.btn_back) ?: return@run null
            missingId = R.id.fragment_container
            val bodyLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.fragment_container) ?: return@run null
            missingId = R.id.switch_new_arrival
            val newArrivalSwitch = ViewBindings.findChildViewById<SwitchMaterial>(view, R.id.switch_new_arrival) ?: return@run null
            missingId = R.id.row_new_arrival
            // The row containers and their title and description texts are checked for presence
            // only and are not kept in the binding. A layout lacking any of them still aborts
            // `onCreate` with the exception below.
            ViewBindings.findChildViewById<LinearLayout>(view, R.id.row_new_arrival) ?: return@run null
            missingId = R.id.row_queue_reservation
            ViewBindings.findChildViewById<LinearLayout>(view, R.id.row_queue_reservation) ?: return@run null
            missingId = R.id.row_reading_reminder
            ViewBindings.findChildViewById<LinearLayout>(view, R.id.row_reading_reminder) ?: return@run null
            missingId = R.id.progress_bar_loading
            val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress_bar_loading) ?: return@run null
            missingId = R.id.switch_queue_reservation
            val queueReservationSwitch = ViewBindings.findChildViewById<SwitchMaterial>(view, R.id.switch_queue_reservation) ?: return@run null
            missingId = R.id.switch_reading_reminder
            val readingReminderSwitch = ViewBindings.findChildViewById<SwitchMaterial>(view, R.id.switch_reading_reminder) ?: return@run null
            missingId = R.id.text_new_arrival_title
            ViewBindings.findChildViewById<TextView>(view, R.id.text_new_arrival_title) ?: return@run null
            missingId = R.id.text_new_arrival_description
            ViewBindings.findChildViewById<TextView>(view, R.id.text_new_arrival_description) ?: return@run null
            missingId = R.id.text_queue_reservation_title
            ViewBindings.findChildViewById<TextView>(view, R.id.text_queue_reservation_title) ?: return@run null
            missingId = R.id.text_queue_reservation_description
            ViewBindings.findChildViewById<TextView>(view, R.id.text_queue_reservation_description) ?: return@run null
            missingId = R.id.text_reading_reminder_title
            ViewBindings.findChildViewById<TextView>(view, R.id.text_reading_reminder_title) ?: return@run null
            missingId = R.id.text_reading_reminder_description
            ViewBindings.findChildViewById<TextView>(view, R.id.text_reading_reminder_description) ?: return@run null
            missingId = R.id.layout_toolbar
            val navigationLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.layout_toolbar) ?: return@run null
            missingId = R.id.text_screen_title
            val titleText = ViewBindings.findChildViewById<TextView>(view, R.id.text_screen_title) ?: return@run null
            ActivityBinding(
                view as LinearLayout,
                backButton,
                bodyLayout,
                newArrivalSwitch,
                progressBar,
                queueReservationSwitch,
                readingReminderSwitch,
                navigationLayout,
                titleText
            )
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        // Sets the bound root as the content view, so the views held in `binding` are the ones
        // shown.
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(binding.navigationLayout, LibraryInfoParser())
        // Here the body container receives the second inset listener, while the toolbar receives
        // the first, as on the notification screen.
        ViewCompat.setOnApplyWindowInsetsListener(binding.bodyLayout, FileContentParser())

        // The toolbar title is replaced only when the extra is present and non-null; otherwise the
        // layout's text stays.
        intent?.let { intent ->
            intent.extras?.getString("content-list-page-key-title")?.let { title ->
                binding.titleText.text = title
            }
        }

        setLightStatusBar(this)

        // This screen tints the back button and title from `"pref_color_title"`, while the
        // notification screen uses `"pref_color_on_navigation"` for the same views. As there, a
        // preference that does not parse leaves the default color.
        parseColorOrNull(AppPreferences.getString("pref_color_title"))?.let { color ->
            val filter = PorterDuffColorFilter(
                color,
                PorterDuff.Mode.SRC_ATOP
            )
            binding.backButton.drawable.colorFilter = filter
            binding.titleText.setTextColor(color)
        }
        parseColorOrNull(AppPreferences.getString("pref_color_navigation"))?.let { binding.navigationLayout.setBackgroundColor(it) }
        parseColorOrNull(AppPreferences.getString("pref_color_body"))?.let { binding.bodyLayout.setBackgroundColor(it) }

        // The observers are registered before the load starts, so the first values the view model
        // posts reach them. Both callbacks also get the number 1.
        ViewModelProvider(this, ViewModelFactory())
            .get(SettingsViewModel::class.java)
            .apply {
                isLoading.observe(this@NotificationSettingActivity, ToggleCallback(1, this@NotificationSettingActivity))
                settingsResult.observe(this@NotificationSettingActivity, SettingsResultListener(this@NotificationSettingActivity))
                notificationSetting.observe(this@NotificationSettingActivity, ToggleOrErrorCallback(this@NotificationSettingActivity, 1))
            }.also { viewModel ->
                this@NotificationSettingActivity.settingVm = viewModel
            }.run {
                // Called inside `run`, so the view model is the receiver in scope.
                // `viewModelScope` cancels the call if the view model is cleared, but because the
                // view model outlives a rotation, every new `onCreate` starts another load.
                viewModelScope.launch(Dispatchers.IO) { getNotificationSettings() }
            }


        // Inside `apply` the receiver is the binding, so `this` there means `ActivityBinding` and
        // the activity must be named as `this@NotificationSettingActivity`.
        binding.apply {
            backButton.setOnClickListener(ActivityBackClickListener(this@NotificationSettingActivity))
            // Unlike the other two switch listeners, this one receives the binding as well as the
            // activity.
            queueReservationSwitch.setOnCheckedChangeListener(
                QueueReservationSwitchListener(
                    this@NotificationSettingActivity,
                    this
                )
            )
            newArrivalSwitch.setOnCheckedChangeListener(NewArrivalSwitchListener(this@NotificationSettingActivity))
            readingReminderSwitch.setOnCheckedChangeListener(ReadingReminderSwitchListener(this@NotificationSettingActivity))
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // `onDestroy` also runs when the activity is recreated for a configuration change, so the
        // sorting is cleared then too, not only when the screen is closed.
        RentalPrefs.clearStoreSorting()
    }

}
