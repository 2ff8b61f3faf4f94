/*
 * Displays an optionally password-protected PDF in a reader screen, with an overlay of top and
 * bottom control bars, four color themes, a page seek bar, key and tap page turning and an expiry
 * check. onCreate builds both view bindings by hand and copies the Intent extras into fields. It
 * then calls syncBookState, which writes the saved reading record into the
 * "elibrary-pdf-preference" preferences, and loadPreferences applies theme and direction from them
 * before the PDFView is configured and loaded. handleOnLoadFinish fills in the page count and
 * restores the saved position once, and reloadPdfView reuses the kept configurator whenever theme
 * or direction changes. onStop saves a Reading record plus the theme and direction preferences,
 * while uiHandler carries the auto-hide timer that touches, resume and pause restart or clear.
 */
package com.melnetec.ebookreader.pdf

import th.or.evtetix.tkread.R
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.bookmark.Reading
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.link.DefaultLinkHandler
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.shockwave.pdfium.util.SizeF
import com.warkiz.widget.IndicatorSeekBar
import ui.binding.PdfViewBinding
import databinding.SettingsBinding
import reader.DetectionTimeoutRunnable
import reader.DialogShownRunnable
import app.notification.ViewClickHandler
import reader.applyWindowInsets
import app.image.getParcelableSafe
import app.image.normalizeFraction
import reader.applyLightStatusBar
import app.image.setStatusBarColor2
import app.image.showToast
import reader.applyDarkStatusBar
import reader.ReadingTimeoutRunnable
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.pdf.PanelToggleClickListener
import app.pdfbookmark.BookmarkViewModel
import app.pdfbookmark.BookmarkViewModelFactory
import app.book.view.PdfBookmarkClickListener
import app.pdf.PdfPageChangeListener
import app.pdf.PdfResultHandler
import app.pdf.PdfBackPressHandler
import app.extensions2.getBooleanPref
import app.extensions2.setBooleanPref
import app.extensions2.setIntPref
import app.extensions2.showStartupPopup
import app.reader.ui.PageDirection
import app.reader.ui.ReaderLayout
import app.pdf.ActivityResultHandler
import app.pdf.BackPressClickListener
import app.pdf.BookmarkOrDescriptionClickListener
import app.pdf.DialogConfirmListener
import app.pdf.DialogDismissListener
import app.pdf.DialogOrTaskRunnable
import app.pdf.NoOpClickListener
import app.pdf.NoOpTouchListener
import app.pdf.PdfRenderCallback
import app.pdf.ViewModeListener
import readingdata.getReadingData
import readingdata.putReadingData
import reload.PdfReloadListener
import widgets.SeekChangeAdapter
import androidx.lifecycle.Observer
import app.pdf.PdfTapLeftHandler
import app.pdf.PdfTapRightHandler

class PdfActivity : AppCompatActivity() {

    /**
     * Passed to the configurator's password() when the "pdf-decrypt-key" extra is present; while
     * null the document is loaded without a password.
     */
    @JvmField
    var pdfDecryptKey: String? = null
    /**
     * Key for the saved Reading record and the bookmark ViewModel. When null, syncBookState
     * returns at once, onStop saves no record and pdfBookmarkVm is never assigned.
     */
    @JvmField
    var bookId: String? = null
    /**
     * When true, onStart skips one syncBookState call and clears the flag again.
     */
    @JvmField
    var resumeFromSaved: Boolean = false
    /**
     * Set from the "startup-popup-image" extra; onStart shows the popup once and then clears it.
     */
    @JvmField
    var startupPopup: Boolean = false
    /**
     * Chooses which runnable and which delay scheduleAutoHide posts.
     */
    @JvmField
    var checkDetectionPdf = false
    /**
     * Set once the countdown dialog has been shown. While true, showCountdownDialog shows no
     * second dialog and onResume does not restart the auto-hide timer.
     */
    @JvmField
    var popupShown = false
    /**
     * Set by handleOnLoadFinish after the first load and after each reload, since the configurator
     * keeps the same onLoad callback.
     */
    @JvmField
    var loadFinished = false
    /**
     * Copied from the loaded document in handleOnLoadFinish. reloadPdfView builds its page order
     * from it, so it stays 0 until the first load ends.
     */
    @JvmField
    var pageCount = 0
    /**
     * Non-null for three seconds after the first-page toast appears, so repeated presses within
     * that time do not stack toasts.
     */
    @JvmField
    var firstPageToast: Toast? = null
    /**
     * Non-null for three seconds after the last-page toast appears, which makes showLastPageToast
     * ignore calls during that time.
     */
    @JvmField
    var lastPageToast: Toast? = null
    @JvmField
    var pendingJump = false
    /**
     * Set from the "color-primary" extra; loadPreferences parses it for the page-number texts.
     */
    @JvmField
    var colorPrimary: String? = null
    /**
     * Assigned in onCreate only when bookId is non-null. Reading it in any other case throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pdfBookmarkVm: BookmarkViewModel
    /**
     * The configurator from the first load, kept so reloadPdfView can change options and load
     * again. It stays null until onCreate builds it.
     */
    @JvmField
    var pdfConfigurator: PDFView.Configurator? = null
    /**
     * True for the blue and dark themes, as set by the apply functions and by onStart when the
     * stored theme is above 1. It is handed to the configurator's nightMode.
     */
    @JvmField
    var nightMode: Boolean = false
    /**
     * Set from the "reader-four-theme" extra; onCreate shows or hides the sepia and blue buttons
     * by it.
     */
    @JvmField
    var fourThemeEnabled = false
    /**
     * True when the saved record has displayRtl 1. reloadPdfView then reverses the page order, and
     * onStop writes it back as displayRtl.
     */
    @JvmField
    var horizontalReading: Boolean = false
    /**
     * While true, updatePageIndicator changes only the page text and leaves the seek bar where the
     * user holds it.
     */
    @JvmField
    var sliderTouched: Boolean = false
    /**
     * Unix seconds at which reading began. onResume sets it only while it is 0, and onStop resets
     * it, so one saved record spans the time from the first resume until stop.
     */
    @JvmField
    var readStartTime: Long = 0L
    /**
     * Theme index as the apply functions set it: 0 light, 1 sepia, 2 blue, 3 dark. It is stored in
     * "pref_pdf_active_theme" and used as the ReaderLayout ordinal in onStop.
     */
    @JvmField
    var activeTheme = 0

    lateinit var binding: PdfViewBinding
    lateinit var settingsBinding: SettingsBinding

    /**
     * Compared in Unix seconds against the clock in finishIfExpired.
     */
    @JvmField
    var expireDate: Long = 0L
    /**
     * finishIfExpired compares against expireDate only while this is true.
     */
    @JvmField
    var checkExpireEbook: Boolean = false

