/*
 * Runs the EPUB reading screen on top of R2EpubActivity. It starts a local server that serves the
 * book with ReadiumCSS styles, scripts and fonts, and it turns page and scroll events into
 * progress text, seek-bar state and a bookmark icon. A jump to a contents entry, a bookmark or a
 * read-aloud chapter either moves inside the loaded chapter through goToProgression and
 * scrollToAnchor, or stores its target in pendingAnchor or pendingProgress and switches the pager.
 * onPageLoaded counts page loads against maxAdvanceCount and applies that target once the count
 * matches. Touches, page changes and progression changes each cancel and repost the single timeout
 * on uiHandler.
 */
package com.melnetec.ebookreader.epub

import actions.DialogTryClickListener
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import ui.fonts.FontFamilyFragment
import kotlin.jvm.internal.FunctionAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.bookmark2.BookmarkViewModel
import app.bookmark2.BookmarkViewModelFactory
import app.bookmark2.deleteBookmark
import app.callbacks.BookProgressHandler
import app.callbacks.EpubResultHandler
import app.epub.BookmarkSaveCallback
import com.melnetec.ebookreader.R
import com.warkiz.widget.IndicatorSeekBar
import app.reader.ui.PageDirection
import app.reader.ui.ReaderLayout
import app.epub.DecreaseFirstSeekBarClickListener
import readingdata.getReadingData
import dialogs.DialogCloseClickListener
import app.extensions2.showToastFirstPage
import app.extensions2.hideMenu
import app.extensions2.handleDispatchKeyEvent
import app.extensions2.showToastLastPage
import app.extensions2.checkSnapPageOffset
import app.extensions2.saveReadingPosition
import app.extensions2.showMenu
import app.extensions2.currentPageFragment
import app.extensions2.getBooleanPref
import app.extensions2.showStartupPopup
import fontassets.FontLoader
import fonts.FontButtonClickListener
import footnote.FootnoteFragment
import footnote.ReloadFootnoteTask
import app.callbacks.PlaybackClickHandler
import handlers.LinkRelMatcher
import handlers.MenuIconClickListener
import handlers.PageRightClickListener
import app.callbacks.ViewClickListener
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.bookmark.EpubBookmark
import app.bookmark.Reading
import org.readium.r2.navigator.epub.R2EpubActivity
import org.readium.r2.streamer.server.Server
import org.readium.r2.navigator.pager.R2EpubPageFragment
import org.readium.r2.navigator.pager.R2PagerAdapter
import org.readium.r2.shared.Enumerable
import org.readium.r2.shared.Incremental
import org.readium.r2.shared.Injectable
import org.readium.r2.shared.Locations
import org.readium.r2.shared.Locator
import org.readium.r2.shared.ReadiumCSSName
import org.readium.r2.shared.Switchable
import app.toc.TocAndBookmarksFragment
import app.episodes.MenuActionClickListener
import reader.BookmarkButtonClickListener
import reader.BookmarkIconClickListener
import app.epub.ReaderFragmentClickListener
import app.epub.CountdownTicker
import app.epub.DeferredUpdateRunnable
import app.epub.DismissDialogRunnable
import app.epub.EpubSettings
import app.epub.FontSizeSettingListener
import reader.FootnotePopupRunnable
import app.epub.LeftHandToggleClickListener
import app.epub.LeftHandSwitchClickListener
import app.epub.LineHeightSettingListener
import app.epub.TextSpacingSettingListener
import app.epub.DisableScrollModeClickListener
import app.epub.ChangePageMarginClickListener
import app.epub.AlignTextLeftClickListener
import app.epub.RestoreReadingPositionAction
import reader.OverlayClickListener
import reader.PageLeftClickListener
import app.epub.PageSeekBarListener
import app.epub.EnableScrollModeClickListener
import app.epub.AdjustPageMarginClickListener
import app.epub.AlignTextRightClickListener
import app.epub.DeferredRefreshRunnable
import reader.SearchIconClickListener
import app.epub.ReaderServerState as ServerHolder
import reader.SettingsClickListener
import app.epub.DoNothingClickListener
import app.epub.ReaderThemeRadioListener
import app.epub.NavigateToChapterRunnable
import reader.TtsToggleClickListener
import search.SearchClickListener
import app.tts.TtsAudioController
import app.tts.TtsSettingsSheet
import app.tts.TtsEventListener
import app.tts.TtsViewModel
import app.tts.TtsViewModelFactory
import app.image.normalizeFraction
import app.image.showToast
import app.image.setStatusBarColor
import reader.applyDarkStatusBar
import reader.applyLightStatusBar
import reader.setupWindow
import widgets.SeekChangeAdapter
import java.io.IOException
import java.util.Scanner

