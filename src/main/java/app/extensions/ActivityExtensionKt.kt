/*
 * Provides activity helpers that move the user from list items to cover, detail, list, subcategory
 * and web screens, and also handle account and licensing upkeep: building a per-content decryption
 * key, storing favourites as JSON in SharedPreferences, wiping the license database and downloaded
 * files, and warning on emulator-like devices. Most openers follow one pattern: they build an
 * Intent, put values under string keys that the target activity reads, and start it either
 * directly or through an ActivityResultLauncher so the caller gets the outcome. When the source
 * view has a transition name, they add a shared-element scene transition. Plain functions marked
 * @JvmName wrap several extensions so they can be called with the activity as an argument. Many
 * helpers catch Throwable and only print the stack trace, so a failure leaves the screen as it was
 * instead of crashing.
 */
@file:JvmName("ActivityExtensionKt")

package app.extensions

import android.app.ActivityOptions
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import app.R
import app.audiobook2.License
import app.base.BaseActivity
import app.content.model.ContentModel
import app.database.clearLicenses
import app.device.BuildProps
import app.files.FavouriteCache
import app.files.FavouriteCache.CacheFavorite
import app.files.FavouriteCache.CacheFavouriteModel
import app.files.FileUtils
import app.files.ReviewPrefs
import app.flow.ContentDetailsMapper
import login.AuthUrlData
import app.model2.ContentAllContentType
import app.model2.GetContentByCategoryResponseModel.Data as ContentsByCategoryData
import app.preferences.AppPreferences
import app.image.parseColorOrNull
import json.JsonParser
import app.security.LicenseKeys
import app.shelf.MemberShelfViewModel
import app.ui.helpers.TextStyler
import app.image.EmulatorBypassClickListener
import app.image.EmulatorDialogOkClickListener
import kotlin.jvm.internal.Ref
import app.image.dpToPx
import app.image.parseUserPayload
import app.image.setPrimaryColorText
import app.image.showToast
import app.image.startActivityAndFinish
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Locale
import th.or.evtetix.tkread.features.category.subcategory.SubcategoryActivity
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity
import th.or.evtetix.tkread.features.main.BookCoverActivity
import th.or.evtetix.tkread.features.main.ContentAllContentTypeActivity
import th.or.evtetix.tkread.features.main.ContentListActivity
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity
import th.or.evtetix.tkread.features.webview.WebViewActivity
import th.or.evtetix.tkread.room.AppDatabase
import th.or.evtetix.tkread.services.JNIProvider

/**
 * Builds a decryption key string from the license and starts BookCoverActivity with it. For epub,
 * a key exists only when the algorithm is AES-256-CBC (case-insensitive), and its parts are joined
 * as salt, key part, contentId, memberId, root key. For other file types, the parts are joined as
 * key part, contentId, memberId, root key, salt, and then replaced by an MD5 hex digest when the
 * algorithm is MD5. Any other algorithm leaves the joined string as is. The two branches put the
 * salt at opposite ends, so both orders must stay in step with whatever decrypts the content.
 */
