/*
 * Runs the onboarding screen. On create it binds the layout by hand, checks the device for root in
 * several stages that may end in a security alert, colours views from stored preferences, wires
 * click listeners and starts two background fetches on the view model's scope. Location comes
 * either from the fused provider client (a last known location plus a short burst of updates) or
 * from the platform LocationManager's GPS provider. Each fix is kept in lastLocation and, once
 * token is set, passed to uploadLocation. The permission result handler gates
 * connectLocationClient and ensureLocationEnabled, which starts the scan and then the QR scanner.
 */
package th.or.evtetix.tkread.features.onboarding

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.location.LocationManagerCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseActivity
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.scottyab.rootbeer.RootBeer
import com.scottyab.rootbeer.RootBeerNative
import com.scottyab.rootbeer.util.QLog
import databinding.ActivityOnboardingBinding
import app.devices.DeviceListDialogFragment
import app.dialogs.ConfirmDialog
import app.image.hasLocationPermission
import extensions.hasPermission
import app.image.isDarkMode
import app.image.parseColorOrNull
import app.image.setStatusBarColor2
import app.image.toggleLightStatusBar
import app.extensions.ClickLambda
import app.extensions.showEmulatorWarning
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.listeners.TargetClickListener
import app.listeners.DialogClickListener
import app.listeners.PlayerClickListener
import app.listeners.InsetsBottomListener
import app.listeners.InsetsTopListener
import app.listeners.LinkClickListener
import app.listeners.MultiClickListener
import app.listeners.ResultListener
import app.listeners.SwitchClickListener
import me.relex.circleindicator.CircleIndicator3
import app.model2.ActiveDevices
import app.onboarding.ui.OnboardingCallbacks
import app.onboarding.ui.OnboardingListFetcher
import onboarding.OnboardingLocationListener
import app.onboarding.ui.OnboardingPagerAdapter
import onboarding.OnboardingResultHandler
import app.onboarding.ui.OnboardingToggleHandler
import app.onboarding.ui.OnboardingViewModel
import app.onboarding.ui.OnboardingViewModelFactory
import app.onboarding.ui.QrLoginFetcher
import app.onboarding.ui.SignInUrlFetcher
import app.preferences.AppPreferences
import scanner.QrScanResultCallback
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.qrcode.QRCodeScannerActivity
import widgets.CameraDeniedDialogHandler
import widgets.LocationDeniedDialogHandler
import app.ui.helpers.RentalButtonStyler
import java.io.IOException
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.NoSuchElementException
import java.util.Scanner
import java.util.concurrent.TimeUnit

/**
 * Also serves as the completion listener for the fused client's last-location task, which
 * connectLocationClient registers with this activity.
 */
class OnboardingActivity : BaseActivity(), OnCompleteListener<Location> {
    lateinit var onboardingViewModel: OnboardingViewModel
    lateinit var binding: ActivityOnboardingBinding
    /**
     * Stays null until assigned from outside this class. While it is null, fixes are stored in
     * lastLocation but nothing is uploaded.
     */
    @JvmField
    var token: String? = null
    /**
     * Holds the latest fix from either the last-location task or the fused callback. It can be
     * null, and it can go back to null when a callback delivers an empty list.
     */
    var lastLocation: Location? = null
    /**
     * Assigned only by connectLocationClient when location permission is held. Any read before
     * that, such as the fused branch of startLocationScan, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var providerClient: FusedLocationProviderClient
    lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Starts true and is rewritten only by locationCallback.
     */
    var locationReady: Boolean = true
    /**
     * Lazy so that the resource lookup waits until first use, after the activity has a context to
     * read resources from.
     */
    val requestCodeSupplier: Lazy<Int> = lazy { resources.getInteger(R.integer.location_perms_request_code) }
    @JvmField
    val fineLocationPermissionSupplier: Lazy<String> = lazy { Manifest.permission.ACCESS_FINE_LOCATION }
    @JvmField
    val cameraPermissionSupplier: Lazy<String> = lazy { Manifest.permission.CAMERA }
    @JvmField
    val permissionResults: MutableMap<String, Int> = linkedMapOf()

