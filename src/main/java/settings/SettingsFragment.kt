/*
 * Shows the settings screen: a list of menu rows built from a string array, coloured from stored
 * preferences, and driven by a SettingsViewModel scoped to the host activity. onCreateView builds
 * the binding, onViewCreated fills the list and registers the result observers, and onStart
 * reloads member settings. A row click reaches handleMenuItem. It either opens an activity
 * directly or starts ViewModel work on the IO dispatcher. That work reports back through LiveData,
 * whose observers open the matching detail screen or show the failure message.
 */
package settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.callbacks.ActivityEventHandler2
import app.callbacks.BookDetailsResultHandler
import app.callbacks.MainTitleHandler
import app.dialogs.ConfirmDialog
import app.extensions.openContentList
import app.files.FavouriteCache
import app.image.parseColorOrNull
import app.image.setActivityTitle
import app.preferences.AppPreferences
import app.ui.helpers.ActionInvoker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import viewbinding2.ItemLoadTask
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.contact.ContactActivity
import th.or.evtetix.tkread.features.information.InformationActivity
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.features.notification.NotificationActivity
import th.or.evtetix.tkread.features.notificationsetting.NotificationSettingActivity
import th.or.evtetix.tkread.features.password.ChangePasswordActivity
import th.or.evtetix.tkread.features.tracking.TrackingActivity

class SettingsFragment : Fragment()
{
  /**
   * Non-null only between onCreateView and onDestroyView, and every binding!! read outside that
   * span throws.
   */
  private var binding: ItemLoadTask? = null
  lateinit var settingsAdapter: BadgeMenuAdapter
  /**
   * Taken from the activity's ViewModelProvider, so it and its LiveData values outlive this
   * fragment's view. Menu clicks and the favourites callback need it assigned in onViewCreated
   * first.
   */
  lateinit var settingsVm: SettingsViewModel

  /**
   * Registered during field initialisation, before the fragment is created, as
   * registerForActivityResult requires. The result callback is empty, so whatever TrackingActivity
   * returns is ignored.
   */
  private val trackingLauncher: ActivityResultLauncher<Intent> =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

  /**
   * Like the tracking launcher, this one ignores the result InformationActivity returns.
   */
  private val informationLauncher: ActivityResultLauncher<Intent> =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

  /*** Override onStart Lifecycle ***/
  override fun onStart()
  {
    super.onStart()
    // If building the label throws, the error is printed and the label is set to an empty string.
    binding!!.versionText.text = requireContext().let { context ->
      try { "${context.getString(R.string.app_name)} version 1.5.8" }
      catch (err: Throwable) { err.printStackTrace(); "" }
    }
    // After pending favourites are processed, this waits 400 ms on IO, hops to Main and then
    // launches loadMemberSettings back on IO. All of it runs in viewModelScope, so it stops only
    // when the ViewModel is cleared, not when this view is destroyed.
    FavouriteCache.processPendingFavourites(requireContext()) {
      settingsVm.viewModelScope.launch(Dispatchers.IO) {
        delay(400L)
        withContext(Dispatchers.Main) {
          settingsVm.viewModelScope.launch(Dispatchers.IO) { settingsVm.loadMemberSettings() }
        }
      }
    }
  }