    /**
     * Handler() binds to the looper of the thread that constructs the activity. It carries the
     * auto-hide runnables, and cancelAutoHide clears everything queued on it.
     */
    @JvmField
    val uiHandler = Handler()
    /**
     * One hour in milliseconds; scheduleAutoHide uses it when checkDetectionPdf is false.
     */
    @JvmField
    val standardTimeout = 3_600_000
    @JvmField
    val shortTimeout = 20_000
    /**
     * Thirty minutes in milliseconds; scheduleAutoHide uses it when checkDetectionPdf is true.
     */
    @JvmField
    val extendedTimeout = 1_800_000
    @JvmField
    val dismissDelay = 20_000

    /**
     * Replaced in onCreate by the "getColorPrimaryPdf" extra, which falls back to "#000000" when
     * missing. showCountdownDialog parses it for the button colors.
     */
    @JvmField
    var primaryColorHex = "null"
    /**
     * Cleared after the first completed load, so later reloads keep the current page instead of
     * jumping back to the saved position.
     */
    @JvmField
    var pendingPageRestore = true
    /**
     * showFirstPageToast shows a toast only while this is false.
     */
    @JvmField
    var firstPageToastEnabled: Boolean = true
    @JvmField
    val pageList = ArrayList<Int>()
    /**
     * True means horizontal swiping with page snap, spacing and fling. onStart and loadPreferences
     * force it false in landscape.
     */
    @JvmField
    var horizontalPaging: Boolean = true
    // Java callers write horizontalPaging through a setter as well as the field.
    fun setHorizontalPaging(value: Boolean) {
        horizontalPaging = value
    }
    /**
     * Holds the saved progression fraction from syncBookState. The default -1 makes
     * handleOnLoadFinish's target page negative for any document with pages, so no jump happens.
     */
    @JvmField
    var initialZoom: Float = -1.0f
    /**
     * Set by each apply*Theme function; showCountdownDialog picks its dialog colors by this key.
     */
    @JvmField
    var themeKey = ""