fun AppCompatActivity.openBookCover(model: License, coverElement: View?) {
    // Lowercasing with Locale.US keeps the "epub" match stable on devices whose default locale has
    // different case rules.
    val type = model.fileType.lowercase(Locale.US)
    val isEpub = type == "epub"
    val salt = model.salt
    val algorithm = model.algorithm
    val contentId =model.contentId
    val licenseId = model.licenseId
    val cover = model.coverImage
    // Stays null when the epub algorithm does not match or derivation throws, and null is then
    // passed on as the key extra.
    var licenseKey: String? = null
    if(isEpub){
        val bmk = JNIProvider.getRootKey()
        try {
            licenseKey = if (algorithm.equals(
                    "AES-256-CBC",
                    ignoreCase = true
                )
            ) (salt + LicenseKeys.getKeyPart() + contentId + parseUserPayload(AppPreferences.getUserData())?.memberId + bmk) else null
        } catch (e: Throwable) {
            // The assignment never completed, so licenseKey is still null here.
            e.printStackTrace()
        }
    }else {
        val bmk = JNIProvider.getRootKey()
        try {
            licenseKey = LicenseKeys.getKeyPart() + contentId + parseUserPayload(AppPreferences.getUserData())?.memberId + bmk + salt
            // The algorithm name is compared case-insensitively, so "md5" and "MD5" both take the
            // hashing path.
            licenseKey = if (algorithm.equals("MD5", ignoreCase = true)) {
                // Create MD5 Hash
                val digest = MessageDigest
                    .getInstance("MD5")
                // Hashes the UTF-8 bytes of the concatenated string, so the same inputs always
                // give the same digest.
                digest.update(licenseKey.toByteArray(Charsets.UTF_8))
                val messageDigest: ByteArray = digest.digest()
                // Create Hex String
                val hexString = BigInteger(1, messageDigest).toString(16).padStart(32, '0')
                hexString
            } else {
                licenseKey
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Resets the key so that a half-built or unhashed string is never passed on when
            // hashing fails after the raw concatenation was assigned.
            licenseKey = null
        }
    }
    // Falls back to an empty string both when there is no view and when the view has no transition
    // name.
    val transitionName: String = if (coverElement != null) {
        ViewCompat.getTransitionName(coverElement) ?: ""
    } else {
        ""
    }

    val intent = Intent(this, BookCoverActivity::class.java)
    val bundle = Bundle()
    bundle.putString("book-cover-transition", transitionName)
    // This extra may be null (see the rules above); BookCoverActivity receives it under this key.
    bundle.putString("ebook-decrypt-key", licenseKey)
    bundle.putString("book-cover-image", cover)
    bundle.putString("book-id", licenseId)
    // The expiry is passed as a long, as stored on the license, without conversion.
    bundle.putLong("getExpireDate", model.expireDate)
    intent.putExtras(bundle)


    // The scene transition pairs the cover view with the same name that was put in the bundle, so
    // the target can match its shared element. Without a view, the activity starts with no
    // shared-element animation.
    if (coverElement != null) {
        val activityOptions: ActivityOptions =
            ActivityOptions.makeSceneTransitionAnimation(
                this,
                coverElement,  // Now we use the transition name
                transitionName
            )
        startActivity(intent, activityOptions.toBundle())
    } else {
        startActivity(intent)
    }
}
/**
 * Records a favourite flag locally as JSON under one preference key and mirrors it remotely. It
 * handles three cases: nothing usable stored (start a new one-item list), content already listed
 * (update its flag), or a new content (append it).
 */
fun BaseActivity.addFavourite(c: ContentModel, isFavourite: Boolean) {
    val contentId: String? = c.contentId
    val contentType: String? = c.contentType

    // Both id and type are needed for the local record and the remote call, so a model missing
    // either is ignored silently.
    if (contentId == null || contentType == null) {
        return
    }

    try {
        // retrieve shared preferences for storing favourite contents
        var prefs: SharedPreferences? = null
        try {
            prefs = this.getSharedPreferences(
                this.packageName + ".favourite-contents-preference",
                Context.MODE_PRIVATE
            )
        } catch (error: Throwable) {
            error.printStackTrace()
        }

        if (prefs != null) {
            // An absent preference reads as an empty string, which the check below treats as "no
            // list yet".
            val json = prefs.getString("pref_favourite_content", "")
            // Timestamp in whole seconds since the epoch, not milliseconds.
            val created = System.currentTimeMillis() / 1000L
            val newItem: CacheFavorite = CacheFavorite(
                contentId = contentId,
                contentType = contentType,
                isFavorite = isFavourite,
                updatedAt = created
            )

            val  model: CacheFavouriteModel? =
                JsonParser()
                    .fromJson(
                        CacheFavouriteModel::class.java,
                        json
                    )

            // check if existing model is not present
            if (json == null || json.isEmpty() || model == null || model.favourites.isNullOrEmpty()) {
                // Overwrites whatever was stored, including an unparseable string, with a list
                // holding only this item.
                val model: CacheFavouriteModel = CacheFavouriteModel(
                    favourites = listOf(newItem)
                )

                // then store model as json object in shared preferences
                val json = JsonParser()
                    .toJson(model)
                prefs.edit().putString("pref_favourite_content", json).apply()

                // This coroutine scope is not tied to the activity, so the remote push keeps
                // running after the activity finishes, and its failures are not reported here.
                CoroutineScope(Dispatchers.IO).launch {
                    FavouriteCache.pushRemoteFavourite(contentType, contentId, isFavourite)
                }

                return
            }

            // check if content id already exists in items
            val contentIds = model.favourites!!.filterNotNull().map { it.contentId }
            // For a known id, FavouriteCache changes the stored flag instead of adding a second
            // entry, which keeps content ids unique in the list.
            if (contentIds.indexOf(contentId) >= 0) {
                FavouriteCache.setFavourite(prefs, model, contentId, isFavourite)
                FavouriteCache.updateRemoteFavouriteState(
                    contentType,
                    contentId,
                    isFavourite
                )
                return
            }

            // otherwise, simply we can add the single item into model
            try {
                // Copies the list into a mutable one, appends, and assigns it back before
                // serialising, so the stored JSON includes the new item.
                val items = model.favourites!!.toMutableList()
                items.add(newItem)
                model.favourites = items

                // finally, store model as json obect in shared preferences
                val json = JsonParser()
                    .toJson(model)
                prefs.edit().putString("pref_favourite_content", json).apply()
            } catch (error: Throwable) {
                error.printStackTrace()
            }

            // update remote
            FavouriteCache.updateRemoteFavouriteState(contentType, contentId, isFavourite)
            return
        }
    } catch (error: Throwable) {
        error.printStackTrace()
    }
}

/** The same clean-up, called with the activity as the argument. */
@JvmName("clearLocalLicensesOf")
fun clearLocalLicenses(activity: AppCompatActivity) = activity.clearLocalLicenses()

/**
 * Starts two independent IO coroutines, one clearing the license table and one deleting downloaded
 * files, and returns right away. The order in which they finish is not fixed, and callers do not
 * wait for either.
 */
fun AppCompatActivity.clearLocalLicenses() {
    // clear existing license database
    CoroutineScope(Dispatchers.IO).launch {
        try{
            // getDatabase is called for its side effect, and the instance is then read from
            // AppDatabase.INSTANCE. If that is still null, the licenses are left untouched.
            AppDatabase.getDatabase(applicationContext, this)
            val db = AppDatabase.INSTANCE
            if(db!=null)
                CoroutineScope(Dispatchers.IO).launch {
                    // Runs in yet another detached scope, so an error inside clearLicenses is not
                    // caught by the surrounding try.
                    clearLicenses(db)
                }
        }catch (error: Throwable){
            error.printStackTrace()
        }
    }

    // clear content files from disk
    CoroutineScope(Dispatchers.IO).launch {
        try{
            // Waits for the file deletion and logs whether it reported success. A thrown error is
            // printed instead of logged.
            val ok: Boolean = CoroutineScope(Dispatchers.IO)
                .async { FileUtils.deleteAllFiles() }
                .await()

            Log.i("MainActivity", if (ok) "-> delete all file" else "-> Failed to delete all file");
        }catch (error: Throwable){
            error.printStackTrace()
        }
    }
}

/** The same check, called with the activity as the argument. */
@JvmName("showEmulatorWarningOf")
fun showEmulatorWarning(activity: BaseActivity) = activity.showEmulatorWarning()

/**
 * Shows a blocking warning dialog when device properties look like an emulator. Strong markers
 * (model, hardware, manufacturer strings, leftover files, system properties) each count on their
 * own, while weak fingerprint or brand markers need at least two matches. The check is skipped on
 * the test-lab setting, while a stored bypass time is still in the future, and when the activity
 * is closing.
 */
fun BaseActivity.showEmulatorWarning() {

    // Firebase Test Lab — ข้ามไม่ตรวจ
    val isTestLab = runCatching {
        // runCatching makes a missing setting or a lookup error count as "not a test lab" rather
        // than aborting the check.
        Settings.System.getString(contentResolver, "firebase.test.lab") == "true"
    }.getOrDefault(false)
    if (isTestLab) return

    // ตัวตรวจทั้งหมด
    val fp      = Build.FINGERPRINT.lowercase(Locale.US)
    // Every Build value is lowercased once, so the contains and startsWith checks below are
    // case-insensitive.
    val model   = Build.MODEL.lowercase(Locale.US)
    val product = Build.PRODUCT.lowercase(Locale.US)
    val hw      = Build.HARDWARE.lowercase(Locale.US)
    val device  = Build.DEVICE.lowercase(Locale.US)
    val board   = Build.BOARD.lowercase(Locale.US)
    val brand   = Build.BRAND.lowercase(Locale.US)
    val mfr     = Build.MANUFACTURER.lowercase(Locale.US)

    // Chrome OS (Chromebook) — ใช้ข้ามการตรวจ ABI / native bridge
    val isChromeOS = runCatching {
        // On Chrome OS, x86 ABIs and native bridges are normal, so this flag turns off those
        // property checks. Any error counts as not Chrome OS.
        val pm = AppPreferences.getContext().packageManager
        pm.hasSystemFeature("org.chromium.arc") ||
        pm.hasSystemFeature("org.chromium.arc.device_management")
    }.getOrDefault(false)

    // Each of these by… flags is enough by itself to mark the device as confirmed.
    val byModel  = hw == "goldfish" || hw == "ranchu" ||
                   product.contains("sdk_gphone") || model.contains("sdk_gphone") ||
                   device.startsWith("emu64") ||
                   model.contains("emulator") ||
                   model.contains("android sdk built for x86") || model.contains("google_sdk")

    val byGenymotion    = mfr.contains("genymotion") || hw == "vbox86"
    val byNox     = hw == "nox"
    val byDroid4x = model.contains("droid4x")
    val byBluestack = mfr.contains("bluestacks") || product.contains("bluestacks") ||
                      board.contains("bluestacks") || model.contains("bluestacks")
    val byTtvm      = hw.contains("ttvm") || product.contains("ttvm") || device.contains("ttvm")
    val byLDPlayer  = model.contains("ldplayer") || product.contains("ldplayer")
    val byMicrovirt = mfr.contains("microvirt")
    val byMEmu    = product.contains("mumu") || board.contains("mumu") || device.contains("mumu")
    val byKoPlayer  = product.contains("koplayer") || board.contains("koplayer")
    val byWindroy   = mfr.contains("windroy")
    val byWSA       = model.contains("subsystem for android") ||
                      (mfr.contains("microsoft") && board.contains("windows"))

    // BY_FILES — ไฟล์/socket ที่ emulator ทิ้งไว้
    val byFiles = File("/dev/socket/qemud").exists() ||
                  File("/dev/qemu_pipe").exists() ||
                  File("/dev/socket/genyd").exists() ||
                  File("/dev/socket/baseband_genyd").exists() ||
                  File("/data/bluestacks.prop").exists() ||
                  File("/mnt/windows/BstSharedFolder").exists() ||
                  File("/proc/bstsvmnand").exists() ||
                  File("/dev/bst_gps").exists() ||
                  File("/system/bin/nemud").exists() ||
                  File("/system/bin/microvirt-prop").exists() ||
                  File("/system/lib/libdroid4x.so").exists() ||
                  File("/system/bin/ldinit").exists() ||
                  File("/system/bin/ldmountsf").exists() ||
                  File("/system/bin/windroyed").exists()

    // BY_PROPS — prop marker / native bridge ของบาง emulator
    val byProps = BuildProps.read()["ro.kernel.qemu"] == "1" ||
                  BuildProps.read()["ro.boot.qemu"] == "1" ||
                  (BuildProps.read().keys.any { it.startsWith("ro.bst.") || it.startsWith("bst.") }) ||
                  // ABI แรกเป็น x86 — ข้ามบน ChromeOS
                  (!isChromeOS && Build.SUPPORTED_ABIS.firstOrNull()?.lowercase(Locale.US)?.startsWith("x86") == true) ||
                  // native bridge / ARM ISA บน x86 — ข้ามบน ChromeOS
                  (!isChromeOS && !BuildProps.read()["ro.dalvik.vm.native.bridge"].isNullOrEmpty() &&
                      BuildProps.read()["ro.dalvik.vm.native.bridge"] != "0") ||
                  (!isChromeOS && BuildProps.read()["ro.dalvik.vm.isa.arm"]?.startsWith("x86") == true)

    // ตรวจแบบหยาบ — ต้องตรงอย่างน้อย 2 ข้อ
    val byBasic = listOf(
        fp.startsWith("generic") || fp.contains("generic"),
        fp.contains("emulator"),
        brand.startsWith("generic"),
        device.startsWith("generic"),
        product == "sdk" || product == "google_sdk" || product == "sdk_x86" || product == "vbox86p"
    ).count { it } >= 2
    // A single strong marker confirms the device, which means one matching file or property is
    // enough.
    val confirmed = byModel || byGenymotion || byNox || byDroid4x || byBluestack || byTtvm || byLDPlayer ||
                    byMicrovirt || byMEmu || byKoPlayer || byWindroy || byWSA || byFiles || byProps
    // For example, a fingerprint starting with "generic" plus product "sdk" matches two weak
    // markers, so the device is suspected even with no strong marker. The code below only tests
    // suspected, so confirmed and merely suspected devices get the same dialog.
    val suspected = confirmed || byBasic

    if (!suspected) return

    val now = System.currentTimeMillis()
    // The preference holds an epoch time in milliseconds, up to which the warning stays silent.
    // The default of 0 means there is no bypass, so the dialog shows whenever the current time is
    // at or past the stored value.
    val called_in_last_24_hours = now < AppPreferences.preferences.getLong("pref_emulator_bypass_until", 0L)
    if(called_in_last_24_hours) return

    // Attaching a dialog window to an activity that is finishing or destroyed can fail, so the
    // dialog is skipped in that state.
    if (isFinishing || isDestroyed) return

    val dialog = Dialog(this).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_app_message)
        // With cancel and outside touch both off, neither back nor a tap outside closes the
        // dialog; only the listeners set below act on it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    // The !! means the dialog layout must contain these four ids. A missing one throws here,
    // outside any try block.
    val tvTitle   = dialog.findViewById<TextView>(R.id.app_message_dialog_title)!!
    val tvMessage = dialog.findViewById<TextView>(R.id.app_message_dialog_message)!!
    val tvOk      = dialog.findViewById<TextView>(R.id.app_message_dialog_ok)!!
    val tvCancel  = dialog.findViewById<TextView>(R.id.app_message_dialog_cancel)!!

    tvTitle.text   = getString(R.string.app_emulator_title)
    tvMessage.text = getString(R.string.app_emulator_message)
// ดึง versionName ของแอป (ตก null เงียบ ๆ)
val versionName: String? = runCatching {
    // Reads the app's own version name. Any lookup failure leaves it null, and the "App:" line is
    // then left out.
    packageManager.getPackageInfo(packageName, 0).versionName
}.getOrNull()

// Each line ends with a newline except the fingerprint, so the optional app version is prefixed
// with its own newline. The bridge line appears only when the property is set to something other
// than "0".
val debugInfo = buildString {
    append("Manufacturer: ${Build.MANUFACTURER}\n")
    append("Brand: ${Build.BRAND}\n")
    append("Model: ${Build.MODEL}\n")
    append("Device: ${Build.DEVICE}\n")
    append("Product: ${Build.PRODUCT}\n")
    append("Board: ${Build.BOARD}\n")
    append("Hardware: ${Build.HARDWARE}\n")
    append("ABI: ${Build.SUPPORTED_ABIS.joinToString()}\n")
    BuildProps.read()["ro.dalvik.vm.native.bridge"]
        ?.takeIf { it.isNotEmpty() && it != "0" }
        ?.let { append("Bridge: $it\n") }
    append("Android: ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})\n")
    append("Fingerprint: ${Build.FINGERPRINT}")
    if (versionName != null) append("\nApp: $versionName")
}

// สร้าง TextView ตัวเล็กโชว์ debugInfo แล้ว "แทรกต่อจาก tvMessage"
val tvDebug = TextView(this).apply {
    // A small monospaced, dimmed text view is inserted just after the message inside the message's
    // parent, so the device details show under the explanation.
    text = debugInfo
    textSize = 10f
    // Copies the message colour so the debug text follows the dialog's theme; the alpha then fades
    // it.
    setTextColor(tvMessage.currentTextColor)
    alpha = 0.45f
    typeface = Typeface.MONOSPACE
    setLineSpacing(0f, 1.1f)
    // The bottom padding is given in dp and converted with the screen density; for example,
    // density 2.0 gives 40 px.
    setPadding(0, 0, 0, (20 * resources.displayMetrics.density).toInt())
}
(tvMessage.parent as? ViewGroup)?.let { p ->
    p.addView(tvDebug, p.indexOfChild(tvMessage) + 1)
}
    // Cancel — ซ่อน, ปุ่มเดียว
    tvCancel.visibility = View.GONE

    // OK
    tvOk.text = getString(R.string.dialog_button_ok)
    // Gives the OK label the app's primary colour.
    setPrimaryColorText(this,tvOk)
    // The listener gets both the dialog and the activity, so its handling can affect either one.
    tvOk.setOnClickListener(EmulatorDialogOkClickListener(dialog, this))

    // คลิกที่ข้อความ — นับจำนวนคลิกใน listener
    val tapCounter = Ref.IntRef()
    tvMessage.isClickable = true
    // The bypass listener receives the shared counter, the activity, a fixed hex string and the
    // dialog. Taps on the message text are the only other input the dialog accepts.
    tvMessage.setOnClickListener(
        EmulatorBypassClickListener(
            tapCounter,
            this,
            "afd3d601ed1ae4042346947aea2831f91f0308cda7689bddee20aa1c5b622d8b",
            dialog
        )
    )

    // A transparent window background means only the layout's own background is drawn, with no
    // default dialog frame behind it.
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog.show()
}