  /*** Override onViewCreated Lifecycle ***/
  override fun onViewCreated(view: View, savedInstanceState: Bundle?)
  {
    // Each entry of the settings_menus_iconics array becomes one row. The adapter receives this
    // fragment, the listener type its view holders store.
    binding!!.settingsList.layoutManager = LinearLayoutManager(requireContext())
    val items = binding!!.settingsList.resources.getStringArray(R.array.settings_menus_iconics)
    settingsAdapter = BadgeMenuAdapter(items, this@SettingsFragment)
    binding!!.settingsList.adapter = settingsAdapter

    // When the fragment is not added, no observers are registered and settingsVm stays unassigned.
    if (isAdded)
    {
      settingsVm = ViewModelProvider(requireActivity(), ViewModelFactory()).get(SettingsViewModel::class.java)

      // The result observers share one rule. When status is true, they open a screen and reset the
      // LiveData to null, so a new view observing the activity-scoped ViewModel does not get the
      // value again. A non-null failure shows its message through setActivityTitle, and null does
      // nothing.
      settingsVm.userProfile.observe(viewLifecycleOwner) { membership ->
        if (membership?.status == true)
        {
          // If status is true but data is null, nothing opens and the value is not cleared.
          membership.data?.let { member ->
            val extras = Bundle()
            extras.putParcelable("data-member", member)
            val intent = Intent(requireContext(), InformationActivity::class.java)
            intent.putExtras(extras)
            informationLauncher.launch(intent)
            settingsVm.userProfile.value = null
          }
        }
        else if (membership != null)
        {
          membership.message?.let { setActivityTitle(it) }
        }
      }

      settingsVm.accountResult.observe(viewLifecycleOwner, Observer(ActivityEventHandler2(1, this@SettingsFragment)))

      // The sign-out result: the host MainActivity loads the logout page, clears the session and
      // returns to onboarding.
      settingsVm.logoutResult.observe(viewLifecycleOwner, Observer(BookDetailsResultHandler(requireActivity() as MainActivity, 0)))

      settingsVm.getNotificationResult().observe(viewLifecycleOwner, Observer(MainTitleHandler(1, this@SettingsFragment)))

      settingsVm.sessionState.observe(viewLifecycleOwner) { notification ->
        if (notification?.status == true)
        {
          // The payload is passed on even when null, unlike the member branch, which opens a
          // screen only for non-null data.
          val notificationPayload = notification.data
          val extras = Bundle()
          extras.putParcelable("key-notification", notificationPayload)
          val intent = Intent(requireContext(), NotificationActivity::class.java)
          intent.putExtras(extras)
          startActivity(intent)
          settingsVm.sessionState.value = null
        }
        else if (notification != null)
        {
          notification.message?.let { setActivityTitle(it) }
        }
      }

      settingsVm.preferenceResult.observe(viewLifecycleOwner) { data ->
        if (data?.status == true)
        {
          val contactData = data.data
          val extras = Bundle()
          extras.putParcelable("contact-data", contactData)
          val intent = Intent(requireContext(), ContactActivity::class.java)
          intent.putExtras(extras)
          startActivity(intent)
          settingsVm.preferenceResult.value = null
        }
        else if (data != null)
        {
          data.message?.let { setActivityTitle(it) }
        }
      }
    }

    // Whenever parseColorOrNull returns null, the affected views keep the colours from their
    // layout.
    var color = parseColorOrNull(AppPreferences.getString("pref_color_navigation"))
    color?.let {
      binding!!.settingsLayout.setBackgroundColor(it)
      binding!!.headerImage.setBackgroundColor(it)
    }

    color = parseColorOrNull(AppPreferences.getString("pref_color_body"))
    color?.let {
      binding!!.bodyLayout.setBackgroundColor(it)
      binding!!.versionText.setBackgroundColor(it)
    }

    // The version label takes its background from the body colour above and its text colour from
    // this preference.
    color = parseColorOrNull(AppPreferences.getString("pref_color_grey_5"))
    color?.let {
      binding!!.versionText.setTextColor(it)
    }
  }

  /*** Handle action listener of item menu click ***/
  /** The menu rows' click listeners call it under this name. */
  fun onMenuItemClick(resId: Int) = handleMenuItem(resId)