    /**
     * Launchers are registered in field initialisers, which run during construction. The activity
     * result API requires registration before the activity reaches STARTED.
     */
    val locationSettingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultListener(2, this))
    val qrScannerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), QrScanResultCallback(this))
    @JvmField
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), OnboardingResultHandler(this))

    /**
     * Two branches are chosen by hasPermission. If it passes, updates come from the fused client.
     * If it fails, the platform GPS provider is used, but only when hasLocationPermission passes
     * and GPS is switched on.
     */
    fun startLocationScan() {
        if (hasPermission(this)) {
            val client = providerClient
            val timeUnit = TimeUnit.SECONDS
            // The request allows at most 5 updates at about 5 s intervals, never closer than 1 s
            // apart, and only after a move of 10 m. Priority 100 is the library's high-accuracy
            // priority.
            val request = LocationRequest()
            request.setSmallestDisplacement(10.0f)
            request.setFastestInterval(timeUnit.toMillis(1))
            request.setNumUpdates(5)
            request.setPriority(100)
            request.setInterval(timeUnit.toMillis(5))
            // myLooper is null on a thread without a looper. In that case no updates are
            // requested, but the scanner below still opens.
            val looper = Looper.myLooper()
            if (looper != null) {
                client.requestLocationUpdates(request, locationCallback, looper)
            }
        } else {
            // The string "location" is the value of Context.LOCATION_SERVICE. The GPS request sets
            // a minimum time of 0 ms and a minimum distance of 90 m between updates.
            val systemService = applicationContext.getSystemService("location")
            if (systemService is LocationManager) {
                val locationManager = systemService
                if (hasLocationPermission(this) && locationManager.isProviderEnabled("gps")) {
                    locationManager.requestLocationUpdates("gps", 0L, 90f, locationListener)
                }
            }
        }
        // Runs after either branch, whether or not any location updates were actually requested.
        qrScannerLauncher.launch(Intent(this, QRCodeScannerActivity::class.java))
    }

    /**
     * On API 28 and above, the system location switch is read through LocationManagerCompat. Below
     * that, either the network or the GPS provider being enabled counts as on. Any exception
     * leaves the flag false, so the settings prompt appears instead of the scan.
     */
    fun ensureLocationEnabled() {
        var locationEnabled = false
        try {
            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (Build.VERSION.SDK_INT >= 28) {
                locationEnabled = LocationManagerCompat.isLocationEnabled(locationManager)
            } else if (locationManager.isProviderEnabled("network") || locationManager.isProviderEnabled("gps")) {
                locationEnabled = true
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        if (locationEnabled) {
            startLocationScan()
        } else {
            // Only the positive button's lambda is given here. It opens the system location source
            // settings through locationSettingsLauncher.
            ConfirmDialog().showConfirm(this, getString(R.string.location_setting_title), getString(R.string.location_setting_message), getString(R.string.location_setting_positive_button), getString(R.string.location_setting_negative_button), ClickLambda { locationSettingsLauncher.launch(Intent("android.settings.LOCATION_SOURCE_SETTINGS")) })
        }
    }

    /**
     * task.result throws when the task failed or is unfinished; the exception is printed and
     * lastLocation is left unchanged. A successful task can still yield null when the device has
     * no cached fix, and uploadLocation then does nothing.
     */
    override fun onComplete(task: Task<Location>) {
        try {
            val result = task.result
            lastLocation = result
            val cachedToken = token
            if (cachedToken != null) {
                uploadLocation(cachedToken, result)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * A null location is ignored. Otherwise QrLoginFetcher runs on the IO dispatcher inside
     * viewModelScope, so it is cancelled when the view model is cleared.
     */
    fun uploadLocation(token: String, location: Location?) {
        if (location != null) {
            val viewModel = onboardingViewModel
            viewModel.viewModelScope.launch(Dispatchers.IO, block = QrLoginFetcher(location, token, viewModel, null))
        }
    }

    /** The QR login's loading handler hides the progress bar under this name. */
    fun hideLoading() = hideProgressBar()

    fun hideProgressBar() {
        binding.progressBar.visibility = View.GONE
    }

    /**
     * The lint warning is suppressed because hasLocationPermission is checked first. The
     * activity-scoped listener overload detaches the listener when the activity stops. Each call
     * creates a new client and replaces providerClient.
     */
    @SuppressLint("MissingPermission")
    fun connectLocationClient() {
        if (hasLocationPermission(this)) {
            providerClient = LocationServices.getFusedLocationProviderClient(this)
            providerClient.lastLocation.addOnCompleteListener(this, this)
        }
    }

    /**
     * View creation must finish before anything touches binding. Root detection may show an alert,
     * but setup continues in every case.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent; setContentView attaches it below.
        val view = layoutInflater.inflate(R.layout.activity_onboarding, null, false)

        // Looks up a required child view and fails with its resource name when it is missing
        fun <T : View> requireChildView(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // The two containers are looked up only so that a missing view fails here. Their insets
        // listeners fetch them again by id.
        requireChildView<FrameLayout>(R.id.top_container)
        requireChildView<FrameLayout>(R.id.bottom_container)
        val tintedButton = requireChildView<Button>(R.id.btn_sign_in)
        val subtitleButton = requireChildView<Button>(R.id.btn_onboarding_subtitle)
        val secondaryButton = requireChildView<Button>(R.id.btn_onboarding_secondary)
        val primaryButton = requireChildView<Button>(R.id.btn_onboarding_primary)
        val footerButton = requireChildView<Button>(R.id.btn_onboarding_footer)
        val linkButton = requireChildView<Button>(R.id.btn_terms)
        val indicator = requireChildView<CircleIndicator3>(R.id.indicator_onboarding)
        val pager = requireChildView<ViewPager2>(R.id.pager_onboarding)
        val progressBar = requireChildView<ProgressBar>(R.id.progress_bar_loading)
        // Assumes the root of the layout is a FrameLayout. Any other root type throws
        // ClassCastException.
        val root = view as FrameLayout
        binding = ActivityOnboardingBinding(root, tintedButton, subtitleButton, secondaryButton, primaryButton, footerButton, linkButton, indicator, pager, progressBar)
        setContentView(root)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.top_container), InsetsTopListener(2))
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.bottom_container), InsetsBottomListener(1))
        val instance = RootBeer(this)
        // The checks short-circuit from the library's app and su-binary checks to the inline
        // stages below. Each stage runs only while nothing earlier has flagged the device.
        val isRooted = instance.detectRootManagementApps() ||
                instance.detectPotentiallyDangerousApps() ||
                instance.checkForBinary("su") ||
                run {
                    // Dumb root detection checks if ro.debuggable = 1 and ro.secure = 0
                    val targetSystemProperties: MutableMap<String, String> = HashMap()
                    targetSystemProperties["ro.debuggable"] = "1"
                    targetSystemProperties["ro.secure"] = "0"
                    var rooted = false
                    // The \A delimiter makes next() return the whole output as one token, which is
                    // then split into lines. Empty output makes next() throw
                    // NoSuchElementException, which is caught and treated like an IO failure
                    // (null, no hit). The process is destroyed in every case.
                    val lines = try {
                        val process = Runtime.getRuntime().exec("getprop")
                        try {
                            val inputStream = process.inputStream
                            if (inputStream != null) {
                                @Suppress("RegExpSimplifiable")
                                Scanner(inputStream).use { it.useDelimiter("\\A").next().split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() }
                            } else {
                                null
                            }
                        } finally {
                            process.destroy()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        null
                    } catch (e: NoSuchElementException) {
                        e.printStackTrace()
                        null
                    }
                    if (lines != null) {
                        for (line in lines) {
                            for (key in targetSystemProperties.keys) {
                                if (line.contains(key)) {
                                    val badValue = "[" + targetSystemProperties[key] + "]"
                                    if (line.contains(badValue)) {
                                        QLog.v("$key = $badValue detected!")
                                        rooted = true
                                    }
                                }
                            }
                        }
                    }

                    // If rooted, no need for more checks
                    if (rooted) return@run true

                    // On some devices, SYSTEM PATHS are mounted with rw instead of ro.
                    // Let's detect if common SYSTEM PATHS are mounted with rw:
                    val mountLines = try {
                        val process = Runtime.getRuntime().exec("mount")
                        try {
                            val inputStream = process.inputStream
                            if (inputStream != null) {
                                @Suppress("RegExpSimplifiable")
                                Scanner(inputStream).use { it.useDelimiter("\\A").next().split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() }
                            } else {
                                null
                            }
                        } finally {
                            process.destroy()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        null
                    } catch (e: NoSuchElementException) {
                        e.printStackTrace()
                        null
                    }
                    // The mount stage skips any line with fewer than 6 space-separated fields.
                    // Field 2 is the mount point and field 5 the option list.
                    if (mountLines != null) {
                        for (line in mountLines) {
                            // For example, "/dev/block/dm-0 on /system type ext4 (rw,seclabel)"
                            // gives mount point "/system" and options "(rw,seclabel)". Stripping
                            // the parentheses leaves "rw,seclabel", which matches rw and flags the
                            // device.
                            val lineComponents = line.split(" ".toRegex()).dropLastWhile { it.isEmpty() }

                            if (lineComponents.size < 6) {
                                QLog.e("Error formatting mount line: $line")
                                continue
                            }
                            val mountPoint = lineComponents[2]
                            var mountOptions = lineComponents[5]
                            for (pathToCheck in arrayOf("/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc")) {
                                if (mountPoint.equals(pathToCheck, ignoreCase = true)) {
                                    mountOptions = mountOptions.replace("(", "").replace(")", "")
                                    for (option in mountOptions.split(",".toRegex()).toTypedArray()) {
                                        if (option.equals("rw", ignoreCase = true)) {
                                            QLog.v("$pathToCheck path is mounted with rw permissions! $line")
                                            rooted = true
                                            // Leaves only the option loop. The path loop and the
                                            // remaining mount lines still run.
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // If rooted, no need for more checks
                    if (rooted) return@run true

                    // Next, check against common ROM tags
                    if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
                        return@run true
                    }

                    // Try executing commands
                    if (!rooted) {
                        var process: Process? = null
                        try {
                            process = Runtime.getRuntime().exec(arrayOf("which", "su"))
                            val `in` = java.io.BufferedReader(
                                java.io.InputStreamReader(
                                    process.inputStream
                                )
                            )
                            if (`in`.readLine() != null) rooted = true
                            process.destroy()
                        } catch (t: Throwable) {
                            process?.destroy()
                        }
                    }

                    // Attempt with Native Code
                    if (!rooted && !RootBeerNative().wasNativeLibraryLoaded()) {
                        QLog.e("We could not load the native library to test for root")
                    } else if (!rooted) {
                        val paths = arrayOf("/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/", "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/", "/system/usr/we-need-root/", "/system/xbin/", "/cache/", "/data/", "/dev/")
                        val suPaths = Array(paths.size) { paths[it] + "su" }
                        val rootBeerNative = RootBeerNative()
                        try {
                            rootBeerNative.setLogDebugMessages(true)
                            if (rootBeerNative.checkForRoot(suPaths) > 0) {
                                rooted = true
                            }
                        } catch (_: UnsatisfiedLinkError) {
                        }
                    }

                    // Attempt Magisk detection
                    if (!rooted && instance.checkForBinary("magisk")) {
                        rooted = true
                    }
                    rooted
                }

        // Builds tagged test-keys are already flagged by the stage above. This second test exempts
        // them from the alert, so the alert shows only on flagged devices without that tag.
        val isInternalBuild = Build.TAGS != null && Build.TAGS.contains("test-keys", ignoreCase = false)
        if (isRooted && !isInternalBuild) {
            try {
                // Both the alert text and the handler wrapping finish() are passed to
                // ConfirmDialog. If showing the alert throws, the exception is printed and
                // onCreate goes on.
                ConfirmDialog.showAlert(this, "แจ้งเตือนความปลอดภัย จากระบบ", "เราตรวจพบว่าอุปกรณ์นี้ \nมีการดัดแปลงระบบปฏิบัติการ (Root) \nโปรดตรวจสอบและแก้ไขอุปกรณ์ของคุณก่อน \nถึงจะสามารถใช้งานแอพพลิเคชั่นนี้ได้", false, R.font.font_permission_alert_dialog, OnboardingToggleHandler(1) { finish() })
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Connects only when permission was granted before this screen opened. Otherwise the
        // permission result handler connects later.
        connectLocationClient()
        binding.root.setBackgroundColor(backgroundColor)
        binding.primaryButton.setTextColor(primaryColor)
        binding.secondaryButton.setTextColor(primaryColor)
        RentalButtonStyler.applyPrimaryTint(binding.tintedButton, primaryColor)
        // When the stored colour string gives null, the subtitle, link and footer buttons keep
        // their layout colours.
        parseColorOrNull(AppPreferences.getString("pref_color_section_subtitle"))?.let {
            val color = it.toInt()
            binding.subtitleButton.setTextColor(color)
            binding.linkButton.setTextColor(color)
            binding.footerButton.setTextColor(color)
        }

        onboardingViewModel = ViewModelProvider(this, OnboardingViewModelFactory()).get(OnboardingViewModel::class.java)
        // Both LiveData observers are tied to this activity's lifecycle and wrapped in
        // ObserverAdapter.
        onboardingViewModel.loginLoading.observe(this, ObserverAdapter(OnboardingToggleHandler(0, this)))
        onboardingViewModel.loginResult.observe(this, ObserverAdapter(OnboardingCallbacks(0, this)))
        // The sign-in URL fetch and the list fetch on the last line of setup both run on the IO
        // dispatcher in viewModelScope.
        onboardingViewModel.viewModelScope.launch(Dispatchers.IO, block = SignInUrlFetcher(onboardingViewModel, null))
        val pagerAdapter = OnboardingPagerAdapter(supportFragmentManager, lifecycle)
        binding.pager.adapter = pagerAdapter
        // The adapter is assigned first so the indicator can read the page count from the pager.
        binding.indicator.setViewPager(binding.pager)
        binding.subtitleButton.setOnClickListener(MultiClickListener(this, 1))
        binding.linkButton.setOnClickListener(LinkClickListener(this, 1))
        binding.primaryButton.setOnClickListener(TargetClickListener(1, this))
        binding.secondaryButton.setOnClickListener(SwitchClickListener(this, 2))
        binding.tintedButton.setOnClickListener(DialogClickListener(1, this))
        binding.footerButton.setOnClickListener(PlayerClickListener(this, 1))
        onboardingViewModel.viewModelScope.launch(Dispatchers.IO, block = OnboardingListFetcher(onboardingViewModel, null))
        // The status bar colour is set only when the body colour parses. onResume can also switch
        // the status bar to its light style in dark mode.
        parseColorOrNull(AppPreferences.getString("pref_color_body"))?.let { color -> setStatusBarColor2(this, color.toInt()) }
    }

    /**
     * Ignores an empty grantResults, which arrives when the request was interrupted. Camera is
     * checked before location, and -1 is the platform's denied value. A permission with no
     * recorded result counts as granted. For example, camera 0 with location -1 shows the
     * location-denied alert, while both 0 connects the client and checks the location switch.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == requestCodeSupplier.value) {
            if (grantResults.isNotEmpty()) {
                // permissions and grantResults are parallel arrays, so index i of one matches
                // index i of the other.
                for (i in permissions.indices) {
                    permissionResults[permissions[i]] = grantResults[i]
                }
                val cameraResult = permissionResults[cameraPermissionSupplier.value]
                if (cameraResult == null || cameraResult != -1) {
                    val locationResult = permissionResults[fineLocationPermissionSupplier.value]
                    if (locationResult == null || locationResult != -1) {
                        connectLocationClient()
                        ensureLocationEnabled()
                    } else {
                        try {
                            ConfirmDialog.showAlert(this, getString(R.string.location_deny_title), getString(R.string.location_deny_message), true, R.font.font_permission_alert_dialog, LocationDeniedDialogHandler(1))
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    try {
                        ConfirmDialog.showAlert(this, getString(R.string.camera_deny_title), getString(R.string.camera_deny_message), true, R.font.font_permission_alert_dialog, CameraDeniedDialogHandler(1))
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        } else {
            // Other request codes are passed on to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Removes the GPS listener from the platform LocationManager. It is the same instance that
     * startLocationScan may have registered.
     */
    override fun onDestroy() {
        val systemService = applicationContext.getSystemService("location")
        if (systemService is LocationManager) {
            systemService.removeUpdates(locationListener)
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (isDarkMode(this)) {
            toggleLightStatusBar(this)
        }
        // Runs on every resume, not just the first one.
        showEmulatorWarning(this)
    }

    /**
     * Equality and hashCode both come from the wrapped function, so two adapters around the same
     * function are equal and hash alike.
     */
    private class ObserverAdapter internal constructor(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
        override fun onChanged(value: Any?) { function.invoke(value) }
        override fun getFunctionDelegate(): Function<*> { return function }
        override fun equals(other: Any?): Boolean {
            return if (other is Observer<*> && other is FunctionAdapter) function == (other as FunctionAdapter).getFunctionDelegate() else false
        }
        override fun hashCode(): Int { return function.hashCode() }
    }

    /**
     * Copies the device list into a new ArrayList before putting it in the bundle. The dialog
     * reads its title and devices under the keys "dialog-title" and "dialog-device" and is shown
     * with the tag "dialog-devices".
     */
    class DevicePickerAction internal constructor(private val devices: ArrayList<ActiveDevices.Device>, private val activity: OnboardingActivity) : () -> Unit {
        override fun invoke() {
            val activity = activity
            val list = ArrayList(devices)
            val dialog = DeviceListDialogFragment()
            val infoBundle = Bundle()
            infoBundle.putString("dialog-title", "จัดการอุปกรณ์")
            infoBundle.putParcelableArrayList("dialog-device", list)
            dialog.arguments = infoBundle
            dialog.show(activity.supportFragmentManager, "dialog-devices")
        }
    }

    /**
     * Built once with the activity, so registration and removal always refer to the same listener.
     */
    val locationListener = OnboardingLocationListener(this)

    companion object {
        const val ZERO: Int = 0
        const val STABILITY: Int = 0
        const val STATE_INDEX: Int = 0
    }

    /** Back from the location settings with RESULT_OK: checks the location switch again. */
    fun onLoggedIn() {
        ensureLocationEnabled()
    }

    /**
     * The fused updates started by startLocationScan report here.
     */
    val locationCallback = object : LocationCallback() {
        override fun onLocationAvailability(availability: LocationAvailability) {
            // Once a location has been received this stays true whatever the availability reports;
            // otherwise it is true only when the availability reports a location.
            locationReady = availability.isLocationAvailable || lastLocation != null
        }

        // Any result sets locationReady. The last entry of the list is taken as the newest fix,
        // and an upload starts only when token is set.
        override fun onLocationResult(result: LocationResult) {
            locationReady = true
            result.locations.let { locations ->
                lastLocation = if (locations.isEmpty()) null else locations.get(locations.size - 1)
                token?.let { uploadLocation(it, lastLocation!!) }
            }
        }
    }
}