/**
 * Hides two home rows for guest users and shows them otherwise. Each row sits in its own try
 * block, so a failure on the first still lets the second update, and a layout without a row is
 * skipped.
 */
fun BaseActivity.updateViewVisibility() {
    // Remove advertisement section if guest mode
    try{
        val adsSection = findViewById<View>(R.id.main_advertisement_row)
        if (adsSection != null) {
            if(AppPreferences.isGuestUser) {
                adsSection.visibility = View.GONE
            } else {
                adsSection.visibility = View.VISIBLE
            }
        }
    }catch(error: Throwable){
        error.printStackTrace()
    }

    // Remove audiobook recommended section if guest mode
    try{
        val adsSection = findViewById<View>(R.id.main_audiobook_recommended_row)
        if (adsSection != null) {
            if(AppPreferences.isGuestUser) {
                adsSection.visibility = View.GONE
            } else {
                adsSection.visibility = View.VISIBLE
            }
        }
    }catch(error: Throwable){
        error.printStackTrace()
    }
}

/**
 * Chooses how a shelf item opens. Audiobooks and videos fetch their details through the view model
 * with a result handler. Other downloaded items open from their license, and everything else goes
 * to onNotApplicableHandler. A missing content id becomes an empty string for the detail lookups.
 */
fun AppCompatActivity.openMemberShelfContent(
    contentModel: ContentModel,
    view: View?,
    viewModel: MemberShelfViewModel,
    onContentDetailsResultHandler: ActivityResultLauncher<Intent>,
    onNotApplicableHandler: () -> Unit
) {
    try{
        // handle audio book content
        if(contentModel.contentType=="audioBook"){
            viewModel.getDetailsForTask(contentModel.contentId ?: "","audioBook", OpenFileResultHandler(this,view, onContentDetailsResultHandler))
            return
        }

        // handle video content
        if(contentModel.contentType=="video"){
            viewModel.getDetailsForTask(contentModel.contentId ?: "","video", PickedFileResultHandler(this,view, onContentDetailsResultHandler))
            return
        }

        // downloaded content: open by file type (defaults to pdf)
        if(contentModel.isDownloaded()){
            // requireNotNull throws when the id is missing. The outer catch then prints the error,
            // so nothing opens and onNotApplicableHandler is not called.
            val contentId = requireNotNull(contentModel.contentId);
            // A downloaded item with no file type is treated as pdf.
            val fileType = contentModel.fileType ?: "pdf";
            openLicensedContent(view, contentId, fileType, viewModel)
            return
        }

        onNotApplicableHandler();
    } catch(error: Throwable) {
        error.printStackTrace()
    }
}