  /**
   * Chooses the action by the row's drawable resource id, and an id that matches no branch does
   * nothing. ViewModel calls run on the IO dispatcher, and their results arrive through the
   * observers registered in onViewCreated.
   */
  fun handleMenuItem(resId: Int)
  {
    when (resId)
    {
      R.drawable.menu_item_employee -> {
        settingsVm.viewModelScope.launch(Dispatchers.IO) { settingsVm.loadMemberData() }
      }

      R.drawable.menu_item_mobile -> {
        settingsVm.viewModelScope.launch(Dispatchers.IO) { settingsVm.loadSignInUrl() }
      }

      R.drawable.menu_item_contact -> {
        settingsVm.viewModelScope.launch(Dispatchers.IO) { settingsVm.loadContact() }
      }

      R.drawable.menu_item_company -> {
        getString(R.string.app_menu_company_employee).let { title ->
          (requireActivity() as? AppCompatActivity)?.let { it.openContentList(title, title, null, null, null, null, null, null, null, false, null, false) }
        }
      }

      R.drawable.menu_item_notification -> {
        // Only request when nothing is loading
        if (settingsVm.isLoading.value != true)
        {
          // Set on the main thread before launching, as LiveData.value requires, so further taps
          // are ignored while the value is true. This fragment never sets it back.
          settingsVm.isLoading.value = true
          settingsVm.viewModelScope.launch(Dispatchers.IO) { settingsVm.loadNotifications() }
          return
        }
      }

      R.drawable.menu_item_service -> {
        // Tracking
        trackingLauncher.launch(Intent(requireContext(), TrackingActivity::class.java))
      }

      R.drawable.menu_item_sign_out -> {
        // Unlike the notification branch, this sets isLoading without checking it, so each tap
        // starts another signOutActiveDevices call.
        settingsVm.isLoading.value = true
        settingsVm.viewModelScope.launch(Dispatchers.IO) { settingsVm.signOutActiveDevices() }
      }

      R.drawable.menu_item_smart -> {
        // Setting Notification
        (requireActivity() as? AppCompatActivity)?.let { act ->
          Intent(act, NotificationSettingActivity::class.java).apply {
            val bundle = Bundle()
            // Started from the host activity rather than the fragment, with a fixed literal title
            // instead of a string resource.
            bundle.putString("content-list-page-key-title", "การตั้งค่า")
            putExtras(bundle)
            act.startActivity(this)
          }
        }
      }

      R.drawable.menu_item_password ->
      {
        // Change Password
        startActivity(Intent(requireContext(), ChangePasswordActivity::class.java))
      }

      R.drawable.menu_item_exit -> { // Sign Out
        // The confirmation dialog needs a context, so a tap on a detached fragment does nothing.
        if (isAdded)
        {
          val context = requireContext()
          try
          {
            val dialog = ConfirmDialog()

            val title = context.getString(R.string.dialog_title_sign_out)
            val logoutLabel = context.getString(R.string.dialog_logout)
            val cancelLabel = context.getString(R.string.dialog_cancel)

            // logout is launched only from the ActionInvoker callback, not when the dialog is
            // shown.
            dialog.show(context, "", title, logoutLabel, cancelLabel, ActionInvoker {
              settingsVm.viewModelScope.launch(Dispatchers.IO) { settingsVm.logout() }
            })
          }
          catch (err: Throwable)
          {
            // A failure while reading the strings or showing the dialog is printed, and the tap
            // then does nothing more.
            err.printStackTrace()
          }
        }
      }
    }
  }

  /*** Override onCreateView Action ***/
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // Inflated with attachToRoot false because the returned view is attached by the fragment
    // machinery.
    val root = inflater.inflate(R.layout.fragment_settings, container, false)

    // Find the child views
    val headerImage = ViewBindings.findChildViewById<ImageView>(root, R.id.close_a)
    val bodyLayout = ViewBindings.findChildViewById<FrameLayout>(root, R.id.button_a1)
    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(root, R.id.list_settings)
    val versionText = ViewBindings.findChildViewById<TextView>(root, R.id.txt_c)

    // Early View-exist Verification
    if (headerImage == null || bodyLayout == null || recyclerView == null || versionText == null)
    {
      // Names the first missing view in check order. For example, if only bodyLayout is absent,
      // the message carries the full resource name of button_a1.
      val missingIdName: String = root.resources.getResourceName(
        when
        {
          headerImage == null -> R.id.close_a
          bodyLayout == null -> R.id.button_a1
          recyclerView == null -> R.id.list_settings
          else -> R.id.txt_c
        }
      )
      throw NullPointerException("Missing required view with ID: $missingIdName")
    }

    // Initialize the binding object
    val settingsLayout = root as LinearLayout
    // The root LinearLayout is passed twice, once as the binding root and once as the following
    // layout field.
    binding = ItemLoadTask(
      settingsLayout, // Root LinearLayout
      headerImage,
      settingsLayout,
      bodyLayout,
      recyclerView, // RecyclerView for settings list
      versionText // Shows the app name and version
    )

    return root
  }

  /*** Override onDestroyView Lifecycle ***/
  override fun onDestroyView()
  {
    super.onDestroyView()
    // Releases the view references so the fragment keeps none of the destroyed view. Observers
    // bound to viewLifecycleOwner are removed at the same lifecycle point.
    binding = null
  }
}
