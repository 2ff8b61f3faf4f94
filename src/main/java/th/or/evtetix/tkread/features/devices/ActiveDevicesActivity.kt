/*
 * Lists the user's active devices from a parcelable passed under "data-active-device", supports
 * pull-to-refresh, and lets each device be removed after confirmation. The activity serves as the
 * adapter's DeviceActionListener, so a remove action comes back to onDeviceRemove. That method
 * shows a ConfirmDialog and, on confirmation, calls the view model's removeDevice on an IO
 * coroutine. The view model's loading, removeResult and activeDevices LiveData are observed
 * through handlers that receive this activity.
 */
package th.or.evtetix.tkread.features.devices

import app.callbacks.ActiveDevicesRefreshListener
import insets.BuilderKt
import app.dialogs.ConfirmDialog
import app.listeners.MultiClickListener
import app.ui.callbacks.DeviceResultCallback
import app.base.BaseActivity
import app.devices.ActiveDevicesViewModel
import app.devices.ActiveDevicesViewModelFactory
import app.devices.DeviceActionListener
import app.devices.DeviceOrPodcastResultHandler
import app.devices.DeviceOrPodcastUpdateHandler
import app.devices.DialogDevicesAdapter
import app.image.getParcelableSafe
import app.image.parseColorOrNull
import app.model2.ActiveDevices
import app.preferences.AppPreferences
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import th.or.evtetix.tkread.R
import viewbinding2.ImageButtonListBinding

class ActiveDevicesActivity : BaseActivity(), DeviceActionListener {

    lateinit var binding: ImageButtonListBinding
    private lateinit var deviceAdapter: DialogDevicesAdapter
    /**
     * Assigned in onCreate from ViewModelProvider, which returns the same instance across
     * configuration changes; work launched in its viewModelScope is cancelled only when the view
     * model is cleared.
     */
    internal lateinit var activeDevicesVm: ActiveDevicesViewModel

    /** The device list adapter, as the result and update handlers read it. */
    internal val activeDevicesAdapter: DialogDevicesAdapter
        get() = deviceAdapter

    /**
     * Null when the extra is absent, in which case the adapter starts empty.
     */
    private var activeDeviceData: ActiveDevices? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ImageButtonListBinding.bind(
            layoutInflater.inflate(
                R.layout.image_button_list, null, false
            )
        )
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.bottom_bar), BuilderKt())

        this.intent.extras?.let {
            val data = it.getParcelableSafe("data-active-device", ActiveDevices::class.java)
            if (data != null) {
                this@ActiveDevicesActivity.activeDeviceData = data
            }
        }

        val titleTextColor = AppPreferences.getString("pref_color_title").parseColorOrNull()
        titleTextColor?.let {
            val filter = PorterDuffColorFilter(it, PorterDuff.Mode.SRC_ATOP)
            binding.backButton.drawable.setColorFilter(filter)
            binding.titleText.setTextColor(it)
        }

        val bottomBarColor = AppPreferences.getString("pref_color_navigation").parseColorOrNull()
        bottomBarColor?.let {
            binding.bottomBar.setBackgroundColor(it)
        }

        val bodyColor = AppPreferences.getString("pref_color_body").parseColorOrNull()
        bodyColor?.let {
            binding.refreshLayout.setBackgroundColor(it)
        }

        // All three observers are registered before deviceAdapter is assigned. This is safe
        // because LiveData delivers values only once the activity is at least started, after
        // onCreate returns, so a handler reading activeDevicesAdapter finds it set.
        ViewModelProvider(this, ActiveDevicesViewModelFactory()).get(ActiveDevicesViewModel::class.java).let {
            it.loading.observe(this, Observer(DeviceResultCallback(this, 1)))

            it.removeResult.observe(this, Observer(DeviceOrPodcastResultHandler(this, 0)))

            it.activeDevices.observe(this, Observer(DeviceOrPodcastUpdateHandler(this, 0)))

            this.activeDevicesVm = it
        }

        // Null entries are dropped and the remaining devices are copied into a new ArrayList; a
        // null activeDeviceData or device list gives an empty list.
        this.deviceAdapter = DialogDevicesAdapter(
            devices = this.activeDeviceData?.devices?.filterNotNull()?.toCollection(ArrayList()) ?: arrayListOf(),
            listener = this,
            showLastItemBackground = false,
        )

        binding.list.apply {
            adapter = deviceAdapter
            layoutManager = LinearLayoutManager(this@ActiveDevicesActivity, RecyclerView.VERTICAL, false)
        }

        binding.backButton.setOnClickListener(
            MultiClickListener(this, 3)
        )

        binding.refreshLayout.setOnRefreshListener(
            ActiveDevicesRefreshListener(this)
        )
    }

    /**
     * Any of the three values may be null; a null deviceId appears as an empty string in the
     * message through orEmpty.
     */
    override fun onDeviceRemove(userId: String?, userToken: String?, deviceId: String?) {
        ConfirmDialog().show(
            this,
            "ยืนยันการลบ",
            "ต้องการลบอุปกรณ์ ${deviceId.orEmpty()}",
            "ยืนยัน",
            "ยกเลิก",
            {
                // Removal runs only when both identifiers are known
                if (userId != null && userToken != null) {
                    val vm = activeDevicesVm
                    // Dispatchers.IO keeps removeDevice off the main thread, and because the job
                    // belongs to the view model's scope it is not cancelled when this activity is
                    // recreated.
                    vm.viewModelScope.launch(Dispatchers.IO) {
                        vm.removeDevice(userId, userToken)
                    }
                }
            }
        )
    }

    companion object {
        /** Start index of the device list. */
        const val DEFAULT_INDEX = 0

        /** Read by MultiClickListener's back-button branch. */
        const val STABILITY = 0
    }
}