/**
 * Signs the user out. When both a web view and a link are given, it loads the logout page there
 * with JavaScript and DOM storage on. It then starts the local clean-up, blanks the access token,
 * and replaces this screen with onboarding.
 */
fun AppCompatActivity.logout(logoutWebView: WebView?,logoutLink:String?) {
    if(logoutLink!=null && logoutWebView!=null){
        val settings = logoutWebView.settings

        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // This client only logs each page start and leaves loading behaviour at the WebViewClient
        // defaults.
        logoutWebView.webViewClient = object:WebViewClient(){
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Log.d(javaClass.simpleName,"-> load: "+url)
            }
        }
        logoutWebView.loadUrl(logoutLink)
    }

    // Starts background clean-up without waiting, so navigation below can happen before licenses
    // and files are gone.
    clearLocalLicenses()

    // update preferences and redirects to onboarding page
    AppPreferences.putString(
        "pref_access_token",
        ""
    )
    // Per its name, startActivityAndFinish starts onboarding and closes this activity.
    startActivityAndFinish(this, OnboardingActivity::class.java)
}

/**
 * Fetches the license through the view model and then syncs remote reading options with a launcher
 * chosen by file type. "pdf" gets the pdf launcher and every other type gets the epub launcher.
 * The timestamp is written each time the license callback runs, after the sync call is made.
 */