class EpubActivity : R2EpubActivity(), FootnoteFragment.Listener, TocAndBookmarksFragment.Listener, TtsEventListener,
    FontFamilyFragment.FontFamilyListener {
    /**
     * Taken from the "publicationFileName" extra in onCreate. It keys the bookmark view model and
     * the read-aloud file name, and prepareTrack asserts it is non-null when it builds track ids.
     */
    @JvmField
    var publicationFileName: String? = null
    /**
     * Container that showFragment adds panels into and makes visible; stop() hides it again.
     */
    @JvmField
    var fragmentContainer: FrameLayout? = null
    /**
     * Chosen by the "checkDetectionEpub" extra. It picks the 30-minute DeferredUpdateRunnable in
     * scheduleTimeout instead of the 60-minute DeferredRefreshRunnable.
     */
    @JvmField
    var checkDetection = false
    @JvmField
    var headerLayout: RelativeLayout? = null
    @JvmField
    var primaryColor: String? = null
    @JvmField
    var toolbarLayout: RelativeLayout? = null
    /**
     * Set once the detection dialog has been shown. While it is true, showDetectionDialog does not
     * show another dialog and onResume does not restart the timeout.
     */
    @JvmField
    var showCountdown = false
    /** Set by the scroll-mode buttons: true while scroll mode is chosen. */
    @JvmField var helpShown = false
    /** Scroll offset of the page last seen by checkSnapPageOffset, in CSS pixels. */
    @JvmField var chapterPosition = 0f
    /** Part of a page width that checkSnapPageOffset last found the page off by (0..1). */
    @JvmField var pageFraction = 0f
    @JvmField
    var footerLayout: RelativeLayout? = null
    @JvmField
    var footnoteFragment: FootnoteFragment? = null
    @JvmField
    var leftPanelLayout: RelativeLayout? = null
    @JvmField var bookmarkFragment: TocAndBookmarksFragment? = null
    @JvmField
    var rightPanelLayout: RelativeLayout? = null
    /**
     * Expiry moment in epoch seconds, because checkExpiry compares it with
     * System.currentTimeMillis() / 1000. It is only consulted when checkExpire is set.
     */
    @JvmField
    var expireDate = 0L
    @JvmField
    var themeLayoutOne: LinearLayout? = null
    @JvmField
    var checkExpire = false
    @JvmField
    var themeLayoutTwo: LinearLayout? = null
    /**
     * Despite its name, onStop fills this with the line height as an Int and saves it with the
     * reading position.
     */
    @JvmField
    var savedFontSize = 0
    @JvmField
    var themeLayoutThree: LinearLayout? = null
    /**
     * Epoch seconds when the reader was last resumed from a stopped state. Zero means not yet
     * recorded: onResume fills it in and onStop resets it to zero after passing it to the save.
     */
    @JvmField
    var openTimeSeconds: Long = 0
    @JvmField
    var backgroundLayout: FrameLayout? = null
    /**
     * Toast that onPageChanged cancels and clears once progression is past zero.
     */
    @JvmField
    var pageToast: Toast? = null
    @JvmField
    var hintToast: Toast? = null
    /**
     * Kept across recreation through onSaveInstanceState, onRestoreInstanceState and the bundle
     * read in onCreate, all under the "language-not-supported" key.
     */
    @JvmField
    var unsupportedLanguage: String? = null
    @JvmField
    var themeGroup: RadioGroup? = null
    @JvmField
    var defaultThemeButton: RadioButton? = null
    @JvmField
    var sepiaThemeButton: RadioButton? = null
    @JvmField
    var touchX = 0f
    @JvmField
    var blueThemeButton: RadioButton? = null
    @JvmField
    var touchY = 0f
    @JvmField
    var darkThemeButton: RadioButton? = null
    /**
     * One-shot request that resetPendingScroll consumes: it clears the flag, then resets the
     * scroll position or returns the paged web view to its first page.
     */
    @JvmField
    var menuRestorePending = false
    @JvmField
    var zoomInButton: ImageButton? = null
    /**
     * Whole percent last computed by updateProgressText from progression, for example 0.237 gives
     * 24.
     */
    @JvmField
    var progressPercent = 0
    @JvmField
    var zoomOutButton: ImageButton? = null
    @JvmField
    var dialog: AlertDialog? = null
    @JvmField
    var prevPageButton: ImageButton? = null
    @JvmField
    var nextPageButton: ImageButton? = null
    @JvmField
    var settingsButton: ImageButton? = null
    @JvmField
    var ttsToggleButton: ImageButton? = null
    @JvmField
    var prevChapterButton: ImageButton? = null
    @JvmField
    var nextChapterButton: ImageButton? = null
    /**
     * Read from the "startup-popup-image" extra. onStart shows the popup once and then clears the
     * flag, so a later onStart does not show it again.
     */
    @JvmField
    var showStartupPopup = false
    @JvmField
    var previousTtsButton: ImageButton? = null
    @JvmField
    var nextTtsButton: ImageButton? = null
    @JvmField
    var pageSeekBar: IndicatorSeekBar? = null
    /**
     * Set when a contents jump goes to the chapter just before the current one.
     * progressionDidChange clears it on the first paged report of 0.0 and scrolls to pendingAnchor
     * at that point.
     */
    @JvmField
    var pendingChapterJump = false
    @JvmField
    var fontSizeSeekBar: IndicatorSeekBar? = null
    @JvmField
    var lineHeightSeekBar: IndicatorSeekBar? = null
    /**
     * Number of page loads seen since the last jump. onPageLoaded wraps it modulo maxAdvanceCount,
     * and onTocItemSelected and onStop reset it to zero.
     */
    @JvmField
    var pageCounter = 0
    @JvmField
    var pageMarginSeekBar: IndicatorSeekBar? = null
    @JvmField
    var pageLeftLabel: TextView? = null
    /**
     * 1-based page inside the current chapter in paged mode, set by onPageChanged and
     * goToProgression.
     */
    @JvmField var currentPage = 0
    @JvmField
    var pageRightLabel: TextView? = null
    @JvmField
    var totalPages = 0
    @JvmField
    var bookmarkIcon: ImageView? = null
    /**
     * Fraction read inside the current chapter, from 0 to 1. It is marked volatile because
     * JavaScript and coroutine callbacks write it as well as the main thread.
     */
    @Volatile @JvmField
    var progression = 0f
    @JvmField
    var searchIcon: ImageView? = null
    /**
     * Fraction of the chapter up to the end of the current page, so one page ahead of progression:
     * page 3 of 10 gives progression 0.2 and totalProgression 0.3.
     */
    @JvmField
    var totalProgression = 0f
    @JvmField
    var contentsIcon: ImageView? = null
    /**
     * Set while the user drags the page seek bar, so that onPageChanged does not move the thumb
     * under their finger.
     */
    @JvmField
    var seekBarDragging = false
    @JvmField
    var settingsIcon: ImageView? = null
    /**
     * While set, onPageChanged and progressionDidChange leave progression untouched.
     * PageLoadedCoroutine clears it before it scrolls to the stored position.
     */
    @JvmField
    var progressionLocked = false
    // Java callers read these fields through getters as well.
    fun getPublicationFileName(): String? = publicationFileName
    fun getProgression(): Float = progression
    fun getTotalProgression(): Float = totalProgression
    fun getFontSizeSeekBar(): IndicatorSeekBar? = fontSizeSeekBar
    @JvmField
    var progressText: TextView? = null
    /**
     * Fragment id, taken from a contents href, that waits for the target chapter to load.
     * scrollToAnchor clears it.
     */
    @JvmField
    var pendingAnchor: String? = null
    @JvmField
    var bookmarkButtonIcon: ImageView? = null
    lateinit var epubBookmarkVm: BookmarkViewModel
    @JvmField
    var menuIcon: ImageView? = null
    lateinit var speaker: TtsAudioController
    @JvmField
    var leftHandPrevButton: Button? = null
    lateinit var ttsVm: TtsViewModel
    @JvmField
    var leftHandNextButton: Button? = null
    @JvmField var ttsControls: TtsSettingsSheet? = null
    @JvmField
    var ttsButton: Button? = null
    lateinit var epubSettings: EpubSettings
    @JvmField
    var fontButton: ImageButton? = null
    @JvmField
    var contentsButton: ImageButton? = null
    @JvmField
    var bookmarkButton: ImageButton? = null
    @JvmField
    var searchButton: ImageButton? = null
    @JvmField
    var topBarLayout: LinearLayout? = null
    @JvmField
    var speakerEnabled = false
    @JvmField
    var bottomBarLayout: LinearLayout? = null
    /**
     * From the "book-advance-menu" extra. It makes the top and bottom bars visible, and toggleMenu
     * only shows the menu when it is set.
     */
    @JvmField
    var showAdvanceMenu = false
    @JvmField
    var settingsPanel: LinearLayout? = null
    /**
     * From the "book-four-theme" extra. When false, the sepia and blue theme buttons are hidden.
     */
    @JvmField
    var fourThemeEnabled = false
    @JvmField
    var overlayLayout: FrameLayout? = null
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. Only
     * the timeout runnables are posted here, because cancelTimeouts clears everything queued on
     * it.
     */
    @JvmField
    val uiHandler = Handler()
    /**
     * Delays in milliseconds: 3,600,000 is 60 minutes, 20,000 is 20 seconds and 1,800,000 is 30
     * minutes.
     */
    @JvmField
    val sessionCheckDelayMs = 3_600_000
    @JvmField
    val touchHideDelayMs = 20_000
    @JvmField
    val idleTimeoutMs = 1_800_000
    @JvmField
    val pageLoadDelayMs = 20_000
    /**
     * Chooses what the next toggleMenu call does: true shows the menu, false hides it. Each call
     * flips it, so it starts at true and the first onResume shows the menu.
     */
    @JvmField
    var speakerEnabledFlag = true
    /**
     * Position waiting for the next chapter load, from 0 to 1. A value of -1 means none is
     * pending; onBookmarkSelected sets it and PageLoadedCoroutine consumes it.
     */
    @JvmField
    var progressFloat = -1.0f
    /** The names PageLoadedCoroutine and the read-aloud controller use. */
    var pendingProgress: Float
        get() = progressFloat
        set(value) { progressFloat = value }
    val ttsViewModel: TtsViewModel get() = ttsVm
    fun scrollToProgression(progress: Float) = goToProgression(progress)
    fun loadBookmarkList() = refreshBookmarks()
    @JvmField
    var shouldLoadNext = true
    /**
     * How many onPageLoaded calls to wait before a stored anchor or position is applied.
     * onTocItemSelected sets it to 2 or 3 for far jumps.
     */
    @JvmField
    var maxAdvanceCount = 2
    val fonts: Array<String> by lazy { resources.getStringArray(R.array.fonts) }
    val textAlignment: Array<String> by lazy { resources.getStringArray(R.array.text_alignment) }
    /**
     * First language in the publication metadata, falling back to "th" when the book lists none.
     * It is passed to the read-aloud view model.
     */
    val language: String by lazy { publication.metadata.languages.firstOrNull() ?: "th" }
    val baseUrl: String by lazy { "http://127.0.0.1:" + ServerHolder.port + "/" + epubName }
    /**
     * Name of the applied theme method. showDetectionDialog picks the dialog colours from it, and
     * any other value falls back to the light palette.
     */
    @JvmField
    var currentTheme = ""
    /**
     * ARGB colour ints. applyThemeColors overwrites all three, and updateBookmarkIcon tints its
     * icon with textColor.
     */
    @JvmField
    var menuBackgroundColor = -3355444
    @JvmField
    var textColor = -16777216
    @JvmField
    var backgroundColor = -1
    /**
     * Lazily yields the fixed tag string from TagProvider.
     */
    val cachedValue by lazy(TagProvider)
    private val createdAtSeconds = System.currentTimeMillis() / 1000

    /**
     * Handles a contents entry: it splits off the anchor after the first "#", for example
     * "ch2.xhtml#sec1" gives "sec1", then scrolls within the current chapter or asks the pager for
     * the chapter and leaves the anchor to load handling.
     */
    fun onTocItemSelected(href: String) {
        var anchor: String? = null
        if (href.contains("#")) {
            val fragmentPart = href.substring(href.indexOf("#") + 1)
            anchor = fragmentPart.split("#").firstOrNull()
        }

        // Resets to the chapter start first, so a stale position from the previous chapter is not
        // applied.
        progression = 0f
        goToProgression(0f)

        // The target is already the loaded chapter, so no load event will follow and the anchor
        // must be applied now.
        if (currentHref() != null && href == currentHref()!!) {
            scrollToAnchor(anchor)
            refreshBookmarks()
            return
        }

        progression = 0f

        for ((idx, link) in publication.readingOrder.withIndex()) {
            // A reading-order link without an href stops the search for the rest of the list.
            val linkHref = link.href ?: break
            if (href == linkHref) {
                pendingAnchor = anchor
                val previousIndex = resourcePager.currentItem - 1
                var advanceCount = 3
                // Adjacent chapters go through the navigator's own backward and forward moves. The
                // backward case relies on pendingChapterJump, so the anchor is applied once the
                // new chapter reports progression 0.
                if (idx == previousIndex) {
                    pendingChapterJump = true
                    launch { goBackward(false) }
                } else if (idx == resourcePager.currentItem + 1) {
                    shouldLoadNext = true
                    launch { goForward(false) }
                } else {
                    pageCounter = 0
                    val pub = publication
                    val diff = idx - resourcePager.currentItem
                    try {
                        // Sets how many loads to wait for. A distance above 2 chapters needs 3,
                        // otherwise 2, and one fewer at the first or last chapter: from 1 to 5 in
                        // a long book gives 3, and from 3 to 0 gives 2.
                        val computedMax = if (Math.abs(diff) > 2) 3 else 2
                        advanceCount = if (idx != 0 && idx != pub.readingOrder.size - 1) {
                            computedMax
                        } else {
                            computedMax - 1
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    maxAdvanceCount = advanceCount
                    // Switches the pager without animation. onPageLoaded then counts loads up to
                    // maxAdvanceCount before applying pendingAnchor.
                    epubSettings.pager.setCurrentItem(idx, false)
                }
            }
        }

        refreshBookmarks()
    }

    @SuppressLint("SetTextI18n")
    fun showDetectionDialog(context: Context, durationMs: Int) {
        val builder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val seconds = durationMs / 1000
        var containerDrawable: GradientDrawable? = null

        builder.setView(inflater.inflate(R.layout.dialog_price, null)).setCancelable(true)

        val alertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(0))
        alertDialog.setCanceledOnTouchOutside(false)

        // The dialog is shown only once, and never on an activity that is finishing or destroyed.
        if (!showCountdown) {
            if (isFinishing || isDestroyed) {
                return
            }
            alertDialog.show()
            showCountdown = true
        }

        val priceBtn = alertDialog.findViewById<Button>(R.id.priceBtn)
        val tryBtn = alertDialog.findViewById<Button>(R.id.tryBtn)
        val priceText = alertDialog.findViewById<TextView>(R.id.priceText)

        priceBtn?.text = "ปิด (" + seconds + "s)"

        val radiusDrawable = getDrawable(R.drawable.button_radius) as GradientDrawable
        val borderDrawable = getDrawable(R.drawable.bg_price) as GradientDrawable

        // Color.parseColor throws IllegalArgumentException on an unparseable string, so
        // primaryColor must hold a valid colour such as the "#000000" default.
        val fillColor = primaryColor
        if (fillColor != null) {
            radiusDrawable.setColor(Color.parseColor(fillColor))
        }
        tryBtn?.background = radiusDrawable

        val textColorValue = primaryColor
        if (textColorValue != null && priceBtn != null) {
            priceBtn.setTextColor(Color.parseColor(textColorValue))
        }
        val strokeColor = primaryColor
        if (strokeColor != null) {
            borderDrawable.setStroke(1, Color.parseColor(strokeColor))
        }
        priceBtn?.background = borderDrawable

        val priceBoxContainerLayout = alertDialog.findViewById<LinearLayout>(R.id.priceBoxContainer)
        // The background is replaced before it is read, so containerDrawable only takes effect
        // when this resource inflates to a GradientDrawable.
        priceBoxContainerLayout?.setBackgroundResource(R.drawable.culate_responsive)
        if (priceBoxContainerLayout != null) {
            val background = priceBoxContainerLayout.background
            if (background is GradientDrawable) {
                containerDrawable = background
            }
            containerDrawable?.setColor(Color.parseColor("#FFFFFF"))
            when (currentTheme) {
                "setThemeSepia" -> {
                    priceText?.setTextColor(Color.parseColor("#A98852"))
                    containerDrawable?.setColor(Color.parseColor("#FFEBC6"))
                }
                "setThemeBlue" -> {
                    priceText?.setTextColor(Color.parseColor("#C8C8C8"))
                    containerDrawable?.setColor(Color.parseColor("#0B1723"))
                }
                "setThemeDark" -> {
                    priceText?.setTextColor(Color.parseColor("#EEEEEE"))
                    containerDrawable?.setColor(Color.parseColor("#141414"))
                }
                else -> {
                    priceText?.setTextColor(Color.parseColor("#1D252C"))
                    containerDrawable?.setColor(Color.parseColor("#FFFFFF"))
                }
            }
        }

        priceBtn?.setOnClickListener(DialogCloseClickListener(alertDialog, 2, this))
        tryBtn?.setOnClickListener(DialogTryClickListener(this, 1, alertDialog))

        // A boxed counter, so CountdownTicker can decrement the same value across repeated posts.
        val remainingSeconds = Ref.IntRef()
        remainingSeconds.element = seconds

        val handler = Handler()
        handler.postDelayed(CountdownTicker(remainingSeconds, priceBtn, handler), 500L)

        Handler().postDelayed(DismissDialogRunnable(alertDialog, this), durationMs.toLong())
    }

    /**
     * Shows a toast and finishes the activity once the current epoch second reaches expireDate. It
     * runs from onCreate and from every touch.
     */
    fun checkExpiry() {
        val currentTimeSeconds = System.currentTimeMillis() / 1000
        if (checkExpire && currentTimeSeconds >= expireDate) {
            showToast(this, "หนังสือหมดอายุแล้ว")
            finish()
        }
    }

    /**
     * Starts the panel's loading state, then deletes on the IO dispatcher in the view model's
     * scope. The deleteSucceeded observer set up in onCreate reacts to the result.
     */
    fun onBookmarkDeleted(bookmark: EpubBookmark) {
        bookmarkFragment?.startLoading {}
        val vm = epubBookmarkVm
        vm.viewModelScope.launch(Dispatchers.IO, block = { deleteBookmark(vm, bookmark) })
    }

    override fun currentLocator(): Locator {
        // Returns an empty locator with default Locations rather than the real position.
        return Locator(null, null, null, Locations())
    }

    /**
     * Posts one of two runnables on uiHandler: the 30-minute DeferredUpdateRunnable when
     * checkDetection is set, otherwise the 60-minute DeferredRefreshRunnable; each shows the
     * 20-second closing countdown. Callers pair it with
     * cancelTimeouts, so at most one stays pending.
     */
    fun scheduleTimeout() {
        val handler = uiHandler
        if (!checkDetection) {
            handler.postDelayed(DeferredRefreshRunnable(0, this), sessionCheckDelayMs.toLong())
            return
        }
        handler.postDelayed(DeferredUpdateRunnable(0, this), idleTimeoutMs.toLong())
    }

    /**
     * Posts the show or hide to the main dispatcher, then flips speakerEnabledFlag, so calls
     * alternate between showing and hiding.
     */
    fun toggleMenu() {
        if (speakerEnabledFlag) {
            val showResult = showAdvanceMenu
            CoroutineScope(Dispatchers.Main).launch { if (showResult) showMenu(this@EpubActivity) }
        } else {
            CoroutineScope(Dispatchers.Main).launch { hideMenu(false) }
        }
        speakerEnabledFlag = !speakerEnabledFlag
    }

    /**
     * Paged-mode page report. With pageIndex 3 and pageCount 10, progression becomes
     * normalizeFraction(0.2) and totalProgression normalizeFraction(0.3). It also updates the
     * text, the seek bar and the read-aloud page, checks the page offset, restarts the timeout and
     * asks for footnotes.
     */
    override fun onPageChanged(url: String, pageIndex: Int, pageCount: Int) {
        currentPage = pageIndex
        totalPages = pageCount

        if (!progressionLocked) {
            progression = normalizeFraction((pageIndex - 1) * 1.0f / pageCount)
        }
        // totalPages has just been set to pageCount, so this divides by the new count.
        totalProgression = normalizeFraction(pageIndex * 1.0f / totalPages)
        if (progression > 0f) {
            pageToast?.cancel()
            pageToast = null
        }
        if (epubSettings.isScrollMode()) {
            // In scroll mode, progressionDidChange owns the progress text, so this shows a
            // placeholder.
            progressText?.text = "0%"
        } else {
            updateProgressText()
        }
        val seekBar = pageSeekBar
        if (seekBar != null) {
            // Caps the tick marks at 50 so a long chapter does not crowd the bar. The range is 1
            // to pageCount, matching the 1-based pageIndex.
            seekBar.setTickCount(if (pageCount < 50) pageCount else 50)
            seekBar.setMin(1.0f)
            seekBar.setMax(pageCount.toFloat())
            if (!seekBarDragging) {
                seekBar.setProgress(pageIndex.toFloat())
            }
        }
        ttsVm.updatePage(publication.metadata.title(), currentChapterTitle(), url)
        CoroutineScope(Dispatchers.Main).launch { checkSnapPageOffset(pageIndex) }
        cancelTimeouts()
        scheduleTimeout()
        getFootnotes()
    }

    /**
     * A paged reader on the last page of a chapter sees the completed title instead of a
     * percentage; scroll mode always sees the percentage.
     */
    fun updateProgressText() {
        val isLastPage = currentPage == totalPages
        val isScrollMode = epubSettings.isScrollMode()
        progressPercent = (progression * 100).roundToInt()
        progressText?.text = if (isScrollMode || !isLastPage) "$progressPercent%" else getString(R.string.book_completed_title)
        updateBookmarkIcon(progressPercent)
    }

    /**
     * Shows a filled icon when a bookmark in the current chapter falls on the visible page, that
     * is percent <= bookmark percent < totalProgression percent. On page 3 of 10, percent is 20
     * and the current value is 30, so a bookmark at 0.25 (25) counts. Scroll mode leaves the icon
     * as it is.
     */
    fun updateBookmarkIcon(percent: Int) {
        if (!epubSettings.isScrollMode()) {
            val chapter = currentHref()
            val list = epubBookmarkVm.bookmarks.value
            val isBookmarked = list?.any {
                val currentPct = (totalProgression * 100).roundToInt()
                val bookmarkPct = (it.progression * 100).roundToInt()
                it.resourceHref == chapter && percent <= bookmarkPct && bookmarkPct < currentPct
            } ?: false
            if (isBookmarked) {
                bookmarkButtonIcon?.setImageResource(R.drawable.ic_bookmark_white_18dp)
                bookmarkButtonIcon?.setColorFilter(PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP))
            } else {
                bookmarkButtonIcon?.setImageResource(R.drawable.ic_bookmark_outline_white_18dp)
                bookmarkButtonIcon?.setColorFilter(PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP))
            }
        }
    }

    /**
     * Resume versus fresh start. If playback is marked as playing but the player is absent or
     * idle, it starts the player. Otherwise it points the view model at the current chapter and
     * clip, then plays if that track is available or shows the loading state while it is fetched.
     */
    override fun onReadingStarted() {
        if (ttsVm.isPlaying.value == true) {
            val spk = speaker
            val player = spk.player
            if (player == null || !player.isPlaying) {
                spk.player?.start()
                spk.ttsVm.setPlaying(true)
                return
            }
        } else {
            val vm = ttsVm
            val href = currentHref()
            if (href != null) {
                vm.setChapterHref(href)
            }
            vm.currentTrackId = vm.trackIdAt(vm.currentClipIndex())
            vm.setSpeaking(true)
            val vm2 = ttsVm
            val ident = vm2.currentTrackId
            val ok = if (ident != null) vm2.hasTrack(ident) else false
            if (ok) {
                ttsControls?.showReady()
                speaker.play()
                return
            }
            ttsControls?.showLoading()
        }
    }

    /**
     * Read-aloud skip to the previous chapter. It keeps the speaking state, resets to the first
     * clip, prepares that chapter's track, moves the pager back and rewinds to the start. Nothing
     * happens at the first chapter.
     */
    override fun onPreviousClicked() {
        val newIndex = resourcePager.currentItem - 1
        if (newIndex >= 0) {
            val isScrollMode = epubSettings.isScrollMode()
            // In paged mode, prevChapterButton is clicked before the move and nextChapterButton
            // after it, so each button's listener runs around the chapter change.
            if (!isScrollMode) prevChapterButton?.performClick()
            val wasSpeaking = ttsVm.isSpeaking.value ?: false
            if (wasSpeaking) {
                ttsControls?.showLoading()
            } else {
                ttsControls?.showReady()
            }
            speaker.stop()
            val vm1 = ttsVm
            vm1.chapterIndex.value = newIndex
            vm1.clipIndex.value = 0
            vm1.refreshClip()
            vm1.isReady.value = false
            vm1.setSpeaking(wasSpeaking)
            vm1.setPaused(false)
            // Looked up again from resourcePager because the move has not happened yet. A failed
            // lookup gives null and the chapter href is left as it was.
            val previousResourceHref: String? = try {
                val itemIndex = resourcePager.currentItem - 1
                if (itemIndex >= 0) {
                    publication.readingOrder[itemIndex].href
                } else {
                    null
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            if (previousResourceHref != null) {
                ttsVm.setChapterHref(previousResourceHref)
            }
            prepareTrack(newIndex, wasSpeaking)
            launch { goBackward(true) }
            goToProgression(0f)
            ttsVm.progress.value = 0f
            if (!isScrollMode) nextChapterButton?.performClick()
        }
    }

    override fun onChapterSelected(chapterPosition: String) {
        onTocItemSelected(chapterPosition)
    }

    override fun onBookmarkSelected(bookmark: EpubBookmark) {
        onBookmarkSelected(bookmark.resourceHref, bookmark.resourceType, bookmark.progression)
    }

    override fun onPositionSelected(chapterPosition: String, contentId: String, progress: Float) {
        onBookmarkSelected(chapterPosition, "", progress)
    }

    /** Back from the contents panel closes the panel, else the reader. */
    override fun onBackPressed() {
        // Removal is passed to startLoading as the action to run, rather than being done directly
        // here.
        if (bookmarkFragment?.isAdded == true) bookmarkFragment?.startLoading(AddReaderFragmentAction(this))
        else super.onBackPressed()
    }

    /** Back from the font list closes it. */
    override fun onBackPressed2() {
        supportFragmentManager.fragments.filterIsInstance<FontFamilyFragment>().forEach { AddContentFragmentAction(this, it)() }
    }

    override fun onSettingsClicked() {
        stop()
    }

    fun onTocPageRequested(href: String) {
        tocPage(href)
    }

    fun onShowBookmarks() {
        bookmarkButton?.performClick()
    }

    /**
     * Raises playback speed by 1 on each press, up to 4: 1 goes to 2, 3 goes to 4, and 4 stays at
     * 4 because anything at or above 4 is treated as 3 first. It does nothing while the player is
     * idle.
     */
    override fun onForwardClicked() {
        val spk = speaker
        val player = spk.player
        if (player != null && player.isPlaying) {
            val speed = player.playbackParams.speed
            val baseSpeed = if (speed >= 4.0f) 3.0f else speed
            player.playbackParams = player.playbackParams.setSpeed(baseSpeed + 1.0f)
            spk.speed = player.playbackParams.speed
        }
    }

    /**
     * Jumps the page to percent / 100, then starts read-aloud at the first clip whose end covers
     * that ratio. With 10 clips and 35, clip 3 is chosen, because 4/10 >= 0.35.
     */
    override fun seekTo(percent: Int) {
        speaker.stop()
        val ratio = percent / 100.0f
        goToProgression(ratio)
        val spk = speaker
        val clips = spk.ttsVm.clips()
        if (clips != null) {
            val targetIndex = (0..clips.size - 1).firstOrNull { (it + 1).toFloat() / clips.size >= ratio }
            if (targetIndex != null) {
                spk.ttsVm.setSpeaking(true)
                val vm3 = spk.ttsVm
                vm3.clipIndex.value = targetIndex
                vm3.refreshClip()
                val vm4 = spk.ttsVm
                vm4.currentTrackId = vm4.trackIdAt(targetIndex)
                val vm5 = spk.ttsVm
                val ident = vm5.currentTrackId
                val ok = if (ident != null) vm5.hasTrack(ident) else false
                if (ok) {
                    spk.play()
                    return
                }
                // The track is not yet available; only the speaking flag is set, so playback waits
                // for the track.
                spk.ttsVm.setSpeaking(true)
            }
        }
    }

    /**
     * Finds the index of the font in the fonts array, applies it, and sets fontOverride when the
     * index is above 0, so the first entry keeps the book's own fonts. Unknown names are ignored.
     * An open footnote is then reloaded on the IO dispatcher so it uses the new font.
     */
    override fun onFontSelected(fontName: String) {
        try {
            if (fonts.indexOf(fontName) >= 0) {
                val settings = epubSettings
                val index = fonts.indexOf(fontName)
                val registry = settings.userProperties
                val familyPref = registry.getByRef<Enumerable>("fontFamily")
                familyPref.index = index
                settings.updateEnumerable(familyPref)
                settings.updateViewCss("fontFamily")

                val overridePref = registry.getByRef<Switchable>("fontOverride")
                overridePref.on = index > 0
                // The override flag is written to preferences directly before applyUserSettings
                // runs.
                settings.preferences.edit().putBoolean(overridePref.ref, overridePref.on).apply()
                settings.applyUserSettings()
                settings.updateViewCss("fontOverride")
            }
            val fragment = footnoteFragment
            if (fragment != null && fragment.isShowing()) {
                val reloadCallback = FootnoteReloadCallback(this, fragment)
                val binding = fragment.binding!!
                (binding.progressBar as ProgressBar).visibility = View.VISIBLE
                CoroutineScope(Dispatchers.IO).launch(block = ReloadFootnoteTask(fragment, reloadCallback))
                return
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Goes to a bookmark. In the loaded chapter the move is immediate. Otherwise the fraction
     * waits in progressFloat and the pager switches, so PageLoadedCoroutine applies it after the
     * chapter loads.
     */
    fun onBookmarkSelected(href: String, type: String, fraction: Float) {
        for ((idx, link) in publication.readingOrder.withIndex()) {
            val linkHref = link.href
            if (linkHref != null && href == linkHref) {
                if (idx == resourcePager.currentItem) {
                    goToProgression(fraction)
                    refreshBookmarks()
                } else {
                    progressFloat = fraction
                    epubSettings.pager.setCurrentItem(idx, false)
                }
            }
        }
    }

    /**
     * Puts playback speed back to 1, and only while audio is playing.
     */
    override fun onRewindClicked() {
        val spk = speaker
        val player = spk.player
        if (player != null && player.isPlaying) {
            player.playbackParams = player.playbackParams.setSpeed(1.0f)
            spk.speed = player.playbackParams.speed
        }
    }

    /**
     * Always reports the key as consumed. The handling, including any fall-back to the superclass,
     * runs later on the main dispatcher.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val isScrollMode = epubSettings.isScrollMode()
        val superCall: () -> Unit = { super.dispatchKeyEvent(event) }
        CoroutineScope(Dispatchers.Main).launch { handleDispatchKeyEvent(event, isScrollMode, superCall) }
        return true
    }

    /**
     * Each touch restarts the timeout and checks expiry before the event reaches the views.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        cancelTimeouts()
        scheduleTimeout()
        checkExpiry()
        return super.dispatchTouchEvent(event)
    }

    /**
     * Hides the panel container, stops audio, and clears the current track and the paused state.
     */
    override fun stop() {
        fragmentContainer?.visibility = View.GONE
        speaker.stop()
        val vm = ttsVm
        vm.currentTrackId = null
        vm.setPaused(false)
    }

    override fun onFootnoteClosed() {
        val fn = footnoteFragment
        if (fn != null) {
            val tx = supportFragmentManager.beginTransaction()
            tx.remove(fn)
            tx.commit()
        }
    }

    fun onBookmarkClosed() {
        val bm = bookmarkFragment
        if (bm != null) {
            val tx = supportFragmentManager.beginTransaction()
            tx.remove(bm)
            tx.commit()
        }
    }

    /**
     * Read-aloud skip to the next chapter. It mirrors onPreviousClicked without the chapter-button
     * clicks or the rewind, and does nothing at the last chapter.
     */
    override fun onNextClicked() {
        val index = resourcePager.currentItem + 1
        if (index < publication.readingOrder.size) {
            val wasSpeaking = ttsVm.isSpeaking.value ?: false
            if (wasSpeaking) {
                ttsControls?.showLoading()
            } else {
                ttsControls?.showReady()
            }
            speaker.stop()
            val vm2 = ttsVm
            vm2.chapterIndex.value = index
            vm2.clipIndex.value = 0
            vm2.refreshClip()
            vm2.isReady.value = false
            vm2.setSpeaking(wasSpeaking)
            vm2.setPaused(false)
            val href: String? = try {
                val itemIndex = resourcePager.currentItem + 1
                if (itemIndex < publication.readingOrder.size) {
                    publication.readingOrder[itemIndex].href
                } else {
                    null
                }
            } catch (err: Throwable) {
                err.printStackTrace()
                null
            }
            if (href != null) {
                ttsVm.setChapterHref(href)
            }
            prepareTrack(index, wasSpeaking)
            launch { goForward(true) }
            ttsVm.progress.value = 0f
        }
    }

    /**
     * The bridge sends title and description joined by "/cut/". A payload that does not split into
     * exactly two parts is logged and dropped.
     */
    override fun onFootnoteActivated(payload: String) {
        val parts = payload.split("/cut/")
        if (parts.size == 2) {
            showFootnotePopup(parts[0], parts[1])
            return
        }
        Log.e("FootnoteActivated", "Invalid payload format: $payload")
    }

    fun refreshBookmarks() {
        bookmarkFragment?.startLoading(AddReaderFragmentAction(this))
    }

    /**
     * Does nothing unless menuRestorePending is set. Failures while reaching the page fragment are
     * swallowed.
     */
    fun resetPendingScroll() {
        if (menuRestorePending) {
            menuRestorePending = false
            if (epubSettings.isScrollMode()) {
                epubSettings.resetScroll()
                return
            }
            val settings = epubSettings
            try {
                val pagerAdapter = settings.pager.adapter as? R2PagerAdapter
                if (pagerAdapter != null) {
                    val visibleFragment = pagerAdapter.currentFragment
                    if (visibleFragment is R2EpubPageFragment) {
                        // Returns the paged web view to its first page without animation.
                        visibleFragment.webView.setCurrentItem(0, 0, false)
                        return
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }

    override fun toggleActionBar() {
        super.toggleActionBar()
        toggleMenu()
    }

    /**
     * Title of the first contents entry whose href equals the current chapter href. "-" is
     * returned when there is none, when it has no title, or on any error.
     */
    fun currentChapterTitle(): String {
        try {
            val item = publication.tableOfContents.firstOrNull { it.href == currentHref() }
            if (item != null) {
                val title = item.title
                if (title != null) {
                    return title
                }
            }
            return "-"
        } catch (err: Throwable) {
            err.printStackTrace()
        }
        return "-"
    }

    /**
     * Returns null when the current index is outside publication.readingOrder or when anything throws.
     */
    /** Id under which the book's reading records are stored: its file name. */
    fun contentId(): String = epubName

    /**
     * Reading-order href at the pager's current item. onTocItemSelected, updateBookmarkIcon and
     * the read-aloud updates compare against it or send it on.
     */
    fun currentHref(): String? {
        return try {
            publication.readingOrder[resourcePager.currentItem].href
        } catch (err: Throwable) {
            err.printStackTrace()
            null
        }
    }

    override fun onReadingPaused() {
        val spk = speaker
        val player = spk.player
        if (player != null && player.isPlaying) {
            spk.player?.pause()
            spk.ttsVm.setPlaying(false)
        }
        ttsVm.setPaused(true)
    }

    /**
     * Waits 500 ms, presumably for the page script to be ready, then calls showFootnote() in the
     * current page. The try only covers starting the coroutine.
     */
    fun getFootnotes() {
        try {
            lifecycleScope.launch {
                delay(500L)
                val fragment = this@EpubActivity.currentPageFragment
                fragment?.webView?.runJavaScript("showFootnote()") { }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the page script for the position of the element with this id and moves there. A result
     * that is not a number or lies outside 0..1 (NaN fails both checks) moves to the chapter
     * start, as does an empty or null anchor.
     */
    fun scrollToAnchor(anchor: String?) {
        if (anchor != null && anchor.length != 0) {
            progression = 0.0f
            val fragment = currentPageFragment
            if (fragment != null) {
                // Escape the anchor so it stays a plain JavaScript string literal
                val safeAnchor = anchor.replace("\\", "\\\\").replace("'", "\\'")
                fragment.webView.runJavaScript("findElementIdPosition('$safeAnchor')") { expectPos ->
                    val number = expectPos.toFloatOrNull()
                    if (number != null) {
                        val value = number.toDouble()
                        if ((if (!(0.0 <= value) || !(value <= 1.0)) null else number) != null) {
                            goToProgression(number)
                        } else {
                            goToProgression(0f)
                        }
                    } else {
                        goToProgression(0f)
                    }
                    Unit
                }
            }
        } else {
            goToProgression(0f)
        }
        // Cleared as soon as the request is sent, before the script answers, so a second load
        // event does not apply it again.
        pendingAnchor = null
    }

    /**
     * Writes display preferences from the stored book settings into preferences. In onCreate this runs
     * before EpubSettings is built over the same preferences.
     */
    fun loadBookSettings() {
        try {
            val bookPath = epubName
            var bookSettings: Reading? = null
            try {
                // Blocks the calling thread until getReadingData finishes. A failure leaves
                // bookSettings null, and the defaults below are written.
                bookSettings = runBlocking(EmptyCoroutineContext) { getReadingData(this@EpubActivity, bookPath) }
            } catch (error: Throwable) {
                error.printStackTrace()
            }
            val editor = preferences.edit()
            // Defaults used when the stored values are missing or out of range: font size 160,
            // line height 2.
            var fontSize = 160f
            var lineHeight = 2f
            if (bookSettings != null) {
                val size = bookSettings.fontSize
                if (size > 0) {
                    val sizeValue = size.toFloat()
                    // Sizes outside 80..280 keep the default of 160.
                    if (!(sizeValue < 80f) && !(sizeValue > 280f)) {
                        fontSize = sizeValue
                    }
                }
                if (bookSettings.lineHeight > 0) {
                    // Stored steps become a multiplier: 4 gives (4 + 4) * 0.25 = 2.0 and 2 gives
                    // 1.5.
                    lineHeight = (bookSettings.lineHeight + 4) * 0.25f
                }
                // Same quarter steps: a stored 4 gives 1.0, and 0 or less gives 1.
                val margins = if (bookSettings.pageMargin > 0) bookSettings.pageMargin * 0.25f else 1f
                editor.putFloat("fontSize", fontSize)
                editor.putFloat("lineHeight", lineHeight)
                editor.putFloat("pageMargins", margins)
                val fontIdx = fonts.indexOf(bookSettings.fontName)
                // An unknown font name maps to index 0.
                editor.putInt("fontFamily", if (fontIdx < 0) 0 else fontIdx)
                editor.putInt("textAlign", bookSettings.pageSpacing)
                // An unknown theme name falls back to ReaderLayout.Normal.
                val mode = try {
                    ReaderLayout.valueOf(bookSettings.theme)
                } catch (error: IllegalArgumentException) {
                    ReaderLayout.Normal
                }
                editor.putInt(
                    "appearance",
                    when (mode.ordinal) {
                        0 -> 0
                        1 -> 1
                        2 -> 2
                        3 -> 3
                        else -> throw NoWhenBranchMatchedException()
                    }
                )
                // Case-insensitive match on the vertical direction name turns on scroll mode.
                editor.putBoolean("scroll", bookSettings.direction.equals(PageDirection.Vertical.name, true))
            } else {
                editor.putFloat("fontSize", 160f)
                editor.putFloat("lineHeight", 2f)
                editor.putFloat("pageMargins", 1f)
                editor.putInt("fontFamily", 0)
                editor.putInt("textAlign", 1)
                editor.putInt("appearance", 0)
                editor.putBoolean("scroll", false)
            }
            editor.apply()
        } catch (error: Throwable) {
            error.printStackTrace()
        }
    }

    /**
     * Order matters: views are looked up first, loadBookSettings writes preferences before
     * EpubSettings reads them, and the view models exist before listeners that use them are
     * attached. The server starts before the read-aloud controller is created, and the timeout is
     * armed last.
     */
    override fun onCreate(bundle: Bundle?) {
        window.setFlags(8192, 8192)
        super.onCreate(bundle)
        supportActionBar?.hide()
        setupWindow(this)
        allowToggleActionBar = false
        activity = this
        supportActionBar?.hide()
        themeGroup = findViewById(R.id.themeGroup)
        defaultThemeButton = findViewById(R.id.setDefaultTheme)
        sepiaThemeButton = findViewById(R.id.setSepiaTheme)
        blueThemeButton = findViewById(R.id.setBlueTheme)
        darkThemeButton = findViewById(R.id.setDarkTheme)
        zoomInButton = findViewById(R.id.settingPageZoomIn)
        zoomOutButton = findViewById(R.id.settingPageZoomOut)
        prevPageButton = findViewById(R.id.settingPageLeft)
        nextPageButton = findViewById(R.id.settingPageRight)
        settingsButton = findViewById(R.id.imageButton5)
        ttsToggleButton = findViewById(R.id.playTTS)
        prevChapterButton = findViewById(R.id.previousChapter)
        nextChapterButton = findViewById(R.id.nextChapter)
        previousTtsButton = findViewById(R.id.skipPreviousTTS)
        nextTtsButton = findViewById(R.id.skipNextTTS)
        pageSeekBar = findViewById(R.id.seekBarLayout)
        fontSizeSeekBar = findViewById(R.id.seekBarFontContinuous)
        lineHeightSeekBar = findViewById(R.id.seekBarContinuous)
        pageMarginSeekBar = findViewById(R.id.seekBarContinuousMargin)
        pageLeftLabel = findViewById(R.id.pageLeft)
        pageRightLabel = findViewById(R.id.pageRight)
        bookmarkIcon = findViewById(R.id.bookmarkImage)
        searchIcon = findViewById(R.id.searchImage)
        contentsIcon = findViewById(R.id.DrawerImageAs)
        settingsIcon = findViewById(R.id.settingImageAs)
        progressText = findViewById(R.id.progressText)
        bookmarkButtonIcon = findViewById(R.id.bookmark)
        menuIcon = findViewById(R.id.menu)
        leftHandPrevButton = findViewById(R.id.settingPageLeftHanded)
        leftHandNextButton = findViewById(R.id.settingPageRightHanded)
        ttsButton = findViewById(R.id.playTtsButton)
        fontButton = findViewById(R.id.fontButton)
        contentsButton = findViewById(R.id.DrawerButton)
        bookmarkButton = findViewById(R.id.BookMarkButton)
        searchButton = findViewById(R.id.SearchButton)
        topBarLayout = findViewById(R.id.TopBar)
        bottomBarLayout = findViewById(R.id.BottomBar)
        settingsPanel = findViewById(R.id.settingContainer)
        overlayLayout = findViewById(R.id.epubBackgroundOverlay)
        fragmentContainer = findViewById(R.id.bottomLayout)
        headerLayout = findViewById(R.id.headrLayout)
        toolbarLayout = findViewById(R.id.IncludePanelHeader)
        footerLayout = findViewById(R.id.mainLayout)
        leftPanelLayout = findViewById(R.id.leftPanelHeader)
        rightPanelLayout = findViewById(R.id.rightPanelHeader)
        themeLayoutOne = findViewById(R.id.settingPageTheme1)
        themeLayoutTwo = findViewById(R.id.settingPageTheme2)
        themeLayoutThree = findViewById(R.id.settingPageTheme3)
        backgroundLayout = findViewById(R.id.epubBackground)
        loadBookSettings()
        val context = applicationContext
        val sharedPreferences = preferences
        val pager = resourcePager
        val fontList = ArrayList(fonts.asList())
        val alignList = ArrayList(textAlignment.asList())
        val settings = EpubSettings(context, sharedPreferences, pager, fontList, alignList)
        epubSettings = settings

        try {
            var lineHeight = settings.lineHeight()
            if (lineHeight > epubSettings.lineHeight()) {
                while (lineHeight > epubSettings.lineHeight()) {
                    val prefs = epubSettings
                    val preference = prefs.properties.getByRef<Incremental>("lineHeight")
                    preference.increment()
                    prefs.updateIncremental(preference)
                    prefs.updateViewCss("lineHeight")
                    lineHeight = epubSettings.lineHeight()
                }
            } else {
                while (lineHeight < epubSettings.lineHeight()) {
                    val prefs = epubSettings
                    val preference = prefs.properties.getByRef<Incremental>("lineHeight")
                    preference.decrement()
                    prefs.updateIncremental(preference)
                    prefs.updateViewCss("lineHeight")
                    lineHeight = epubSettings.lineHeight()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        var coverImageUrl: String? = null
        val option = intent?.extras
        if (option != null) {
            // Intent extras configure menus, themes, detection, colours and expiry. Missing keys
            // keep the defaults given here.
            showAdvanceMenu = option.getBoolean("book-advance-menu", false)
            showStartupPopup = option.getBoolean("startup-popup-image", false)
            fourThemeEnabled = option.getBoolean("book-four-theme", false)
            publicationFileName = option.getString("publicationFileName", "")
            checkDetection = option.getBoolean("checkDetectionEpub", false)
            primaryColor = option.getString("getColorPrimaryEpub", "#000000")
            expireDate = option.getLong("expire-date", 0L)
            checkExpire = option.getBoolean("check-expire-ebook", false)
            coverImageUrl = option.getString("book-cover-image")
            // Without a cover extra, the URL is built from the port stored for this book and the
            // publication's link matched as "cover". Any failure leaves it null, and the
            // read-aloud view model then gets an empty string.
            if (coverImageUrl == null) {
                coverImageUrl = try {
                    val prefs = preferences
                    val bookId = publicationIdentifier
                    val portString = prefs.getString("$bookId-publicationPort", "0")
                    val port = portString?.toInt()
                    val coverItem = publication.linkWithPredicate(LinkRelMatcher(1, "cover"))
                    val href = coverItem?.href
                    if (coverItem != null && href != null) {
                        val path = epubName
                        "http://127.0.0.1:" + port + "/" + path + href
                    } else {
                        null
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    null
                }
            }
        }

        if (bundle != null) {
            val savedLanguage = bundle.getString("language-not-supported")
            if (savedLanguage != null) {
                unsupportedLanguage = savedLanguage
            }
        }
        // A missing file name keys the bookmark view model with an empty string.
        val factory = BookmarkViewModelFactory(application, publicationFileName ?: "")
        val bookmarkVm = ViewModelProvider(this, factory).get(BookmarkViewModel::class.java)
        // Bookmark list, insert and delete results are each handled by a callback wrapped in
        // EpubFunctionObserver.
        bookmarkVm.bookmarks.observe(this, EpubFunctionObserver(BookProgressHandler(1, this)))
        bookmarkVm.insertSucceeded.observe(this, EpubFunctionObserver(EpubResultHandler(1, this)))
        bookmarkVm.deleteSucceeded.observe(this, EpubFunctionObserver(BookmarkSaveCallback(this)))
        epubBookmarkVm = bookmarkVm

        val ttsFactory = TtsViewModelFactory()
        val tts = ViewModelProvider(this, ttsFactory).get(TtsViewModel::class.java)
        ttsVm = tts
        tts.listener = this
        tts.coverUrl = coverImageUrl ?: ""
        tts.language = language
        ttsVm.baseUrl = baseUrl
        val fileName = publicationFileName
        if (fileName != null) {
            ttsVm.fileName.value = fileName
        }
        val advanceMenuVisible = if (showAdvanceMenu) View.VISIBLE else View.GONE
        topBarLayout?.visibility = advanceMenuVisible
        bottomBarLayout?.visibility = advanceMenuVisible
        overlayLayout?.setOnClickListener(OverlayClickListener(this))

        zoomInButton?.setOnClickListener(ViewClickListener(2, this))
        zoomOutButton?.setOnClickListener(DecreaseFirstSeekBarClickListener(this))
        prevPageButton?.setOnClickListener(AdjustPageMarginClickListener(this, 0))
        nextPageButton?.setOnClickListener(ChangePageMarginClickListener(this))

        themeGroup?.setOnCheckedChangeListener(ReaderThemeRadioListener(this))
        contentsButton?.setOnClickListener(ReaderFragmentClickListener(this, 0))
        fontButton?.setOnClickListener(FontButtonClickListener(this, 1))
        ttsToggleButton?.setOnClickListener(TtsToggleClickListener(0, this))
        settingsButton?.setOnClickListener(SettingsClickListener(this))
        prevChapterButton?.setOnClickListener(EnableScrollModeClickListener(this))
        nextChapterButton?.setOnClickListener(DisableScrollModeClickListener(this))
        nextTtsButton?.setOnClickListener(AlignTextLeftClickListener(this))
        previousTtsButton?.setOnClickListener(AlignTextRightClickListener(this))
        pageLeftLabel?.setOnClickListener(PageLeftClickListener(this))
        pageRightLabel?.setOnClickListener(PageRightClickListener(2, this))

        fontSizeSeekBar?.setProgress(epubSettings.fontSize().toFloat())
        fontSizeSeekBar?.setOnSeekChangeListener(SeekChangeAdapter(FontSizeSettingListener(this)))
        bookmarkIcon?.setOnClickListener(BookmarkIconClickListener(this))
        searchIcon?.setOnClickListener(SearchIconClickListener(this))

        lineHeightSeekBar?.setProgress(epubSettings.lineHeight())
        lineHeightSeekBar?.setOnSeekChangeListener(SeekChangeAdapter(LineHeightSettingListener(this)))

        // The margin seek bar works in half-steps of 0.25: a stored 1.0 gives 1.0 / 0.25 / 2 = 2.
        pageMarginSeekBar?.setProgress((epubSettings.properties.getByRef<Incremental>("pageMargins")).value / 0.25f / 2.0f)
        pageMarginSeekBar?.setOnSeekChangeListener(SeekChangeAdapter(TextSpacingSettingListener(this)))

        pageSeekBar?.setOnSeekChangeListener(SeekChangeAdapter(PageSeekBarListener(this)))

        searchButton?.setOnClickListener(SearchClickListener(1, this))
        settingsPanel?.setOnClickListener(DoNothingClickListener(this))

        bookmarkButtonIcon?.setOnClickListener(PlaybackClickHandler(this, 1))
        menuIcon?.setOnClickListener(MenuIconClickListener(1, this))

        ttsButton?.setOnClickListener(MenuActionClickListener(1, this))
        bookmarkButton?.setOnClickListener(BookmarkButtonClickListener(this, 0))

        // Left-handed page buttons follow the "pref_left_hand_user" preference.
        if (getBooleanPref("elibrary-epub-preference", "pref_left_hand_user", false)) {
            leftHandNextButton?.visibility = View.VISIBLE
            leftHandPrevButton?.visibility = View.VISIBLE
        } else {
            leftHandNextButton?.visibility = View.GONE
            leftHandPrevButton?.visibility = View.GONE
        }

        leftHandNextButton?.setOnClickListener(LeftHandToggleClickListener(this, 0))
        leftHandPrevButton?.setOnClickListener(LeftHandSwitchClickListener(this))
        startServer()
        speaker = TtsAudioController(this, this)

        val extraThemeVisibility = if (fourThemeEnabled) View.VISIBLE else View.GONE
        sepiaThemeButton?.visibility = extraThemeVisibility
        blueThemeButton?.visibility = extraThemeVisibility
        cancelTimeouts()
        scheduleTimeout()
        checkExpiry()
    }

    /**
     * Stops audio and the shared server, and clears the holder so the next startServer creates a
     * fresh one.
     */
    override fun onDestroy() {
        speaker.stop()
        val server = ServerHolder.server
        if (server != null && server.isAlive) {
            ServerHolder.server?.stop()
            ServerHolder.server = null
        }
        super.onDestroy()
    }

    /**
     * No timeout fires while the reader is in the background; onResume re-arms it.
     */
    override fun onPause() {
        super.onPause()
        cancelTimeouts()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val restored = savedInstanceState.getString("language-not-supported")
        if (restored != null) {
            unsupportedLanguage = restored
        }
    }

    override fun onResume() {
        super.onResume()
        // Zero means this is the first resume since onCreate or onStop, so the open time is
        // recorded and the menu toggled once.
        if (openTimeSeconds == 0L) {
            openTimeSeconds = System.currentTimeMillis() / 1000L
            toggleMenu()
        }
        if (!showCountdown) {
            cancelTimeouts()
            scheduleTimeout()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("language-not-supported", unsupportedLanguage)
    }

    override fun onStart() {
        super.onStart()
        lifecycleScope.launch { RestoreReadingPositionAction(this@EpubActivity)() }

        // check() fires the group's change listener, which applies the stored appearance: 1 sepia,
        // 2 blue, 3 dark, anything else light.
        when (epubSettings.appearance()) {
            1 -> themeGroup?.check(R.id.setSepiaTheme)
            2 -> themeGroup?.check(R.id.setBlueTheme)
            3 -> themeGroup?.check(R.id.setDarkTheme)
            else -> themeGroup?.check(R.id.setDefaultTheme)
        }

        // After one second the mode and alignment buttons are clicked so their listeners reapply
        // the stored scroll and layout settings. Failures are only printed.
        lifecycleScope.launch {
            delay(1000L)
            val activity = this@EpubActivity
            try {
                if (activity.epubSettings.isScrollMode()) {
                    activity.prevChapterButton?.performClick()
                } else {
                    activity.nextChapterButton?.performClick()
                }
                if (activity.epubSettings.pageLayout() == 0) {
                    activity.nextTtsButton?.performClick()
                } else {
                    activity.previousTtsButton?.performClick()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        if (showStartupPopup) {
            showStartupPopup(this)
            showStartupPopup = false
        }
        val scaledProgression = (progression * 100).roundToInt()
        // Only a valid percentage updates the bookmark icon.
        if (scaledProgression in 0..100) {
            updateBookmarkIcon(scaledProgression)
        }
    }

    /**
     * Values are copied into locals before the IO save starts, because openTimeSeconds and
     * pageCounter are reset just below while the save may still be running.
     */
    override fun onStop() {
        savedFontSize = epubSettings.lineHeight().toInt()
        val settings = epubSettings
        val currentProgression = progression
        val savedLineHeight = savedFontSize
        val startTime = openTimeSeconds
        val currentPageIndex = resourcePager.currentItem
        val spineItem = publication.readingOrder.getOrNull(currentPageIndex)
        if (spineItem != null) {
            val bookRef = spineItem.href
            val href = bookRef ?: ""
            // Chapter-level position, for example chapter index 2 of 10 gives 0.2.
            val pageProgression = currentPageIndex * 1.0f / publication.readingOrder.size
            lifecycleScope.launch(
                Dispatchers.IO,
                block = { saveReadingPosition(settings, currentPageIndex, currentProgression, pageProgression, href, savedLineHeight, startTime) }
            )
        }
        // Reloads the stored settings into preferences.
        loadBookSettings()
        pageCounter = 0
        openTimeSeconds = 0L
        cancelTimeouts()
        super.onStop()
    }

    /**
     * Builds the first clip's id from the file name, the chapter index padded to 3 digits and a
     * fixed clip number of 0000: file "book" and index 7 give "tts_book-007-0000". A present track
     * plays if requested; a missing one is downloaded with true as the second argument.
     */
    fun prepareTrack(pageIndex: Int, startPlayback: Boolean) {
        val fileName = publicationFileName!!
        val trackId = "tts_" + "$fileName-" + pageIndex.toString().padStart(3, '0') + "-" + 0.toString().padStart(4, '0')
        val vm = ttsVm
        vm.currentTrackId = trackId
        if (vm.hasTrack(trackId)) {
            if (startPlayback) {
                speaker.play()
            }
            return
        }
        val vm2 = ttsVm
        vm2.download(vm2.currentTrackId!!, true)
    }

    /**
     * Adds the fragment to the bottomLayout container and shows it. toggleMenu runs only when
     * speakerEnabledFlag is true, so its next action is to show the menu.
     */
    fun showFragment(frag: Fragment) {
        val tx = supportFragmentManager.beginTransaction()
        tx.add(R.id.bottomLayout, frag, null)
        tx.commit()
        if (speakerEnabledFlag) {
            toggleMenu()
        }
        fragmentContainer?.visibility = View.VISIBLE
    }

    override fun onPageLoaded() {
        getFootnotes()
        // Counts loads modulo maxAdvanceCount. With 3 the counter goes 1, 2, 3 (act), then 4 wraps
        // to 1. With 2 it goes 1, 2 (act), then 3 wraps to 1.
        val next = pageCounter + 1
        pageCounter = next
        val maxCount = maxAdvanceCount
        if (next > maxCount) {
            pageCounter = next % maxCount
        }
        // On a load that does not complete the count, only scroll mode resets its pending scroll.
        if (pageCounter != maxCount) {
            if (epubSettings.isScrollMode()) {
                resetPendingScroll()
            }
            return
        }
        val anchor = pendingAnchor
        if (anchor != null) {
            scrollToAnchor(anchor)
        } else {
            // Waits 800 ms off the main thread, then applies any pending position on the main
            // thread through PageLoadedCoroutine.
            CoroutineScope(Dispatchers.IO).launch {
                delay(800L)
                withContext(Dispatchers.Main) { PageLoadedCoroutine(this@EpubActivity).pageLoaded() }
            }
        }
        resetPendingScroll()
    }

    /**
     * Clears every runnable and message queued on uiHandler, not only the timeout.
     */
    fun cancelTimeouts() {
        uiHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Moves inside the current chapter. Values outside 0..1 are ignored, and so is a missing page
     * fragment. Scroll mode scrolls directly; paged mode first asks the page for its page count.
     */
    fun goToProgression(progress: Float) {
        val value = progress.toDouble()
        if (0.0 <= value && value <= 1.0) {
            val nav = currentPageFragment
            if (nav != null) {
                val controller = nav.webView
                if (epubSettings.isScrollMode()) {
                    controller.scrollToPosition(value)
                    return
                }
                controller.runJavaScript("computeChapterTotalPage()") { raw ->
                    try {
                        totalPages = raw.toDouble().roundToInt()
                        // With 10 pages and progress 0.34, round(3.4) + 1 gives page 4 and
                        // progression 0.3. Progress 1.0 gives 11, which is clamped to 10.
                        currentPage = ((progress * totalPages).roundToInt() + 1).coerceAtMost(totalPages).coerceAtLeast(1)
                        progression = normalizeFraction((currentPage - 1) * 1.0f / totalPages)
                        updateProgressText()
                        // The web view's pages are 0-based, hence currentPage - 1.
                        controller.setCurrentItem(currentPage - 1, 0, false)
                        val seekBar = pageSeekBar
                        if (seekBar != null) {
                            seekBar.setTickCount(if (totalPages >= 50) 50 else totalPages)
                            seekBar.setMin(1.0f)
                            seekBar.setMax(totalPages.toFloat())
                            seekBar.setProgress(currentPage.toFloat())
                        }
                    } catch (err: Throwable) {
                        err.printStackTrace()
                    }
                    Unit
                }
            }
        }
    }

    /**
     * Called from page JavaScript off the main thread, so the popup is posted to the UI thread.
     */
    @JavascriptInterface
    @SuppressLint("SetTextI18n")
    fun showFootnotePopup(fnTitle: String, fnDescription: String) {
        runOnUiThread(FootnotePopupRunnable(this, fnTitle, fnDescription))
    }

    /**
     * Resets all four theme buttons to their plain images and then marks the chosen one. An
     * unknown id marks the default button.
     */
    fun highlightThemeButton(themeId: Int) {
        defaultThemeButton?.setBackgroundResource(R.drawable.ic_auto_theme)
        sepiaThemeButton?.setBackgroundResource(R.drawable.ic_sepia_theme)
        blueThemeButton?.setBackgroundResource(R.drawable.ic_blue_theme)
        darkThemeButton?.setBackgroundResource(R.drawable.ic_dark_theme)
        when (themeId) {
            R.id.setSepiaTheme -> {
                sepiaThemeButton?.setBackgroundResource(R.drawable.active_sepia_button)
            }
            R.id.setBlueTheme -> {
                blueThemeButton?.setBackgroundResource(R.drawable.active_blue_theme)
            }
            R.id.setDarkTheme -> {
                darkThemeButton?.setBackgroundResource(R.drawable.active_dark_theme)
            }
            else -> {
                defaultThemeButton?.setBackgroundResource(R.drawable.active_auto_theme)
            }
        }
    }

    /**
     * JavaScript entry point. Navigation runs on the UI thread through NavigateToChapterRunnable.
     */
    @JavascriptInterface
    fun tocPage(href: String) {
        runOnUiThread(NavigateToChapterRunnable(href, this))
    }

    /**
     * Each theme method first sets the appearance index (0 light, 1 sepia, 2 blue, 3 dark) and
     * pushes it to the view CSS. applyThemeColors relies on that index to pick the menu colour, so
     * the setting must change before it is called.
     */
    fun setThemeBlue() {
        currentTheme = "setThemeBlue"
        val s = epubSettings
        val pref = s.properties.getByRef<Enumerable>("appearance")
        pref.index = 2
        s.updateEnumerable(pref)
        s.updateViewCss("appearance")
        highlightThemeButton(R.id.setBlueTheme)
        backgroundLayout?.setBackgroundColor(Color.parseColor("#1B2836"))
        val tintColor = Color.parseColor("#C8C8C8")
        applyThemeColors(Color.parseColor("#0B1723"), tintColor)
        blueThemeButton?.setBackgroundResource(R.drawable.active_blue_theme)
        val thumbDrawable = getDrawable(R.drawable.available_seekbar_blue_theme)
        val tickDrawable = getDrawable(R.drawable.progress_blue_theme)
        pageSeekBar?.let {
            it.setThumbDrawable(thumbDrawable)
            it.thumbColor = tintColor
            it.indicatorTextColor = tintColor
            it.invalidate()
            it.setProgressColor(Color.parseColor("#203246"))
            it.setIndicatorTextColor(tintColor)
        }
        fontSizeSeekBar?.let {
            it.setThumbDrawable(thumbDrawable)
            it.setTickMarksDrawable(tickDrawable)
            it.setProgressColor(Color.parseColor("#203246"))
            it.setIndicatorTextColor(tintColor)
        }
        lineHeightSeekBar?.let {
            it.setThumbDrawable(thumbDrawable)
            it.setTickMarksDrawable(tickDrawable)
            it.setProgressColor(Color.parseColor("#203246"))
            it.setIndicatorTextColor(tintColor)
        }
        pageMarginSeekBar?.let {
            it.setThumbDrawable(thumbDrawable)
            it.setTickMarksDrawable(tickDrawable)
            it.setProgressColor(Color.parseColor("#203246"))
            it.setIndicatorTextColor(tintColor)
        }
        val mode = PorterDuff.Mode.SRC_ATOP
        val tintAll = PorterDuffColorFilter(tintColor, mode)
        val tintAlt = PorterDuffColorFilter(Color.parseColor("#0b1f33"), mode)
        // The filter for the active mode goes on the button that represents it: prevChapterButton
        // in scroll mode, nextChapterButton in paged mode. Layout 0 marks nextTtsButton.
        if (epubSettings.isScrollMode()) {
            prevChapterButton?.drawable?.setColorFilter(tintAll)
            nextChapterButton?.drawable?.setColorFilter(tintAlt)
        } else {
            nextChapterButton?.drawable?.setColorFilter(tintAll)
            prevChapterButton?.drawable?.setColorFilter(tintAlt)
        }
        if (epubSettings.pageLayout() == 0) {
            nextTtsButton?.drawable?.setColorFilter(tintAll)
            previousTtsButton?.drawable?.setColorFilter(tintAlt)
        } else {
            previousTtsButton?.drawable?.setColorFilter(tintAll)
            nextTtsButton?.drawable?.setColorFilter(tintAlt)
        }
        applyDarkStatusBar(this)
    }

    fun setThemeDark() {
        currentTheme = "setThemeDark"
        val state = epubSettings
        val appearanceSetting = state.properties.getByRef<Enumerable>("appearance")
        appearanceSetting.index = 3
        state.updateEnumerable(appearanceSetting)
        state.updateViewCss("appearance")

        highlightThemeButton(R.id.setDarkTheme)
        backgroundLayout?.setBackgroundColor(Color.BLACK)

        val foregroundColor = Color.parseColor("#EEEEEE")
        applyThemeColors(Color.parseColor("#141414"), foregroundColor)

        val seekBarDrawable = getDrawable(R.drawable.available_seekbar_dark_theme)
        val tickDrawable = getDrawable(R.drawable.progress_dark_theme)

        pageSeekBar?.let {
            it.setThumbDrawable(seekBarDrawable)
            it.thumbColor = foregroundColor
            it.indicatorTextColor = foregroundColor
            it.invalidate()
            it.setProgressColor(Color.parseColor("#333333"))
            it.setIndicatorTextColor(foregroundColor)
        }
        fontSizeSeekBar?.let {
            it.setThumbDrawable(seekBarDrawable)
            it.setTickMarksDrawable(tickDrawable)
            it.setProgressColor(Color.parseColor("#333333"))
            it.setIndicatorTextColor(foregroundColor)
        }
        lineHeightSeekBar?.let {
            it.setThumbDrawable(seekBarDrawable)
            it.setTickMarksDrawable(tickDrawable)
            it.setProgressColor(Color.parseColor("#333333"))
            it.setIndicatorTextColor(foregroundColor)
        }
        pageMarginSeekBar?.let {
            it.setThumbDrawable(seekBarDrawable)
            it.setTickMarksDrawable(tickDrawable)
            it.setProgressColor(Color.parseColor("#333333"))
            it.setIndicatorTextColor(foregroundColor)
        }
        val mode = PorterDuff.Mode.SRC_ATOP
        val activeColor = PorterDuffColorFilter(foregroundColor, mode)
        val inactiveColor = PorterDuffColorFilter(Color.parseColor("#333333"), mode)
        if (epubSettings.isScrollMode()) {
            prevChapterButton?.drawable?.setColorFilter(activeColor)
            nextChapterButton?.drawable?.setColorFilter(inactiveColor)
        } else {
            nextChapterButton?.drawable?.setColorFilter(activeColor)
            prevChapterButton?.drawable?.setColorFilter(inactiveColor)
        }
        if (epubSettings.pageLayout() == 0) {
            nextTtsButton?.drawable?.setColorFilter(activeColor)
            previousTtsButton?.drawable?.setColorFilter(inactiveColor)
        } else {
            previousTtsButton?.drawable?.setColorFilter(activeColor)
            nextTtsButton?.drawable?.setColorFilter(inactiveColor)
        }
        applyDarkStatusBar(this)
    }

    fun setThemeLight() {
        currentTheme = "setThemeLight"
        val currentSettings = epubSettings
        val appearanceSetting = currentSettings.properties.getByRef<Enumerable>("appearance")
        appearanceSetting.index = 0
        currentSettings.updateEnumerable(appearanceSetting)
        currentSettings.updateViewCss("appearance")

        highlightThemeButton(R.id.setDefaultTheme)
        backgroundLayout?.setBackgroundColor(Color.WHITE)

        val foregroundColor = Color.parseColor("#1D252C")
        applyThemeColors(Color.parseColor("#FFFFFF"), foregroundColor)

        val seekBarDrawable = getDrawable(R.drawable.available_seekbar_default_theme)
        val tickDrawable = getDrawable(R.drawable.progress_light_theme)

        pageSeekBar?.let {
            it.setThumbDrawable(seekBarDrawable)
            it.thumbColor = foregroundColor
            it.indicatorTextColor = foregroundColor
            it.invalidate()
            it.setProgressColor(Color.parseColor("#D8D8D8"))
            it.setIndicatorTextColor(Color.parseColor("#303030"))
        }
        fontSizeSeekBar?.let {
            it.setThumbDrawable(seekBarDrawable)
            it.setTickMarksDrawable(tickDrawable)
            it.setProgressColor(Color.parseColor("#D8D8D8"))
            it.setIndicatorTextColor(Color.parseColor("#303030"))
        }
        lineHeightSeekBar?.let {
            it.setThumbDrawable(seekBarDrawable)
            it.setTickMarksDrawable(tickDrawable)
            it.setProgressColor(Color.parseColor("#D8D8D8"))
            it.setIndicatorTextColor(Color.parseColor("#303030"))
        }
        pageMarginSeekBar?.let {
            it.setThumbDrawable(seekBarDrawable)
            it.setTickMarksDrawable(tickDrawable)
            it.setProgressColor(Color.parseColor("#D8D8D8"))
            it.setIndicatorTextColor(Color.parseColor("#303030"))
        }

        val mode = PorterDuff.Mode.SRC_ATOP
        val activeColor = PorterDuffColorFilter(foregroundColor, mode)
        // The light and sepia themes dim the inactive buttons with the settings accent colour
        // instead of a fixed dark tone.
        val accentFilter = PorterDuffColorFilter(epubSettings.accentColor(), mode)

        if (epubSettings.isScrollMode()) {
            prevChapterButton?.drawable?.setColorFilter(activeColor)
            nextChapterButton?.drawable?.setColorFilter(accentFilter)
        } else {
            nextChapterButton?.drawable?.setColorFilter(activeColor)
            prevChapterButton?.drawable?.setColorFilter(accentFilter)
        }
        if (epubSettings.pageLayout() == 0) {
            nextTtsButton?.drawable?.setColorFilter(activeColor)
            previousTtsButton?.drawable?.setColorFilter(accentFilter)
        } else {
            previousTtsButton?.drawable?.setColorFilter(activeColor)
            nextTtsButton?.drawable?.setColorFilter(accentFilter)
        }

        applyLightStatusBar(this)
    }

    fun setThemeSepia() {
        currentTheme = "setThemeSepia"
        val currentSettings = epubSettings
        val appearanceSetting = currentSettings.properties.getByRef<Enumerable>("appearance")
        appearanceSetting.index = 1
        currentSettings.updateEnumerable(appearanceSetting)
        currentSettings.updateViewCss("appearance")

        highlightThemeButton(R.id.setSepiaTheme)
        backgroundLayout?.setBackgroundColor(Color.parseColor("#FFEBC6"))

        val foregroundColor = Color.parseColor("#A98852")
        applyThemeColors(Color.parseColor("#FFEBC6"), foregroundColor)

        sepiaThemeButton?.setBackgroundResource(R.drawable.active_sepia_button)

        val seekBarDrawable = getDrawable(R.drawable.available_seekbar_sepia_theme)
        val tickDrawable = getDrawable(R.drawable.progress_sepia_theme)

        pageSeekBar?.let {
            it.setThumbDrawable(seekBarDrawable)
            it.thumbColor = foregroundColor
            it.indicatorTextColor = foregroundColor
            it.invalidate()
            it.setProgressColor(Color.parseColor("#D8D8D8"))
            it.setIndicatorTextColor(Color.parseColor("#A98852"))
        }
        fontSizeSeekBar?.let {
            it.setThumbDrawable(seekBarDrawable)
            it.setTickMarksDrawable(tickDrawable)
            it.setProgressColor(Color.parseColor("#D8D8D8"))
            it.setIndicatorTextColor(Color.parseColor("#A98852"))
        }
        lineHeightSeekBar?.let {
            it.setThumbDrawable(seekBarDrawable)
            it.setTickMarksDrawable(tickDrawable)
            it.setProgressColor(Color.parseColor("#D8D8D8"))
            it.setIndicatorTextColor(Color.parseColor("#A98852"))
        }
        pageMarginSeekBar?.let {
            it.setThumbDrawable(seekBarDrawable)
            it.setTickMarksDrawable(tickDrawable)
            it.setProgressColor(Color.parseColor("#D8D8D8"))
            it.setIndicatorTextColor(Color.parseColor("#A98852"))
        }

        val mode = PorterDuff.Mode.SRC_ATOP
        val activeColor = PorterDuffColorFilter(foregroundColor, mode)
        val accentFilter = PorterDuffColorFilter(epubSettings.accentColor(), mode)

        if (epubSettings.isScrollMode()) {
            prevChapterButton?.drawable?.setColorFilter(activeColor)
            nextChapterButton?.drawable?.setColorFilter(accentFilter)
        } else {
            nextChapterButton?.drawable?.setColorFilter(activeColor)
            prevChapterButton?.drawable?.setColorFilter(accentFilter)
        }
        if (epubSettings.pageLayout() == 0) {
            nextTtsButton?.drawable?.setColorFilter(activeColor)
            previousTtsButton?.drawable?.setColorFilter(accentFilter)
        } else {
            previousTtsButton?.drawable?.setColorFilter(activeColor)
            nextTtsButton?.drawable?.setColorFilter(accentFilter)
        }

        applyLightStatusBar(this)
    }

    /**
     * Handles each progression report. Scroll mode takes the value as the new progression. Paged
     * mode shows a toast at the first page of the first chapter or the last page of the last
     * chapter. The seek bar and the pending anchor are updated on the main dispatcher, then the
     * timeout restarts and footnotes are requested.
     */
    override fun progressionDidChange(percentage: Double) {
        if (progressionLocked) {
            return
        }
        if (epubSettings.isScrollMode()) {
            progression = normalizeFraction(percentage.toFloat())
        }
        if (!epubSettings.isScrollMode()) {
            if (resourcePager.currentItem == 0 && progression == 0.0f) {
                CoroutineScope(Dispatchers.Main).launch { showToastFirstPage(this@EpubActivity) }
            } else if (resourcePager.currentItem == publication.readingOrder.size - 1 && currentPage == totalPages) {
                CoroutineScope(Dispatchers.Main).launch { showToastLastPage(this@EpubActivity) }
            }
        }
        CoroutineScope(Dispatchers.Main).launch {
            val activity = this@EpubActivity
            if (activity.epubSettings.isScrollMode()) {
                val seekBar = activity.pageSeekBar
                if (seekBar != null) {
                    // In scroll mode the bar is a 1..100 percentage with no tick marks.
                    seekBar.setTickCount(0)
                    seekBar.setMin(1.0f)
                    seekBar.setMax(100.0f)
                    seekBar.setProgress(activity.progression * 100)
                    activity.updateProgressText()
                }
            } else {
                if (activity.pendingChapterJump && percentage == 0.0) {
                    activity.pendingChapterJump = false
                    activity.scrollToAnchor(activity.pendingAnchor)
                }
            }
        }
        cancelTimeouts()
        scheduleTimeout()
        getFootnotes()
    }

    /**
     * Creates and starts the shared server only when there is none or it is not alive. The
     * publication, container and file name in ServerHolder must be set beforehand, since they are
     * asserted non-null. If setup fails, an error toast is shown and back is pressed.
     */
    fun startServer() {
        val userPropertiesPath = ServerHolder.userPropertiesPath
        val appContext = applicationContext
        val appAssets = assets
        val onError: () -> Unit = {
            showToast(this, null, R.string.text_error_epub_server)
            onBackPressedDispatcher.onBackPressed()
        }
        val running = ServerHolder.server
        if (running == null || !running.isAlive) {
            try {
                val server = Server(ServerHolder.port)
                ServerHolder.server = server
                server.addEpub(ServerHolder.publication!!, ServerHolder.container!!, ServerHolder.fileName!!, ServerHolder.userPropertiesPath)
                ServerHolder.server?.start()
            } catch (e: Throwable) {
                e.printStackTrace()
                onError()
            }
            val started = ServerHolder.server
            if (started != null && started.isAlive) {
                ServerHolder.server?.let { server ->
                    try {
                        // Reads the whole asset as one token using the \A delimiter. A missing
                        // stylesheet is skipped without notice.
                        val text = Scanner(appAssets.open("static/styles/ltr/ReadiumCSS-after.css"), "utf-8").use { it.useDelimiter("\\A").next() }
                        server.resources.add("ltr-after.css", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("static/styles/ltr/ReadiumCSS-before.css"), "utf-8").use { it.useDelimiter("\\A").next() }
                        server.resources.add("ltr-before.css", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("static/styles/ltr/ReadiumCSS-default.css"), "utf-8").use { it.useDelimiter("\\A").next() }
                        server.resources.add("ltr-default.css", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("static/styles/rtl/ReadiumCSS-after.css"), "utf-8").use { it.useDelimiter("\\A").next() }
                        server.resources.add("rtl-after.css", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("static/styles/rtl/ReadiumCSS-before.css"), "utf-8").use { it.useDelimiter("\\A").next() }
                        server.resources.add("rtl-before.css", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("static/styles/rtl/ReadiumCSS-default.css"), "utf-8").use { it.useDelimiter("\\A").next() }
                        server.resources.add("rtl-default.css", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("static/styles/cjk-vertical/ReadiumCSS-after.css"), "utf-8").use { it.useDelimiter("\\A").next() }
                        server.resources.add("cjkv-after.css", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("static/styles/cjk-vertical/ReadiumCSS-before.css"), "utf-8").use { it.useDelimiter("\\A").next() }
                        server.resources.add("cjkv-before.css", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("static/styles/cjk-vertical/ReadiumCSS-default.css"), "utf-8").use { it.useDelimiter("\\A").next() }
                        server.resources.add("cjkv-default.css", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("static/styles/cjk-horizontal/ReadiumCSS-after.css"), "utf-8").use { it.useDelimiter("\\A").next() }
                        server.resources.add("cjkh-after.css", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("static/styles/cjk-horizontal/ReadiumCSS-before.css"), "utf-8").use { it.useDelimiter("\\A").next() }
                        server.resources.add("cjkh-before.css", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("static/styles/cjk-horizontal/ReadiumCSS-default.css"), "utf-8").use { it.useDelimiter("\\A").next() }
                        server.resources.add("cjkh-default.css", text, null)
                    } catch (e: IOException) {
                    }
                }
                ServerHolder.server?.let { server ->
                    try {
                        val text = Scanner(appAssets.open("scripts/touchHandling.js"), "utf-8").use { it.useDelimiter("\\A").next() }
                        server.resources.add("touchHandling.js", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("scripts/utils.js"), "utf-8").use { it.useDelimiter("\\A").next() }
                        server.resources.add("utils.js", text, null)
                    } catch (e: IOException) {
                    }
                }
                ServerHolder.server?.let { server ->
                    try {
                        val fontResource = appAssets.open("static/fonts/OpenDyslexic-Regular.otf")
                        server.loadCustomFont("OpenDyslexic-Regular.otf", fontResource, appContext)
                    } catch (e: IOException) {
                    }
                }
                ServerHolder.server?.let { server ->
                    val bridgeScript = appAssets.open("CustomJs/HTIbridge.js")
                    server.loadCustomResource(bridgeScript, "HTIbridge.js", Injectable.Script)
                }
                ServerHolder.server?.let { server ->
                    val customFontsCss = appAssets.open("CustomCss/customFonts.css")
                    server.loadCustomResource(customFontsCss, "customFonts.css", Injectable.Style)
                }
                ServerHolder.server?.let { server ->
                    val fontFiles = listOf(
                        "ArundinaSans.ttf",
                        "ArundinaSans-Bold.ttf",
                        "ArundinaSans-Italic.ttf",
                        "BaiJamjuree-Bold.ttf",
                        "BaiJamjuree-BoldItalic.ttf",
                        "BaiJamjuree-Italic.ttf",
                        "BaiJamjuree-Medium.ttf",
                        "BaiJamjuree-Regular.ttf",
                        "ChakraPetch-Italic.ttf",
                        "ChakraPetch-Medium.ttf",
                        "ChakraPetch-Regular.ttf",
                        "K2D-Italic.ttf",
                        "K2D-Medium.ttf",
                        "K2D-Regular.ttf",
                        "Krub-Regular.ttf",
                        "Krub-Medium.ttf",
                        "Krub-Italic.ttf",
                        "Mali-BoldItalic.ttf",
                        "Mali-Regular.ttf",
                        "Mali-Italic.ttf",
                        "Mali-Bold.ttf"
                    )
                    fontFiles.forEach { file ->
                        FontLoader.addFont(server, appContext, appAssets, file)
                    }
                }
            }
        }
        // Runs whether or not a server was started here, and turns scroll on in the publication's
        // UI preset.
        val settingsMap = publication.userSettingsUIPreset
        settingsMap[ReadiumCSSName.valueOf("scroll")] = true
    }

    /**
     * Stores textColor and backgroundColor for later icon tinting, recolours the status bar,
     * header and settings panel, and tints all menu panels with a per-appearance menu colour.
     */
    fun applyThemeColors(backgroundColor: Int, iconTintColor: Int) {
        this.textColor = iconTintColor
        this.backgroundColor = backgroundColor

        val mode = PorterDuff.Mode.SRC_ATOP
        val iconTintFilter = PorterDuffColorFilter(iconTintColor, mode)
        val fillFilter = PorterDuffColorFilter(backgroundColor, mode)

        setStatusBarColor(this, backgroundColor)

        headerLayout?.setBackgroundColor(backgroundColor)
        settingsPanel?.background?.setColorFilter(fillFilter)

        menuIcon?.drawable?.setColorFilter(iconTintFilter)
        bookmarkButtonIcon?.setColorFilter(iconTintFilter)
        bookmarkButton?.drawable?.setColorFilter(iconTintFilter)
        searchButton?.drawable?.setColorFilter(iconTintFilter)

        this.menuBackgroundColor = when (epubSettings.appearance()) {
            1 -> Color.parseColor("#fff3de")
            2 -> Color.parseColor("#18293b")
            3 -> Color.parseColor("#2a2a2a")
            else -> Color.parseColor("#F8F8F8")
        }
        val panels = listOf(
            toolbarLayout,
            footerLayout,
            leftPanelLayout,
            rightPanelLayout,
            themeLayoutOne,
            themeLayoutTwo,
            themeLayoutThree,
            themeGroup
        )

        panels.forEach { panel ->
            panel?.background?.setColorFilter(PorterDuffColorFilter(this.menuBackgroundColor, mode))
        }

        ttsButton?.background?.setColorFilter(PorterDuffColorFilter(this.menuBackgroundColor, mode))

        pageLeftLabel?.setTextColor(iconTintColor)
        pageRightLabel?.setTextColor(iconTintColor)
        bookmarkIcon?.setColorFilter(iconTintColor)
        searchIcon?.setColorFilter(iconTintColor)
        contentsIcon?.setColorFilter(iconTintColor)
        settingsIcon?.setColorFilter(iconTintColor)
        progressText?.setTextColor(iconTintColor)
        ttsButton?.setTextColor(iconTintColor)
    }

    /**
     * Applies work left waiting for a chapter load. A pending position (0 or more) wins and is
     * consumed by resetting it to -1. Otherwise, when the load count has reached maxAdvanceCount,
     * the current progression is reapplied. Either branch unlocks progression first so the new
     * position is kept, then the read-aloud chapter info is refreshed.
     */
    private class PageLoadedCoroutine(val activity: EpubActivity) {
        suspend fun pageLoaded() {
            if (activity.isDestroyed) return
            try {
                // Apply a position that was requested before the page finished loading
                if (activity.pendingProgress >= 0f) {
                    val progress = activity.pendingProgress
                    activity.pendingProgress = -1f
                    activity.progressionLocked = false
                    activity.scrollToProgression(progress)
                    activity.loadBookmarkList()
                } else if (activity.pageCounter == activity.maxAdvanceCount) {
                    activity.progressionLocked = false
                    activity.scrollToProgression(activity.progression)
                }

                activity.ttsVm.updateChapter(activity.publication.metadata.title(),
                    activity.currentChapterTitle(), activity.baseUrl + activity.currentHref())
            } catch (ex: Throwable) { ex.printStackTrace() }
        }
    }

    /**
     * Wraps a function as a LiveData observer. Equality and hash follow the wrapped function, so
     * two wrappers around the same function compare equal.
     */
    private class EpubFunctionObserver<T>(
        private val function: (T) -> Unit
    ) : Observer<T>,
        FunctionAdapter {
        override fun getFunctionDelegate() = function
        override fun onChanged(value: T) {
            function.invoke(value)
        }

        override fun equals(other: Any?): Boolean {
            if (other is Observer<*> && other is FunctionAdapter) {
                return function == other.functionDelegate
            }
            return false
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }
    }

    /**
     * Removal action handed to the contents panel's startLoading. It requires bookmarkFragment to
     * be set when it runs.
     */
    private class AddReaderFragmentAction(private val activity: EpubActivity) : () -> Unit {
        override fun invoke() {
            activity.supportFragmentManager.beginTransaction().run {
                remove(activity.bookmarkFragment!!)
                commit()
            }
        }

    }

    /**
     * Removes the given font-family panel in its own transaction; onBackPressed2 runs it for each
     * one attached.
     */
    private class AddContentFragmentAction(
        private val activity: EpubActivity,
        private val fragment: FontFamilyFragment
    ) : () -> Unit {
        override fun invoke() {
            activity.supportFragmentManager.beginTransaction().run {
                remove(fragment)
                commit()
            }
        }
    }

    /** Hides the footnote's loading bar once its text is drawn again. */
    private class FootnoteReloadCallback(private val activity: EpubActivity, private val fragment: FootnoteFragment) : () -> Unit {
        override fun invoke() {
            fragment.binding?.progressBar?.visibility = View.GONE
        }
    }

    private object TagProvider : () -> String {
            override fun invoke(): String {
                return "EpubActivity"
            }
    }

    private object StringCallback : (String) -> Unit {
            override fun invoke(p1: String) {
            }
        }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