    /**
     * Registered in a property initializer, so the registration happens before the activity
     * reaches STARTED, as the Activity Result API requires.
     */
    @JvmField
    val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultHandler(this, 0)
    )

    init {
        val ts = System.currentTimeMillis() / 1000
    }

    /**
     * Shows at most one toast per three seconds. The coroutine clears the field on the main thread
     * after the wait, so a later press on the last page can show the toast again.
     */
    fun showLastPageToast() {
        if (lastPageToast == null) {
            val message = getString(R.string.pdf_last_page_reached)
            lastPageToast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
            lastPageToast?.show()
            CoroutineScope(Dispatchers.IO).launch {
                delay(3000L)
                withContext(Dispatchers.Main) { lastPageToast = null }
            }
        }
    }

    /**
     * Both values are in Unix seconds, and the check uses >=, so the book finishes at the expiry
     * second itself. With checkExpireEbook false, nothing is checked.
     */
    fun finishIfExpired() {
        val cur = System.currentTimeMillis() / 1000
        if (checkExpireEbook && cur >= expireDate) {
            showToast("หนังสือหมดอายุแล้ว")
            finish()
        }
    }

    /**
     * Callers call cancelAutoHide first, so the newly posted runnable replaces any pending one and
     * the timer starts again from zero.
     */
    fun scheduleAutoHide() {
        if (!checkDetectionPdf) {
            uiHandler.postDelayed(ReadingTimeoutRunnable(2, this), standardTimeout.toLong())
            return
        }
        uiHandler.postDelayed(DetectionTimeoutRunnable(2, this), extendedTimeout.toLong())
    }

    /**
     * Both bars follow topBar alone: if topBar is GONE both are shown, otherwise both are hidden,
     * so the pair stays in step even if bottomBar was changed on its own.
     */
    fun toggleControls() {
        val topBar = settingsBinding.topBar
        val bottomBar = settingsBinding.bottomBar
        if (topBar.visibility == View.GONE) {
            topBar.visibility = View.VISIBLE
            bottomBar.visibility = View.VISIBLE
            return
        }
        topBar.visibility = View.GONE
        bottomBar.visibility = View.GONE
    }

    /**
     * A tap on the left or right third of the page turns the page (left-hand aware, after the
     * link check of PdfRenderCallback); a tap in the middle shows or hides the controls.
     */
    fun handleTap(event: MotionEvent?): Boolean {
        // A null event is reported as not handled.
        val x = event?.x ?: return false
        val width = binding.pdfView.width
        // Example: a width of 900 sends taps below 300 to the left handler and taps above 600 to
        // the right one, while 300 to 600 toggles the controls.
        when {
            x < width / 3f -> lifecycleScope.launch { PdfTapLeftHandler(this@PdfActivity).run() }
            x > width * 2 / 3f -> lifecycleScope.launch { PdfTapRightHandler(this@PdfActivity).run() }
            else -> toggleControls()
        }
        return true
    }

    fun updatePageIndicator(page: Int) { // 0-based index
        // The numbers shown are 1-based. Page 0 displays "1" and sets progress 1, which fits the
        // seek bar max being set to the page count in handleOnLoadFinish.
        settingsBinding.currentPageText.text = (page + 1).toString()
        if (!sliderTouched) {
            settingsBinding.seekBar.setProgress((page + 1).toFloat())
        }
    }

    /**
     * Picks the thumb, the thumb and indicator color, the progress color and the indicator text
     * color from activeTheme. Sepia has no progress color of its own and gets the default. Any
     * exception from the seek bar is printed, and the old look stays.
     */
    fun updateSeekBarTheme() {
        val thumb = when (activeTheme) {
            1 -> getDrawable(R.drawable.seekbar_thumb_sepia)
            2 -> getDrawable(R.drawable.seekbar_thumb_blue)
            3 -> getDrawable(R.drawable.seekbar_thumb_dark)
            else -> getDrawable(R.drawable.seekbar_thumb_light)
        }
        val track = when (activeTheme) {
            1 -> Color.parseColor("#A98852")
            2 -> Color.parseColor("#C8C8C8")
            3 -> Color.parseColor("#EEEEEE")
            else -> Color.parseColor("#1D252C")
        }
        val back = when (activeTheme) {
            2 -> Color.parseColor("#203246")
            3 -> Color.parseColor("#333333")
            else -> Color.parseColor("#D8D8D8")
        }
        val bg = when (activeTheme) {
            1 -> Color.parseColor("#A98852")
            2 -> Color.parseColor("#C8C8C8")
            3 -> Color.parseColor("#EEEEEE")
            else -> Color.parseColor("#303030")
        }
        try {
            settingsBinding.seekBar.let {
                it.setThumbDrawable(thumb)
                it.thumbColor = track
                it.indicatorTextColor = track
                it.invalidate()
                it.setProgressColor(back)
                it.setIndicatorTextColor(bg)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Only ACTION_UP triggers an action, so each press turns one page. The ACTION_DOWN events of
     * handled keys fall through to the final return true.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val action = event.action
        when (event.keyCode) {
            // Volume down goes back a page, and volume up goes forward.
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                if (action == KeyEvent.ACTION_UP) {
                    goToPreviousPage()
                    return true  // consume the key event
                }
            }

            KeyEvent.KEYCODE_VOLUME_UP -> {
                if (action == KeyEvent.ACTION_UP) {
                    goToNextPage()
                    return true  // consume the key event
                }
            }

            KeyEvent.KEYCODE_DPAD_UP -> {
                if (action == KeyEvent.ACTION_UP) {
                    // in landscape, scroll within the page instead of turning it
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        scrollUpPage()
                        return true
                    }
                    goToPreviousPage()
                    return true
                }
            }

            // Mirrors DPAD_UP: in landscape it scrolls down within the page, otherwise it turns to
            // the next page.
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (action == KeyEvent.ACTION_UP) {
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        scrollDownPage()
                        return true
                    }
                    goToNextPage()
                    return true
                }
            }

            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (action == KeyEvent.ACTION_UP) {
                    goToPreviousPage()
                    return true
                }
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (action == KeyEvent.ACTION_UP) {
                    goToNextPage()
                    return true
                }
            }

            KeyEvent.KEYCODE_F2 -> {
                if (action == KeyEvent.ACTION_UP) {
                    onBackPressedDispatcher.onBackPressed()
                    return true
                }
            }

            // F5 shows the exit message before dispatching back. It has no return of its own and
            // ends at the final return true.
            KeyEvent.KEYCODE_F5 -> {
                if (action == KeyEvent.ACTION_UP) {
                    showToast(getString(R.string.pdf_exit_message))
                    onBackPressedDispatcher.onBackPressed()
                }
            }

            else -> {
                // Other keys still pass through the default dispatch before true is returned.
                super.dispatchKeyEvent(event)
                return true
            }
        }
        return true
    }

    /**
     * Each touch restarts the auto-hide timer and checks expiry again before the event reaches any
     * view.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        cancelAutoHide()
        scheduleAutoHide()
        finishIfExpired()
        return super.dispatchTouchEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // FLAG_SECURE is set before any content is shown, so the window is blocked from
        // screenshots and from non-secure displays from the start.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE
        )
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        applyWindowInsets()

        // The binding is assembled by hand. Each required view is looked up, and a missing one
        // throws NullPointerException naming its resource ID.
        val baseView: View = layoutInflater.inflate(R.layout.activity_pdf, null, false)
        val overlayView = ViewBindings.findChildViewById<View>(baseView, R.id.pdf_overlay_view)
            ?: throw NullPointerException(
                "Missing required view with ID: " + baseView.resources.getResourceName(R.id.pdf_overlay_view)
            )
        val pdfViewLayout = ViewBindings.findChildViewById<PDFView>(baseView, R.id.pdf_view)
            ?: throw NullPointerException(
                "Missing required view with ID: " + baseView.resources.getResourceName(R.id.pdf_view)
            )
        val rootLayout = baseView as FrameLayout
        binding = PdfViewBinding(rootLayout, overlayView, pdfViewLayout)
        setContentView(rootLayout)

        // Inflated against the root to get layout params, then added separately. This makes it the
        // last child of the FrameLayout, so it draws above the PDF view.
        val customLayout = layoutInflater.inflate(R.layout.layout_pdf_settings_overlay, binding.root, false)
        binding.root.addView(customLayout)
        val bottomBar = ViewBindings.findChildViewById<LinearLayout>(customLayout, R.id.bottom_bar)
            ?: throw NullPointerException(
                "Missing required view with ID: " + customLayout.resources.getResourceName(R.id.bottom_bar)
            )
        val backIcon = ViewBindings.findChildViewById<ImageView>(customLayout, R.id.btn_back)
            ?: throw NullPointerException(
                "Missing required view with ID: " + customLayout.resources.getResourceName(R.id.btn_back)
            )
        val bookmarkIcon = ViewBindings.findChildViewById<ImageView>(customLayout, R.id.btn_bookmark)
            ?: throw NullPointerException(
                "Missing required view with ID: " + customLayout.resources.getResourceName(R.id.btn_bookmark)
            )
        val horizontalModeButton = ViewBindings.findChildViewById<ImageButton>(customLayout, R.id.btn_mode_horizontal)
            ?: throw NullPointerException(
                "Missing required view with ID: " + customLayout.resources.getResourceName(R.id.btn_mode_horizontal)
            )
        val verticalModeButton = ViewBindings.findChildViewById<ImageButton>(customLayout, R.id.btn_mode_vertical)
            ?: throw NullPointerException(
                "Missing required view with ID: " + customLayout.resources.getResourceName(R.id.btn_mode_vertical)
            )
        val settingsButton = ViewBindings.findChildViewById<ImageButton>(customLayout, R.id.btn_settings)
            ?: throw NullPointerException(
                "Missing required view with ID: " + customLayout.resources.getResourceName(R.id.btn_settings)
            )
        val readModeLayout = ViewBindings.findChildViewById<LinearLayout>(customLayout, R.id.read_mode_layout)
            ?: throw NullPointerException(
                "Missing required view with ID: " + customLayout.resources.getResourceName(R.id.read_mode_layout)
            )
        // The overlay's root must be a FrameLayout; any other type throws ClassCastException here.
        val settingsRoot = customLayout as FrameLayout
        val themeLayout = ViewBindings.findChildViewById<FrameLayout>(customLayout, R.id.frame_theme)
            ?: throw NullPointerException(
                "Missing required view with ID: " + customLayout.resources.getResourceName(R.id.frame_theme)
            )
        val themeBlueButton = ViewBindings.findChildViewById<RadioButton>(customLayout, R.id.radio_theme_blue)
            ?: throw NullPointerException(
                "Missing required view with ID: " + customLayout.resources.getResourceName(R.id.radio_theme_blue)
            )
        val themeDarkButton = ViewBindings.findChildViewById<RadioButton>(customLayout, R.id.radio_theme_dark)
            ?: throw NullPointerException(
                "Missing required view with ID: " + customLayout.resources.getResourceName(R.id.radio_theme_dark)
            )
        val themeLightButton = ViewBindings.findChildViewById<RadioButton>(customLayout, R.id.radio_theme_light)
            ?: throw NullPointerException(
                "Missing required view with ID: " + customLayout.resources.getResourceName(R.id.radio_theme_light)
            )
        val themeSepiaButton = ViewBindings.findChildViewById<RadioButton>(customLayout, R.id.radio_theme_sepia)
            ?: throw NullPointerException(
                "Missing required view with ID: " + customLayout.resources.getResourceName(R.id.radio_theme_sepia)
            )
        val themeGroup = ViewBindings.findChildViewById<RadioGroup>(customLayout, R.id.radio_group_theme)
            ?: throw NullPointerException(
                "Missing required view with ID: " + customLayout.resources.getResourceName(R.id.radio_group_theme)
            )
        val seekBarLayout = ViewBindings.findChildViewById<RelativeLayout>(customLayout, R.id.seek_bar_layout)
            ?: throw NullPointerException(
                "Missing required view with ID: " + customLayout.resources.getResourceName(R.id.seek_bar_layout)
            )
        val seekBar = ViewBindings.findChildViewById<IndicatorSeekBar>(customLayout, R.id.seek_bar_page)
            ?: throw NullPointerException(
                "Missing required view with ID: " + customLayout.resources.getResourceName(R.id.seek_bar_page)
            )
        val topBar = ViewBindings.findChildViewById<RelativeLayout>(customLayout, R.id.top_bar)
            ?: throw NullPointerException(
                "Missing required view with ID: " + customLayout.resources.getResourceName(R.id.top_bar)
            )
        val currentPageText = ViewBindings.findChildViewById<TextView>(customLayout, R.id.text_current_page)
            ?: throw NullPointerException(
                "Missing required view with ID: " + customLayout.resources.getResourceName(R.id.text_current_page)
            )
        val pageSeparatorText = ViewBindings.findChildViewById<TextView>(customLayout, R.id.text_page_separator)
            ?: throw NullPointerException(
                "Missing required view with ID: " + customLayout.resources.getResourceName(R.id.text_page_separator)
            )
        val totalPageText = ViewBindings.findChildViewById<TextView>(customLayout, R.id.text_total_pages)
            ?: throw NullPointerException(
                "Missing required view with ID: " + customLayout.resources.getResourceName(R.id.text_total_pages)
            )
        settingsBinding = SettingsBinding(
            bottomBar, backIcon, bookmarkIcon, horizontalModeButton,
            verticalModeButton, settingsButton, readModeLayout, settingsRoot,
            themeLayout, themeBlueButton, themeDarkButton, themeLightButton,
            themeSepiaButton, themeGroup, seekBarLayout, seekBar, topBar,
            currentPageText, pageSeparatorText, totalPageText
        )

        // Stays null when the Intent has no extras.
        var fileUri: Uri? = null
        val extras = intent?.extras
        if (extras != null) {
            extras.getString("color-primary")?.let { colorPrimary = it }
            extras.getString("pdf-decrypt-key")?.let { pdfDecryptKey = it }
            extras.getString("book-id")?.let { bookId = it }
            checkDetectionPdf = extras.getBoolean("checkDetectionPdf", false)
            primaryColorHex = extras.getString("getColorPrimaryPdf", "#000000").toString()
            startupPopup = extras.getBoolean("startup-popup-image", false)
            fourThemeEnabled = extras.getBoolean("reader-four-theme", false)
            expireDate = extras.getLong("expire-date", 0L)
            checkExpireEbook = extras.getBoolean("check-expire-ebook", false)
            fileUri = extras.getParcelableSafe("pdf-file-uri", Uri::class.java)
            extras.getInt("pdf_front_cover", -1)
        }

        // Must run before loadPreferences, because it writes the saved record's direction and
        // theme into the preferences that loadPreferences reads.
        syncBookState()
        val currentBinding = binding
        try {
            // loadPreferences needs settingsBinding, built above. Its theme functions call
            // reloadPdfView, which returns at once here because pdfConfigurator is still null, so
            // the load below is the first one.
            loadPreferences()
            // Horizontal paging fits each whole page (BOTH); vertical scrolling fits the page
            // width.
            val fit = if (horizontalPaging) FitPolicy.BOTH else FitPolicy.WIDTH
            val pdfView = currentBinding.pdfView
            val linkHandler = DefaultLinkHandler(pdfView)
            pdfView.fromUri(fileUri).apply {
                defaultPage(0)
                enableAnnotationRendering(true)
                linkHandler(PdfRenderCallback(this@PdfActivity, linkHandler))
                enableDoubletap(true)
                enableSwipe(true)
                swipeHorizontal(horizontalPaging)
                pageSnap(horizontalPaging)
                autoSpacing(horizontalPaging)
                pageFling(horizontalPaging)
                nightMode(nightMode)
                pageFitPolicy(fit)
                // Because the kept configurator carries this callback, it also fires after every
                // reloadPdfView.
                onLoad { pages -> handleOnLoadFinish(pages) }
                onTap { event -> handleTap(event) }
                onPageChange(PdfReloadListener(this@PdfActivity))
                pdfDecryptKey?.let {
                    password(it)
                }
                // Kept so that reloadPdfView can reuse these callbacks and options and change only
                // the page order, paging and night mode.
                pdfConfigurator = this
            }.load()
        } catch (e: Throwable) {
            // An exception thrown while configuring is printed, and the activity continues without
            // a loaded document.
            e.printStackTrace()
        }

        bookId?.let {
            // The factory keys the ViewModel by bookId. Its bookmarks LiveData is observed for
            // this activity's lifecycle, and each update goes to PdfResultHandler.
            val vm = ViewModelProvider(
                this,
                BookmarkViewModelFactory(application, it)
            ).get(BookmarkViewModel::class.java)
            vm.bookmarks.observe(this, Observer { PdfResultHandler(0, this)(it) })
            pdfBookmarkVm = vm
        }

        // setOnClickListener makes the bars clickable, so taps on them are consumed there and do
        // not reach the PDF view below.
        settingsBinding.bottomBar.setOnClickListener(NoOpClickListener())
        settingsBinding.topBar.setOnClickListener(NoOpClickListener())
        settingsBinding.bookmarkIcon.setOnClickListener(BookmarkOrDescriptionClickListener(this, 0))
        settingsBinding.backIcon.setOnClickListener(BackPressClickListener(this))
        settingsBinding.settingsButton.setOnClickListener(PdfBookmarkClickListener(this, 1))
        settingsBinding.verticalModeButton.setOnClickListener(PanelToggleClickListener(this))
        settingsBinding.horizontalModeButton.setOnClickListener(ViewClickHandler(2, this))
        settingsBinding.seekBar.setOnSeekChangeListener(
            SeekChangeAdapter(PdfPageChangeListener(this))
        )
        settingsBinding.themeGroup.setOnCheckedChangeListener(ViewModeListener(this))

        binding.overlayView.setOnTouchListener(NoOpTouchListener())

        // Tied to this lifecycle; it handles system back as well as the F2 and F5 keys, which
        // dispatch back through onBackPressedDispatcher.
        onBackPressedDispatcher.addCallback(this, PdfBackPressHandler(this))
        // Flips both bars once from the visibility that the overlay layout declares.
        toggleControls()

        // sepia and blue themes are only offered when the four-theme reader is enabled
        if (fourThemeEnabled) {
            settingsBinding.themeSepiaButton.visibility = View.VISIBLE
            settingsBinding.themeBlueButton.visibility = View.VISIBLE
        } else {
            settingsBinding.themeSepiaButton.visibility = View.GONE
            settingsBinding.themeBlueButton.visibility = View.GONE
        }
        // Starts the first auto-hide timer and checks expiry before any touch arrives.
        cancelAutoHide()
        scheduleAutoHide()
        finishIfExpired()
    }

    override fun onDestroy() {
        // Releases the PDFView's document and rendering resources before the activity is torn
        // down.
        binding.pdfView.recycle()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        cancelAutoHide()
    }

    override fun onResume() {
        super.onResume()
        // Set only while 0. A pause and resume without a stop keeps the earlier start time.
        if (readStartTime == 0L) {
            readStartTime = System.currentTimeMillis() / 1000L          // Unix seconds
        }
        // No auto-hide timer is started once the countdown dialog has been shown.
        if (!popupShown) {
            cancelAutoHide()
            scheduleAutoHide()
        }
    }

    override fun onStart() {
        super.onStart()
        applyWindowInsets()
        // Landscape always uses vertical scrolling, whatever direction is stored. nightMode is
        // true for stored themes 2 and 3.
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        horizontalPaging = getBooleanPref(
            "elibrary-pdf-preference",
            "pref_pdf_direction",
            true
        ) && !isLandscape
        nightMode = getSharedPreferences("elibrary-pdf-preference", MODE_PRIVATE)
            .getInt("pref_pdf_active_theme", 0) > 1
        // syncBookState runs on each start unless resumeFromSaved asks to skip one call.
        if (!resumeFromSaved) {
            syncBookState()
        } else {
            resumeFromSaved = false
        }
        if (startupPopup) {
            showStartupPopup(this)
            startupPopup = false
        }
    }

    override fun onStop() {
        val startTime = readStartTime
        val bId = bookId
        if (bId != null) {
            val pdfView = binding.pdfView
            val page = pdfView.currentPage
            // These lowercase names are saved in the record; syncBookState later matches them
            // case-insensitively against PageDirection.
            var pageDirection = if (horizontalPaging) {
                "Horizontal".lowercase(Locale.US)
            } else {
                "Vertical".lowercase(Locale.US)
            }
            // In landscape, horizontalPaging is forced false, so the stored preference is recorded
            // instead of the current mode.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                pageDirection = if (binding.root.context.getBooleanPref(
                        "elibrary-pdf-preference",
                        "pref_pdf_direction",
                        true
                    )
                ) {
                    "Horizontal".lowercase(Locale.US)
                } else {
                    "Vertical".lowercase(Locale.US)
                }
            }
            // Example: page 10 of 40 gives 0.25, which handleOnLoadFinish later multiplies by the
            // page count again. With pageCount 0 and page 0, the float division gives NaN.
            val fraction = page * 1.0f / pdfView.pageCount
            val percentage = normalizeFraction(fraction)
            val readEnd: Long = System.currentTimeMillis() / 1_000L   // seconds
            // activeTheme is used as a ReaderLayout ordinal, and an index past the enum falls back
            // to Normal. syncBookState maps the name back to an ordinal.
            val themeName = ReaderLayout.values()
                .getOrElse(activeTheme) { ReaderLayout.Normal }.name

            val reading = Reading(
                lastPage = page,
                contentId = bId,
                progression = percentage,
                direction = pageDirection,
                displayRtl = if (horizontalReading) 1 else 0,
                chapterIndex = 0,
                chapterPosition = 0f,
                startReading = startTime,
                stopReading = readEnd,
                fileType = "pdf",
                theme = themeName
            )
            try {
                // runBlocking holds the main thread until the write finishes, so the record is
                // stored before onStop returns. A failure is printed, and the record is not saved.
                runBlocking { putReadingData(this@PdfActivity, reading) }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // Saved even when there is no bookId.
        setIntPref("elibrary-pdf-preference", "pref_pdf_active_theme", activeTheme)
        // Skipped in landscape so that the forced vertical mode does not overwrite the stored
        // direction.
        if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            setBooleanPref("elibrary-pdf-preference", "pref_pdf_direction", horizontalPaging)
        }
        // Cleared so that the next onResume starts a new reading session.
        readStartTime = 0L
        cancelAutoHide()
        super.onStop()
    }

    /**
     * Reads direction and theme from the preferences into fields and redraws the icons and theme.
     * It must run after settingsBinding exists, and its theme functions also call reloadPdfView.
     */
    fun loadPreferences() {
        val isLand =
            resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        horizontalPaging = getBooleanPref(
            "elibrary-pdf-preference",
            "pref_pdf_direction",
            true
        ) && !isLand
        activeTheme = getSharedPreferences("elibrary-pdf-preference", MODE_PRIVATE)
            .getInt("pref_pdf_active_theme", 0)
        if (horizontalPaging) {
            updateHorizontalIcons()
        } else {
            updateVerticalIcons()
        }
        when (activeTheme) {
            1 -> applySepiaTheme()
            2 -> applyBlueTheme()
            3 -> applyDarkTheme()
            else -> applyLightTheme()
        }
        // When the colorPrimary extra is given, it overrides the page-number colors that the theme
        // set above. A value Color.parseColor cannot read is printed, and the theme colors stay.
        val primary = colorPrimary
        if (primary != null) {
            try {
                val color = Color.parseColor(primary)
                settingsBinding.totalPageText.setTextColor(color)
                settingsBinding.currentPageText.setTextColor(color)
                settingsBinding.pageSeparatorText.setTextColor(color)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * SRC_ATOP paints the tint over the drawable's existing pixels, so icons change color but keep
     * their shape. Missing drawables are skipped.
     */
    fun tintControlIcons() {
        val tint: Int = when (activeTheme) {
            1 -> Color.parseColor("#A98852")
            2 -> Color.parseColor("#C8C8C8")
            3 -> Color.parseColor("#EEEEEE")
            else -> Color.parseColor("#1D252C")
        }
        val filter = PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP)
        with(settingsBinding) {
            bookmarkIcon.drawable?.colorFilter = filter
            backIcon.drawable?.colorFilter = filter
            settingsButton.drawable?.colorFilter = filter
            pageSeparatorText.setTextColor(tint)
            currentPageText.setTextColor(tint)
            totalPageText.setTextColor(tint)
        }
    }

    fun applyTheme(mode: Int) {
        // Set first because tintControlIcons, updateSeekBarTheme, getThemeTextColor and the icon
        // functions all read activeTheme.
        activeTheme = mode
        val color = when (mode) {
            1 -> Color.parseColor("#FFEBC6")   // sepia
            2 -> Color.parseColor("#0B1723")   // blue
            3 -> Color.parseColor("#1C1C1C")   // dark
            else -> Color.parseColor("#FFFFFF")   // light
        }

        setStatusBarColor2(color)
        // Themes 2 and 3 get applyDarkStatusBar, and themes 0 and 1 get applyLightStatusBar.
        if (mode > 1) {
            applyDarkStatusBar(this)
        } else {
            applyLightStatusBar(this)
        }
        settingsBinding.topBar.setBackgroundColor(color)
        settingsBinding.bottomBar.background?.colorFilter =
            PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)

        // A second color per theme, used for the panel backgrounds inside the overlay.
        val m = PorterDuff.Mode.SRC_ATOP
        val c = when (activeTheme) {
            1 -> Color.parseColor("#fff3de")   // sepia
            2 -> Color.parseColor("#18293b")   // blue
            3 -> Color.parseColor("#2a2a2a")   // dark
            else -> Color.parseColor("#F8F8F8")   // light
        }

        val filter = PorterDuffColorFilter(c, m)
        with(settingsBinding) {
            themeGroup.background?.colorFilter = filter
            themeLayout.background?.colorFilter = filter
            readModeLayout.background?.colorFilter = filter
            seekBarLayout.background?.colorFilter = filter
        }
        tintControlIcons()
        updateSeekBarTheme()
        try {
            if (horizontalPaging) {
                updateHorizontalIcons()
            } else {
                updateVerticalIcons()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Marks horizontal as selected by tinting its selected icon with getThemeTextColor. The
     * unselected vertical icon is tinted only for themes 2 and 3; for 0 and 1 it keeps the
     * drawable's own colors.
     */
    fun updateHorizontalIcons() {
        settingsBinding.horizontalModeButton.setImageDrawable(getDrawable(R.drawable.ic_horizontal_mode_selected))
        val arrowUpFilter =
            PorterDuffColorFilter(getThemeTextColor(), PorterDuff.Mode.SRC_ATOP)
        settingsBinding.horizontalModeButton.drawable?.colorFilter = arrowUpFilter
        settingsBinding.verticalModeButton.setImageDrawable(getDrawable(R.drawable.ic_vertical_mode_normal))
        if (activeTheme > 1) {
            val color = Color.parseColor(if (activeTheme == 2) "#0b1f33" else "#333333")
            val arrowDownFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            settingsBinding.verticalModeButton.drawable?.colorFilter = arrowDownFilter
        }
    }

    /**
     * Mirror of updateHorizontalIcons with the two buttons swapped.
     */
    fun updateVerticalIcons() {
        settingsBinding.verticalModeButton.setImageDrawable(getDrawable(R.drawable.ic_vertical_mode_selected))
        val arrowUpFilter =
            PorterDuffColorFilter(getThemeTextColor(), PorterDuff.Mode.SRC_ATOP)
        settingsBinding.verticalModeButton.drawable?.colorFilter = arrowUpFilter
        settingsBinding.horizontalModeButton.setImageDrawable(getDrawable(R.drawable.ic_horizontal_mode_normal))
        if (activeTheme > 1) {
            val color = Color.parseColor(if (activeTheme == 2) "#0b1f33" else "#333333")
            val arrowDownFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            settingsBinding.horizontalModeButton.drawable?.colorFilter = arrowDownFilter
        }
    }

    /**
     * Uses the same colors as the seek bar thumb, except that the blue and dark themes use white.
     */
    fun getThemeTextColor(): Int {
        return when (activeTheme) {
            1 -> Color.parseColor("#A98852")
            2 -> Color.parseColor("#FFFFFF")
            3 -> Color.parseColor("#FFFFFF")
            else -> Color.parseColor("#1D252C")
        }
    }

    /**
     * Resets all four buttons to their normal backgrounds, then marks one. Any unknown ID marks
     * the light button.
     */
    fun highlightThemeButton(buttonId: Int) {
        settingsBinding.apply {
            themeLightButton.setBackgroundResource(R.drawable.light_theme_button_normal)
            themeSepiaButton.setBackgroundResource(R.drawable.sepia_theme_button_normal)
            themeBlueButton.setBackgroundResource(R.drawable.blue_theme_button_normal)
            themeDarkButton.setBackgroundResource(R.drawable.dark_theme_button_normal)
            when (buttonId) {
                R.id.radio_theme_sepia -> themeSepiaButton.setBackgroundResource(R.drawable.sepia_theme_button_selected)
                R.id.radio_theme_blue -> themeBlueButton.setBackgroundResource(R.drawable.blue_theme_button_selected)
                R.id.radio_theme_dark -> themeDarkButton.setBackgroundResource(R.drawable.dark_theme_button_selected)
                else -> themeLightButton.setBackgroundResource(R.drawable.light_theme_button_selected)
            }
        }
    }

    /**
     * nightMode is set before applyTheme so that reloadPdfView passes it to the configurator. The
     * overlay is shown here, and handleOnLoadFinish keeps it visible after a load only for sepia
     * and blue.
     */
    fun applyBlueTheme() {
        themeKey = "setThemeBlue"
        nightMode = true
        applyTheme(2)
        highlightThemeButton(R.id.radio_theme_blue)
        val tintColor = Color.parseColor("#55072546")
        binding.overlayView.setBackgroundColor(tintColor)
        binding.overlayView.visibility = View.VISIBLE
        reloadPdfView()
    }

    /**
     * Same steps as applyBlueTheme with theme 3. After a load, handleOnLoadFinish hides the black
     * overlay again.
     */
    fun applyDarkTheme() {
        themeKey = "setThemeDark"
        nightMode = true
        applyTheme(3)
        highlightThemeButton(R.id.radio_theme_dark)
        binding.overlayView.setBackgroundColor(Color.BLACK)
        binding.overlayView.visibility = View.VISIBLE
        reloadPdfView()
    }

    /**
     * Theme 0 with nightMode off. After a load, handleOnLoadFinish hides the white overlay again.
     */
    fun applyLightTheme() {
        themeKey = "setThemeLight"
        nightMode = false
        applyTheme(0)
        highlightThemeButton(R.id.radio_theme_light)
        binding.overlayView.setBackgroundColor(Color.WHITE)
        binding.overlayView.visibility = View.VISIBLE
        reloadPdfView()
    }

    /**
     * Same steps as applyBlueTheme with theme 1 and nightMode off. The tinted overlay stays
     * visible after loads.
     */
    fun applySepiaTheme() {
        themeKey = "setThemeSepia"
        nightMode = false
        applyTheme(1)
        highlightThemeButton(R.id.radio_theme_sepia)
        val tintColor = Color.parseColor("#55EBBC67")
        binding.overlayView.setBackgroundColor(tintColor)
        binding.overlayView.visibility = View.VISIBLE
        reloadPdfView()
    }

    @SuppressLint("SetTextI18n")
    fun showCountdownDialog(activity: Context, totalMs: Int) {
        val builder = AlertDialog.Builder(activity)
        val inflater = LayoutInflater.from(activity)
        // totalMs is in milliseconds. Integer division drops any remainder, so 20500 ms counts
        // from 20.
        val totalSec = totalMs / 1000
        builder.setView(inflater.inflate(R.layout.dialog_pdf_countdown, null)).setCancelable(true)

        val dialog = builder.create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)

        // While popupShown is true, the dialog is built but not shown. An activity that is
        // finishing or destroyed returns before anything is posted.
        if (!popupShown) {
            if (isFinishing || isDestroyed) {
                return
            }
            dialog.show()
            popupShown = true
        }

        // Posted whether or not the dialog was shown above.
        Handler().postDelayed(DialogShownRunnable(1, this), 200L)

        val okButton = dialog.findViewById<Button>(R.id.dialog_button_ok)
        val negativeButton = dialog.findViewById<Button>(R.id.dialog_button_negative)
        val messageTextView = dialog.findViewById<TextView>(R.id.text_dialog_message)
        okButton?.text = "ปิด ($totalSec" + "s)"

        // Both drawables are cast to GradientDrawable; a resource of another type throws
        // ClassCastException.
        val getShape = getDrawable(R.drawable.dialog_button_filled) as GradientDrawable
        val shape = getDrawable(R.drawable.dialog_button_outline) as GradientDrawable

        getShape.setColor(Color.parseColor(primaryColorHex))
        negativeButton?.background = getShape
        okButton?.setTextColor(Color.parseColor(primaryColorHex))
        shape.setStroke(1, Color.parseColor(primaryColorHex))
        okButton?.background = shape

        val dialogLayout = dialog.findViewById<LinearLayout>(R.id.dialog_layout)
        dialogLayout?.setBackgroundResource(R.drawable.pdf_dialog_background)

        // The background is set to white first, then themeKey picks the text and background
        // colors. The else branch covers light and a key that was never set.
        dialogLayout?.let {
            val backgroundDrawable = it.background
            val gradientDrawable =
                if (backgroundDrawable is GradientDrawable) backgroundDrawable else null
            gradientDrawable?.setColor(Color.parseColor("#FFFFFF"))
            when (themeKey) {
                "setThemeBlue" -> {
                    messageTextView?.setTextColor(Color.parseColor("#C8C8C8"))
                    gradientDrawable?.setColor(Color.parseColor("#0B1723"))
                }

                "setThemeDark" -> {
                    messageTextView?.setTextColor(Color.parseColor("#EEEEEE"))
                    gradientDrawable?.setColor(Color.parseColor("#141414"))
                }

                "setThemeSepia" -> {
                    messageTextView?.setTextColor(Color.parseColor("#A98852"))
                    gradientDrawable?.setColor(Color.parseColor("#FFEBC6"))
                }

                else -> {
                    messageTextView?.setTextColor(Color.parseColor("#1D252C"))
                    gradientDrawable?.setColor(Color.parseColor("#FFFFFF"))
                }
            }
        }

        okButton?.setOnClickListener(DialogDismissListener(dialog, this))
        negativeButton?.setOnClickListener(DialogConfirmListener(dialog, this))

        // counts the close button label down once per second
        var remaining = totalSec
        val handler = Handler()
        // Example with totalMs 20000: the first run at 0.5 s shows 20, then 19 at 1.5 s, and so on
        // down to 1 at 19.5 s. At 20.5 s remaining is 0, the label keeps "1s" and the loop stops.
        handler.postDelayed(object : Runnable {
            override fun run() {
                val current = remaining
                if (current > 0) {
                    okButton?.text = "ปิด ($current" + "s)"
                    remaining--
                    handler.postDelayed(this, 1000L)
                    return
                }
                okButton?.text = "ปิด (1s)"
                handler.removeCallbacks(this)
            }
        }, 500L)

        // Fires after the full totalMs, for example at 20 s, just after the label has reached 1.
        Handler().postDelayed(DialogOrTaskRunnable(dialog, 0, this), totalMs.toLong())
    }

    /**
     * Copies the saved record into initialZoom, horizontalReading and the direction and theme
     * preferences. A failed read is printed and leaves everything unchanged.
     */
    fun syncBookState() {
        val bookId = bookId ?: return
        var reading: Reading? = null
        try {
            reading = runBlocking { getReadingData(this@PdfActivity, bookId) }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        if (reading != null) {
            initialZoom = reading.progression
            horizontalReading = reading.displayRtl == 1
            // Matches the saved direction against PageDirection names, ignoring case. No match
            // leaves the direction preference untouched.
            when (PageDirection.values().firstOrNull { it.name.equals(reading.direction, true) }) {
                PageDirection.Vertical -> setBooleanPref("elibrary-pdf-preference", "pref_pdf_direction", false)
                PageDirection.Horizontal -> setBooleanPref("elibrary-pdf-preference", "pref_pdf_direction", true)
                else -> Unit
            }
            try {
                // valueOf throws IllegalArgumentException for a name not in ReaderLayout,
                // which leaves the theme preference unchanged. Ordinals 1 to 3 are stored as they
                // are, and all others become 0.
                val themeIndex = ReaderLayout.valueOf(reading.theme).ordinal
                when (themeIndex) {
                    1 -> {
                        setIntPref("elibrary-pdf-preference", "pref_pdf_active_theme", 1)
                    }

                    2 -> {
                        setIntPref("elibrary-pdf-preference", "pref_pdf_active_theme", 2)
                    }

                    3 -> {
                        setIntPref("elibrary-pdf-preference", "pref_pdf_active_theme", 3)
                    }

                    else -> {
                        setIntPref("elibrary-pdf-preference", "pref_pdf_active_theme", 0)
                    }
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
    }

    fun handleOnLoadFinish(pages: Int) {
        val currentBinding = binding
        // The 700 ms wait runs on IO, and the UI work is switched back to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(700L)
            withContext(Dispatchers.Main) {
                // Example: progression 0.25 with 40 pages gives page 10. initialZoom -1 gives -40,
                // which is out of range, so no jump happens.
                val targetPage = (initialZoom * pages).roundToInt()
                pageCount = pages
                settingsBinding.totalPageText.text = pages.toString()
                settingsBinding.seekBar.setMax(pages.toFloat())
                settingsBinding.root.visibility = View.VISIBLE
                currentBinding.pdfView.visibility = View.VISIBLE
                loadFinished = true
                applyWindowInsets()
                // After a load, only sepia and blue keep the tinted overlay; all other themes hide
                // it.
                currentBinding.overlayView.visibility =
                    if (activeTheme != 1 && activeTheme != 2) View.GONE else View.VISIBLE
                // restore the saved reading position only on the first load
                if (pendingPageRestore) {
                    if (targetPage in 0..pages) {
                        currentBinding.pdfView.jumpTo(targetPage)
                    }
                    pendingPageRestore = false
                }
            }
        }
    }

    /**
     * Example: with 10 pages and currentPage 9, no jump happens and the last-page toast is shown
     * instead.
     */
    fun goToNextPage() {
        val v = binding.pdfView
        if (v.currentPage < v.pageCount - 1) {
            val next = v.currentPage + 1
            binding.pdfView.jumpTo(next)
            updatePageIndicator(next)
            return
        }
        showLastPageToast()
    }

    /**
     * After the jump, sums the heights of pages 0 through currentPage, read after jumpTo, and
     * moves so the end of that sum meets the view's bottom edge. Example: pages 1000 tall, view
     * height 800 and currentPage 2 give a sum of 3000 and a y offset of -2200.
     */
    fun goToPreviousPage() {
        val v = binding.pdfView
        if (v.currentPage > 0) {
            val prev = v.currentPage - 1
            binding.pdfView.jumpTo(prev)
            updatePageIndicator(prev)
            var pivotOffset = 0f
            // A null pdfFile counts each page as height 0.
            for (index in 0..v.currentPage) {
                val pdfFile = v.pdfFile
                val size = if (pdfFile == null) SizeF(0f, 0f) else pdfFile.getPageSize(index)
                pivotOffset += size.height
            }
            v.moveTo(v.currentXOffset, -pivotOffset + v.height)
            return
        }
        showFirstPageToast()
    }

    fun showFirstPageToast() {
        // Shows a toast only when firstPageToastEnabled is false and no toast from the last three
        // seconds is pending.
        if (!firstPageToastEnabled && firstPageToast == null) {
            val message = getString(R.string.pdf_first_page_reached)
            firstPageToast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
            firstPageToast?.show()
            CoroutineScope(Dispatchers.IO).launch {
                delay(3000L)
                withContext(Dispatchers.Main) { firstPageToast = null }
            }
        }
    }

    /**
     * Vertical mode scrolls one screen at a time inside the current page, with pivotOffset as that
     * page's bottom. Example: pages 1000 tall, view 400, page 0 at offset 0 moves to -400. Next,
     * remaining is 200, so it moves to -600. Then remaining is 0 and the next page follows.
     */
    fun scrollDownPage() {
        val currentBinding = binding
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val v = currentBinding.pdfView
                if (horizontalPaging) {
                    goToNextPage()
                } else {
                    var pivotOffset = 0f
                    for (index in 0..v.currentPage) {
                        val pdfFile = v.pdfFile
                        val size = if (pdfFile == null) SizeF(0f, 0f) else pdfFile.getPageSize(index)
                        pivotOffset += size.height
                    }
                    // True when a full screen of the current page still remains below the screen
                    // after this scroll.
                    if (-v.currentYOffset + v.height * 2 < pivotOffset) {
                        v.moveTo(v.currentXOffset, v.currentYOffset - v.height)
                        v.loadPages()
                    } else {
                        // remaining is the distance from the visible bottom to the page's bottom;
                        // scrolling by it lines the two up.
                        val remaining = pivotOffset - -v.currentYOffset - v.height
                        if (remaining > 0f) {
                            v.moveTo(v.currentXOffset, v.currentYOffset - remaining)
                            v.loadPages()
                        } else {
                            goToNextPage()
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Vertical mode scrolls up one screen inside the current page, with pivotOffset as that page's
     * top. Example: page 1, pages 1000 tall, view 400, offset -1600 moves to -1200. Next,
     * remaining is -200, so it moves to -1000. Then remaining is 0 and the previous page follows.
     */
    fun scrollUpPage() {
        val currentBinding = binding
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val v = currentBinding.pdfView
                if (horizontalPaging) {
                    goToPreviousPage()
                } else {
                    var pivotOffset = 0f
                    for (index in 0 until v.currentPage) {
                        val pdfFile = v.pdfFile
                        val size = if (pdfFile == null) SizeF(0f, 0f) else pdfFile.getPageSize(index)
                        pivotOffset += size.height
                    }
                    if (-v.currentYOffset - v.height > pivotOffset) {
                        v.moveTo(v.currentXOffset, v.currentYOffset + v.height)
                        v.loadPages()
                    } else {
                        // A negative remaining means the visible top is still below the page top.
                        // Subtracting it moves the offset to -pivotOffset, so the page top meets
                        // the view top.
                        val remaining = pivotOffset - -v.currentYOffset
                        if (remaining < 0f) {
                            v.moveTo(v.currentXOffset, v.currentYOffset - remaining)
                            v.loadPages()
                        } else {
                            goToPreviousPage()
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun reloadPdfView() {
        // Reloading after the activity has started finishing is skipped.
        if (isFinishing || isDestroyed) {
            return
        }
        val currentBinding = binding
        val configurator = pdfConfigurator ?: return
        // Reopens at the page currently shown, so changing the theme or direction keeps the
        // reading position.
        configurator.defaultPage(currentBinding.pdfView.currentPage)
        // right-to-left books are shown with the page order reversed
        val pages: IntArray = if (horizontalReading) {
            (pageCount - 1 downTo 0).toList().toIntArray()
        } else {
            (0 until pageCount).toList().toIntArray()
        }
        // Example: pageCount 4 reversed gives 3, 2, 1, 0. Before the first load, pageCount is 0
        // and both ranges are empty.
        configurator.pages(*pages.copyOf(pages.size))
        configurator.swipeHorizontal(horizontalPaging)
        configurator.pageSnap(horizontalPaging)
        configurator.autoSpacing(horizontalPaging)
        configurator.pageFling(horizontalPaging)
        configurator.nightMode(nightMode)
        configurator.onPageChange(PdfReloadListener(this))
        configurator.load()
    }

    fun cancelAutoHide() {
        // A null token removes every pending callback and message on uiHandler.
        uiHandler.removeCallbacksAndMessages(null)
    }

    fun setNightMode(city: Boolean) {
        // city picks the night or day bookmark icon; the tints, seek bar and mode icons are then
        // redrawn from activeTheme.
        if (city) {
            settingsBinding.bookmarkIcon.setImageResource(R.drawable.ic_pdf_bookmark_night)
        } else {
            settingsBinding.bookmarkIcon.setImageResource(R.drawable.ic_pdf_bookmark_day)
        }
        tintControlIcons()
        updateSeekBarTheme()
        try {
            if (horizontalPaging) {
                updateHorizontalIcons()
            } else {
                updateVerticalIcons()
            }
        } catch (a: Throwable) {
            a.printStackTrace()
        }
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