fun AppCompatActivity.openLicensedContent(
    contentAction: View?,
    contentId: String,
    fileType: String,
    viewModel: MemberShelfViewModel
) {
    viewModel.getLicenseForTask(contentId) { license ->
        val isPdf = fileType == "pdf"
        if(isPdf){
            viewModel.syncRemoteReadingOptions(license.contentType,contentId,license.licenseId,PdfSyncLauncher(this, license,contentAction,viewModel))
        }else{
            viewModel.syncRemoteReadingOptions(license.contentType,contentId,license.licenseId,EpubSyncLauncher(this,license,contentAction, viewModel))
        }
        ReviewPrefs.preferences
            .edit()
            .putLong("content-active-timestamp",System.currentTimeMillis())
            .apply()
    }
}
/**
 * Fills the category label and title on a details screen. The label shows subcategoryId and is
 * visible only when that id is non-empty and differs from subcategoryName. The title shows
 * subcategoryName whenever it is non-empty. For example, an id "12" with name "Novels" shows both,
 * while id and name both "Novels" hides the label.
 */
fun BaseActivity.bindTitleViews(
    contentDetails: ContentModel
) {
    // • category label
    findViewById<TextView>(R.id.content_details_category_name)?.let { categoryName ->
        categoryName.text = contentDetails.subcategoryId
        // Both views get the same grey style and 16 dp side padding, so they line up with each
        // other.
        TextStyler.applyGreyStyle(categoryName)
        categoryName.setPadding(
            dpToPx(16),
            0,
            dpToPx(16),
            0
        )
        categoryName.visibility = if(contentDetails.subcategoryId.isNullOrEmpty()==false && contentDetails.subcategoryName != contentDetails.subcategoryId) View.VISIBLE else View.GONE
    }

    // • show content title
    findViewById<TextView>(R.id.content_details_book_title)?.let { contentTitle ->
        contentTitle.text = contentDetails.subcategoryName
        TextStyler.applyGreyStyle(contentTitle)
        contentTitle.setPadding(
            dpToPx(16),
            0,
            dpToPx(16),
            0
        )
        contentTitle.visibility = if(contentDetails.subcategoryName.isNullOrEmpty()==false) View.VISIBLE else View.GONE
    }
}

