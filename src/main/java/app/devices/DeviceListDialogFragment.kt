/*
 * Shows the devices passed in the arguments as a dialog list, newest login first, and lets the
 * user remove one after a confirmation. onCreate reads the device list, and onCreateView builds
 * the binding. onViewCreated then gets the LoginViewModel, observes its loading and user event
 * data, sorts the list into a DialogDevicesAdapter and applies preference colors. Remove taps come
 * back through onDeviceRemove, which starts the removal coroutine on the view model. The binding
 * exists only between onCreateView and onDestroyView, so every binding!! use must fall inside that
 * window.
 */
package app.devices

import th.or.evtetix.tkread.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.dialogs.ConfirmDialog
import app.episodes.MultiActionLambda
import app.image.getParcelableArrayListSafe
import app.image.parseColorOrNull
import app.model2.ActiveDevices
import app.onboarding.ui.OnboardingCallbacks
import app.preferences.AppPreferences
import app.ui.callbacks.LoginViewModel
import app.ui.callbacks.LoginViewModelFactory
import app.ui.callbacks.RemoveDeviceCoroutine
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import viewbinding2.DeviceListBinding

/**
 * Dialog สำหรับแสดงรายการอุปกรณ์ที่ active ปัจจุบัน
 */
class DeviceListDialogFragment : DialogFragment(), DeviceActionListener {


    internal var binding: DeviceListBinding? = null

    /**
     * Read inside the confirm callback of onDeviceRemove, so a confirmation before onViewCreated
     * has assigned it throws UninitializedPropertyAccessException.
     */
    lateinit var loginVm: LoginViewModel


    internal lateinit var dialogDevicesAdapter: DialogDevicesAdapter

    private lateinit var dialogDevices: ArrayList<ActiveDevices.Device>

    /**
     * Adapts a plain function to a LiveData Observer. Equality and hash follow the wrapped
     * function, so two wrappers around the same function count as the same observer.
     */
    class LiveDataObserverWrapper(private val delegate: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

        override fun onChanged(value: Any?) {
            delegate.invoke(value)
        }

        override fun getFunctionDelegate(): Function<*> {
            return delegate
        }

        override fun equals(other: Any?): Boolean {
            if (other is Observer<*> && other is FunctionAdapter) {
                return this.delegate == other.getFunctionDelegate()
            }
            return false
        }

        override fun hashCode(): Int {
            return this.delegate.hashCode()
        }
    }


    override fun onDeviceRemove(deviceId: String?, deviceModel: String?, displayName: String?) {

        // A null display name leaves a blank in the confirmation text rather than failing.
        val value: String = displayName ?: ""

        ConfirmDialog().show(
            requireActivity(),
            "ยืนยันการลบ",
            "ต้องการลบอุปกรณ์ $value หรือไม่",
            "ลบ", "ยกเลิก",
            onConfirm = {
                deviceId?.let { id ->
                    deviceModel?.let { model ->
                        val vm = loginVm
                        // Confirming does nothing unless both id and model are present; the
                        // removal then runs on the IO dispatcher within the view model's scope.
                        vm.viewModelScope.launch(
                            Dispatchers.IO,
                            block = RemoveDeviceCoroutine(
                                vm, null,
                                id,
                                model
                            )
                        )
                    }
                }
            }
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        args?.getString("dialog-title", "")

        // The elvis fallback covers both absent arguments and a null list, so later code can sort
        // without a null check.
        dialogDevices = arguments?.let {
            getParcelableArrayListSafe(
                it, "dialog-device",
                ActiveDevices.Device::class.java
            )
        } ?: ArrayList()
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val v = layoutInflater.inflate(R.layout.fragment_device_list_dialog, viewGroup, false)
        // Bind the dialog views; a missing child view is a layout error
        var missingId = R.id.progress_bar_loading
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(v, R.id.progress_bar_loading)
        if (progressBar != null) {
            missingId = R.id.recycler_view_list
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(v, R.id.recycler_view_list)
            if (recyclerView != null) {
                missingId = R.id.layout_toolbar
                val navigationBar = ViewBindings.findChildViewById<LinearLayout>(v, R.id.layout_toolbar)
                if (navigationBar != null) {
                    missingId = R.id.text_message_body
                    val navigationTitle = ViewBindings.findChildViewById<TextView>(v, R.id.text_message_body)
                    if (navigationTitle != null) {
                        // The root is cast to ConstraintLayout; a layout with another root type
                        // throws ClassCastException here.
                        val root = v as ConstraintLayout
                        binding = DeviceListBinding(
                            root, progressBar, recyclerView, navigationBar, navigationTitle
                        )
                        return root
                    }
                }
            }
        }
        val resourceName = v.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val loginViewModelFactory = LoginViewModelFactory()
        // ViewModelProvider(this) ties the view model to this fragment, so a new dialog instance
        // gets its own.
        val viewModel: LoginViewModel =
            ViewModelProvider(
                this,
                loginViewModelFactory
            )[LoginViewModel::class.java]
        val loading = viewModel.loading
        val onLoading = OnboardingCallbacks(2, this)
        loading.observe(
            this,
            LiveDataObserverWrapper(onLoading)
        )
        val userEvent = viewModel.userEvent
        val onUserEvent = MultiActionLambda(2, this)
        userEvent.observe(
            this,
            LiveDataObserverWrapper(onUserEvent)
        )
        loginVm = viewModel

        val list1 = dialogDevices
        // DeviceDateComparator puts the newest login first and counts a missing date as 0, and the
        // sort is stable: login dates 300, null, 500 become 500, 300, null, and equal dates keep
        // their given order.
        val list2 = list1.sortedWith(
            DeviceDateComparator()
        )

        // A mutable copy is handed to the adapter because removeDevice shrinks its list in place.
        val devices = ArrayList(list2)

        // The true flag makes the adapter leave the last row without list_item_background.
        dialogDevicesAdapter = DialogDevicesAdapter(
            devices, this,
            true
        )
        val recyclerView = binding!!.recyclerView
        recyclerView.adapter =
            dialogDevicesAdapter
        recyclerView.layoutManager =
            LinearLayoutManager(this.requireActivity())
        // The title is set only when the "dialog-title" argument exists; otherwise the layout's
        // text stays.
        arguments?.getString("dialog-title")?.let { binding!!.navigationTitle.text = it }
        // Each color is optional: an absent or unparsable preference leaves that view's default.
        // The three colors are applied in order under one catch, so an exception skips the colors
        // after it.
        try {
            val binding = binding!!
            var localNumber =
                AppPreferences.string("pref_color_navigation").parseColorOrNull()?.toInt()
            if (localNumber != null) {
                binding.navigationBar.setBackgroundColor(localNumber!!)
            }
            localNumber =
                AppPreferences.string("pref_color_on_navigation").parseColorOrNull()?.toInt()
            if (localNumber != null) {
                binding.navigationTitle.setTextColor(localNumber!!)
            }
            localNumber =
                AppPreferences.string("pref_color_background").parseColorOrNull()?.toInt()
            if (localNumber != null) {
                binding.recyclerView.setBackgroundColor(localNumber!!)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Runs once the last listed device has been removed (DialogDevicesAdapter.removeDevice): the
     * loading view follows showLoading, and the dialog closes unless keepOpen, since no device is
     * left to pick and the member can sign in again.
     */
    fun loadDevices(showLoading: Boolean, keepOpen: Boolean) {
        binding!!.loadingView.visibility = if (showLoading) View.VISIBLE else View.GONE
        if (!keepOpen) {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the views be released; binding!! calls after this point throw.
        this.binding = null as DeviceListBinding?
    }

}