/**
 * Updates price and buy views. Free content hides the price container and the buy button. Paid
 * content shows a formatted price and shows the buy button only when a file sample exists, with
 * its state taken from ButtonBinder. Views missing from the layout are skipped by the safe calls.
 */
fun AppCompatActivity.updatePriceViews(
    contentDetails: ContentModel,
    licenses: List<License>?
) {
    // update price text
    try{
        val priceTextView = findViewById<TextView>(R.id.price_text_view)
        val priceContainer = findViewById<LinearLayout>(R.id.price_container)
        val buyButton = findViewById<Button>(R.id.buy_button)
        if(contentDetails.licenseType == "Free"){
            // The text is set even though its container is hidden on the next line.
            priceTextView?.text = "ไม่จำกัด"
            priceContainer?.visibility = View.GONE
            buyButton?.visibility = View.GONE
        }
        else {
            priceContainer?.visibility = View.VISIBLE
            priceTextView?.text = ContentDetailsMapper.formatPrice(contentDetails)
            try {
                // The !! throws when there is no buy button, and the inner catch keeps the price
                // already shown.
                findViewById<Button>(R.id.buy_button)!!.let {
                    // show the button only when a file sample exists
                    if(contentDetails.fileSample.isNullOrEmpty() ==false) {
                        it.visibility = View.VISIBLE

                        // update the button state based on licenses and contentDetails
                        ButtonBinder.updateButtonState(it, contentDetails, licenses)
                    }
                    else{
                        it.visibility = View.GONE
                    }
                }
            } catch(error: Throwable){
                error.printStackTrace()
            }
        }
    } catch(error: Throwable){
        error.printStackTrace()
    }
}

/** Tints the navigation bar with the stored navigation colour, as MainActivity does; a missing colour keeps the default. */
fun AppCompatActivity.applyNavigation() {
    // A stored colour that does not parse, or no stored colour at all, leaves the window's
    // navigation bar colour unchanged.
    parseColorOrNull(AppPreferences.getString("pref_color_navigation"))?.let { window.navigationBarColor = it }
}

/** The same openers, called with the activity as the first argument. */
@JvmName("openBookCoverFrom")
fun openBookCover(activity: AppCompatActivity, model: License, coverElement: View?) = activity.openBookCover(model, coverElement)
@JvmName("openPodcastDetailsFrom")
fun openPodcastDetails(activity: AppCompatActivity, contentModel: ContentModel, itemElement: View?, result: ActivityResultLauncher<Intent>) = activity.openPodcastDetails(contentModel, itemElement, result)
@JvmName("openVideoDetailsFrom")
fun openVideoDetails(activity: AppCompatActivity, contentModel: ContentModel, presets: List<String>?, itemElement: View?, result: ActivityResultLauncher<Intent>) = activity.openVideoDetails(contentModel, presets, itemElement, result)

/**
 * Runs stampLicense with this activity and the given string on a detached IO coroutine. The work
 * is not cancelled with the activity, and its errors are not caught here.
 */
fun BaseActivity.runInBackground(s: String) {
    // stamp purchased content
    CoroutineScope(Dispatchers.IO).launch {
        stampLicense(this@runInBackground,s)
    }
}



     /**
      * Opens the podcast details screen with the content model parcelled in the bundle, through
      * the caller's result launcher.
      */
     fun AppCompatActivity.openPodcastDetails(contentModel: ContentModel, itemElement: View?, result: ActivityResultLauncher<Intent>
     ){
            // create with an accompanied model and pass to details screen
            val intent = Intent(this, PodcastDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("key-content-details", contentModel)
            val transitionName = if(itemElement!=null) ViewCompat.getTransitionName(itemElement) else null
            // A transition name exists only when itemElement is non-null, so the !! below cannot
            // fail.
            if(transitionName!=null) {
                bundle.putString("podcast-transition-name", transitionName)
                intent.putExtras(bundle)
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this,
                    itemElement!!,
                    transitionName
                )
                // The result launcher starts the activity, so the caller receives the outcome
                // through the result launcher.
                result.launch(intent, options)
            } else {
                intent.putExtras(bundle)
                result.launch(intent, null)
            }
        }
      /**
       * Opens book details with the parcelled model, an optional preset id list and the wishlist
       * flag. A shared-element transition is used when the item view has a transition name. Launch
       * errors are printed and swallowed.
       */
      fun AppCompatActivity.openBookDetails(
        contentModel: ContentModel,
        presets: List<String>?,
        itemElement: View?,
        result: ActivityResultLauncher<Intent>,
        isWishlist: Boolean?
    ) {
        // create bundle input arguments
        val transitionName = if(itemElement!=null) ViewCompat.getTransitionName(itemElement) else null
        val bundle = Bundle()
        bundle.putParcelable("key-content-details", contentModel)

        // declare intent instance
        val intent = Intent(this, BookDetailsActivity::class.java)
        intent.putExtras(bundle)
        if(presets!=null) {
            // The extra needs an ArrayList, so the list is copied into one.
            intent.putStringArrayListExtra("key-preset-content-id", ArrayList(presets))
        }
        // also, pass on extras for details activity input arguments (e.g. transition animation)
        intent.putExtra("is-wishlist",isWishlist)
        try{
            if(transitionName!=null) {
                val transitionBundle = Bundle()
                transitionBundle.putString("cover-transition-name", transitionName)
                // The transition name is merged into the intent's existing extras rather than
                // replacing them.
                intent.putExtras(transitionBundle)
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this,
                    itemElement!!,
                    transitionName
                )
                result.launch(intent, options)
            } else {
                result.launch(intent, null)
            }
        }catch(error: Throwable){
            error.printStackTrace()
        }
    }
        /**
         * Same as openBookDetails, with the wishlist flag fixed to false.
         */
        fun BaseActivity.openBookDetailsNotWishlisted(
            contentModel: ContentModel,
            presets: List<String>?,
            itemElement: View?,
            result: ActivityResultLauncher<Intent>
        ) =  openBookDetails(contentModel,presets,itemElement,result,false)
                /**
                 * Opens the all-content-types page with a title, optional parcelled data, and
                 * writer and publisher ids. With no launcher it starts directly with a slide
                 * animation; otherwise it launches through the launcher without animation options.
                 */
                fun AppCompatActivity.openAllContentTypes(
                    contentAllContentTypeResponse: ContentAllContentType?,
                    result: ActivityResultLauncher<Intent>?,
                    writerUid: String?,
                    publisherUid: String?
                ) {
                    try {
                        // A null response gives a null title, which is still put into the bundle.
                        val pageTitle = contentAllContentTypeResponse?.title
                        // pass on to all content types page
                        val intnt = Intent(this, ContentAllContentTypeActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString(
                            "content-subcategory-all-type-page-key-title",
                            pageTitle
                        )
                        if (contentAllContentTypeResponse != null) {
                            bundle.putParcelable(
                                "content-subcategory-all-type-page-key-data",
                                contentAllContentTypeResponse
                            )
                        }
                        bundle.putString(
                            "content-writer-uid",
                            writerUid
                        )
                        bundle.putString(
                            "content-publisher-uid",
                            publisherUid
                        )
                        intnt.putExtras(bundle)

                        if (result == null) {
                            startActivity(intnt)
                            overridePendingTransition(
                                R.anim.slide_out_in,
                                R.anim.slide_in_out
                            )
                        } else {
                            result.launch(intnt, null)
                        }
                    } catch (error: Throwable) {
                        error.printStackTrace()
                    }
                }

                /**
                 * Opens the content list page, putting every argument into the bundle under the
                 * keys the list screen reads; null strings are stored as null. Presets are added
                 * as a parcelable ArrayList only when given.
                 */
                fun AppCompatActivity.openContentList(
                    title: String,
                    segmentType: String?,
                    presets: List<ContentModel>? = null,
                    homeSetId: String? = null,
                    publisherUid: String? = null,
                    contentRelated: String? = null,
                    contentType: String? = null,
                    publisherModelArgs: String? = null,
                    writerUid: String? = null,
                    isSectionBannerClick: Boolean = false,
                    result: ActivityResultLauncher<Intent>? = null,
                    isWishlist: Boolean = false,
                    additionArgs: String? = null
                ) {
                    // pass on to content list page with presets
                    val intnt = Intent(
                        this,
                        ContentListActivity::class.java
                    )
                    val bundle = Bundle()
                    bundle.putString(
                        "content-list-page-key-title",
                        title
                    )
                    bundle.putString("content-list-page-key-home-set-id", homeSetId)
                    bundle.putString(
                        "content-list-page-key-segment-type",
                        segmentType
                    )
                    bundle.putString(
                        "publisher-id",
                        publisherUid
                    )
                    bundle.putString("content-related", contentRelated)
                    bundle.putString(
                        "content-type",
                        contentType
                    )
                    bundle.putString("publisher-name", publisherModelArgs)
                    bundle.putString("writer-id", writerUid)
                    bundle.putBoolean(
                        "event-section-banner-click",
                        isSectionBannerClick
                    )
                    bundle.putBoolean(
                        "is-wishlist",
                        isWishlist
                    )
                    bundle.putString(
                        "sort-type",
                        additionArgs
                    )
                    if (presets != null) {
                        bundle.putParcelableArrayList(
                            "content-list-page-key-data",
                            ArrayList(presets)
                        )
                    }
                    intnt.putExtras(bundle)

                    // Without a launcher, the page starts directly and gets the slide animation.
                    // With one, the caller receives the result instead.
                    if (result == null) {
                        startActivity(intnt)
                        overridePendingTransition(
                            R.anim.slide_out_in,
                            R.anim.slide_in_out
                        )
                    } else {
                        result.launch(intnt, null)
                    }
                }
                /** The same list, called with the activity, the type and the launcher under the tracking screen's names. */
                fun openContentList(
                    activity: AppCompatActivity,
                    title: String,
                    type: String?,
                    subcategories: List<ContentModel>? = null,
                    publisherName: String? = null,
                    pageId: String? = null,
                    displayName: String? = null,
                    writerName: String? = null,
                    nestedFragmentLauncher: ActivityResultLauncher<Intent>? = null
                ) = activity.openContentList(title, type, presets = subcategories, publisherUid = publisherName, contentType = pageId, publisherModelArgs = displayName, writerUid = writerName, result = nestedFragmentLauncher)
                /**
                 * Routes to a details screen by content type. Audiobooks ignore presets and the
                 * wishlist flag, videos ignore the wishlist flag, and magazines and ebooks use
                 * both. A null model or any other type opens nothing.
                 */
                fun AppCompatActivity.openContentDetails(
                    contentModel: ContentModel?,
                    presets: List<String>?,
                    itemElement: View?,
                    result: ActivityResultLauncher<Intent>,
                    isWishlist: Boolean?
                ) {
                    // push content detail screen by content type
                    when(contentModel?.contentType){
                        "audioBook" -> openPodcastDetails(contentModel,itemElement,result)
                        "video" -> openVideoDetails(contentModel,presets,itemElement,result)
                        "magazine", "ebook" -> openBookDetails(contentModel,presets,itemElement,result,isWishlist)
                    }
                }
                /**
                 * Opens the subcategory screen only when there are at least two categories; zero
                 * or one does nothing.
                 */
                fun AppCompatActivity.openSubcategory(response: ContentsByCategoryData?){
                    val categoriesSize = response?.contentsByCategory?.size ?: 0;
                    if(categoriesSize>1) {
                        // reassign publisher names of all contents
                        response?.contentsByCategory?.filterNotNull()?.forEach { subcategory ->
                            subcategory.contents?.filterNotNull()?.forEach {
                                // Passes each content's publisherName back through its setter
                                // before the response is parcelled.
                                it.setPublisherName(it.publisherName)
                            }
                        }
                        val intnt = Intent(
                            this,
                            SubcategoryActivity::class.java
                        )
                        val bundle = Bundle()
                        bundle.putParcelable(
                            "category-content",
                            response
                        )
                        intnt.putExtras(bundle)
                        startActivity(intnt)
                    }
                }
            /**
             * Same transition pattern as openBookDetails, but the model is put straight on the
             * intent as an extra, and launch errors are not caught.
             */
            fun AppCompatActivity.openVideoDetails(
                contentModel: ContentModel,
                presets: List<String>?,
                itemElement: View?,
                result: ActivityResultLauncher<Intent>,
            ) {
                // create bundle input arguments
                val transitionName = if(itemElement!=null) ViewCompat.getTransitionName(itemElement) else null

                // declare intent instance
                val intent = Intent(this, VideoDetailsActivity::class.java)
                intent.putExtra("key-content-details",contentModel)
                if(presets!=null)
                    intent.putStringArrayListExtra("key-preset-content-id",ArrayList(presets))
                // also, pass on extras for details activity input arguments (e.g. transition animation)
                if(transitionName!=null) {
                    val bundle = Bundle()
                    bundle.putString("cover-transition-name", transitionName)
                    intent.putExtras(bundle)
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        this,
                        itemElement!!,
                        transitionName
                    )
                    result.launch(intent, options)
                } else {
                    result.launch(intent, null)
                }
            }

            /**
             * Opens the web view screen with the target URL and, when login data is given, its
             * redirect URL. Either extra may be null.
             */
            fun AppCompatActivity.openWebView(targetUrl: String?,loginData: AuthUrlData?){
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("evtetix-login-redirect-url", loginData?.redirectUrl)
                intent.putExtra("target-url", targetUrl)
                startActivity(intent)
            }

    /**
     * Chooses the download error message by content type. "ebook", null and any unknown type all
     * fall through to the epub message.
     */
    fun AppCompatActivity.showErrorToast(contentType: String?) {
        try{
            showToast(this,null,
                if(contentType=="audioBook") R.string.message_error_download_audio_book
                else if(contentType=="magazine") R.string.message_error_download_ebook_magazine
                else if(contentType=="video") R.string.message_error_download_video
                else R.string.message_error_download_epub
            )
        }catch(error: Throwable){
            error.printStackTrace()
        }
    }
