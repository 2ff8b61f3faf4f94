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
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import bookmark.DeleteBookmarkTask
import bookmark.EpubBookmarkViewModel
import bookmark.EpubBookmarkViewModelFactory
import com.melnetec.ebookreader.R
import com.warkiz.widget.IndicatorSeekBar
import config.ScrollMode
import config.ThemeMode
import controls.ZoomOutClickListener
import data.LoadBookSettingsTask
import dialogs.DialogCloseClickListener
import extensions.FirstPageTask
import extensions.HideMenuTask
import extensions.KeyEventTask
import extensions.LastPageTask
import extensions.PageChangedTask
import extensions.SaveProgressTask
import extensions.ShowMenuTask
import extensions.currentPageFragment
import extensions.getBooleanPreference
import extensions.showStartupImage
import fontassets.FontLoader
import fonts.FontButtonClickListener
import footnote.FootnoteFragment
import footnote.ReloadFootnoteTask
import handlers.BookmarkButtonIconClickListener
import handlers.BookmarkEventCallback
import handlers.BookmarksChangedCallback
import handlers.LinkRelMatcher
import handlers.MenuIconClickListener
import handlers.PageRightClickListener
import handlers.ZoomInClickListener
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import model.Bookmark
import model.BookSettings
import org.readium.r2.navigator.epub.R2EpubActivity
import org.readium.r2.streamer.server.Server
import panels.BookmarkFragment
import playback.TtsButtonClickListener
import reader.BookmarkButtonClickListener
import reader.BookmarkIconClickListener
import reader.BookmarkMessageHandler
import reader.ContentsClickListener
import reader.CountdownRunnable
import reader.DetectionTimeoutRunnable
import reader.DialogDismissRunnable
import app.epub.EpubSettings
import reader.FontSizeSeekHandler
import reader.FootnotePopupRunnable
import reader.LeftHandNextClickListener
import reader.LeftHandPrevClickListener
import reader.LineHeightSeekHandler
import reader.MarginSeekHandler
import reader.NextChapterClickListener
import reader.NextPageClickListener
import reader.NextTtsClickListener
import reader.OnStartTask
import reader.OverlayClickListener
import reader.PageLeftClickListener
import reader.PageSeekHandler
import reader.PrevChapterClickListener
import reader.PrevPageClickListener
import reader.PreviousTtsClickListener
import reader.ReadingTimeoutRunnable
import reader.SearchIconClickListener
import reader.ServerHolder
import reader.SettingsClickListener
import reader.SettingsPanelClickListener
import reader.ThemeCheckedListener
import reader.TocPageRunnable
import reader.TtsToggleClickListener
import search.SearchClickListener
import tts.Speaker
import tts.TtsControls
import tts.TtsListener
import app.tts.TtsViewModel
import app.tts.TtsViewModelFactory
import util.ProgressUtils
import app.image.UiUtils
import widgets.SeekChangeAdapter
import java.io.IOException
import java.util.Scanner

class EpubActivity : R2EpubActivity(), FootnoteFragment.Listener, BookmarkFragment.Listener, TtsListener {
    var publicationFileName: String? = null
    var fragmentContainer: FrameLayout? = null
    var checkDetection = false
    var headerLayout: RelativeLayout? = null
    var primaryColor: String? = null
    var toolbarLayout: RelativeLayout? = null
    var showCountdown = false
    var footerLayout: RelativeLayout? = null
    var footnoteFragment: FootnoteFragment? = null
    var leftPanelLayout: RelativeLayout? = null
    var bookmarkFragment: BookmarkFragment? = null
    var rightPanelLayout: RelativeLayout? = null
    var expireDate = 0L
    var themeLayoutOne: LinearLayout? = null
    var checkExpire = false
    var themeLayoutTwo: LinearLayout? = null
    var savedFontSize = 0
    var themeLayoutThree: LinearLayout? = null
    var openTimeSeconds: Long = 0
    var backgroundLayout: FrameLayout? = null
    var pageToast: Toast? = null
    var hintToast: Toast? = null
    var unsupportedLanguage: String? = null
    var themeGroup: RadioGroup? = null
    var defaultThemeButton: RadioButton? = null
    var sepiaThemeButton: RadioButton? = null
    var touchX = 0f
    var blueThemeButton: RadioButton? = null
    var touchY = 0f
    var darkThemeButton: RadioButton? = null
    var menuRestorePending = false
    var zoomInButton: ImageButton? = null
    var progressPercent = 0
    var zoomOutButton: ImageButton? = null
    var dialog: AlertDialog? = null
    var prevPageButton: ImageButton? = null
    var nextPageButton: ImageButton? = null
    var settingsButton: ImageButton? = null
    var ttsToggleButton: ImageButton? = null
    var prevChapterButton: ImageButton? = null
    var nextChapterButton: ImageButton? = null
    var showStartupPopup = false
    var previousTtsButton: ImageButton? = null
    var nextTtsButton: ImageButton? = null
    var pageSeekBar: IndicatorSeekBar? = null
    var pendingChapterJump = false
    var fontSizeSeekBar: IndicatorSeekBar? = null
    var lineHeightSeekBar: IndicatorSeekBar? = null
    var pageCounter = 0
    var pageMarginSeekBar: IndicatorSeekBar? = null
    var pageLeftLabel: TextView? = null
    var currentPage = 0
    var pageRightLabel: TextView? = null
    var totalPages = 0
    var bookmarkIcon: ImageView? = null
    @Volatile
    var progression = 0f
    var searchIcon: ImageView? = null
    var totalProgression = 0f
    var contentsIcon: ImageView? = null
    var seekBarDragging = false
    var settingsIcon: ImageView? = null
    var progressionLocked = false
    var progressText: TextView? = null
    var pendingAnchor: String? = null
    var bookmarkButtonIcon: ImageView? = null
    lateinit var epubBookmarkVm: EpubBookmarkViewModel
    var menuIcon: ImageView? = null
    lateinit var speaker: Speaker
    var leftHandPrevButton: Button? = null
    lateinit var ttsVm: TtsViewModel
    var leftHandNextButton: Button? = null
    var ttsControls: TtsControls? = null
    var ttsButton: Button? = null
    lateinit var epubSettings: EpubSettings
    var fontButton: ImageButton? = null
    var contentsButton: ImageButton? = null
    var bookmarkButton: ImageButton? = null
    var searchButton: ImageButton? = null
    var topBarLayout: LinearLayout? = null
    var speakerEnabled = false
    var bottomBarLayout: LinearLayout? = null
    var showAdvanceMenu = false
    var settingsPanel: LinearLayout? = null
    var fourThemeEnabled = false
    var overlayLayout: FrameLayout? = null
    val uiHandler = Handler()
    val sessionCheckDelayMs = 3_600_000
    val touchHideDelayMs = 20_000
    val idleTimeoutMs = 1_800_000
    val pageLoadDelayMs = 20_000
    var speakerEnabledFlag = true
    var progressFloat = -1.0f
    var shouldLoadNext = true
    var maxAdvanceCount = 2
    val fonts: Array<String> by lazy { resources.getStringArray(R.array.fonts) }
    val textAlignment: Array<String> by lazy { resources.getStringArray(R.array.text_alignment) }
    val language: String by lazy { G7.s_2.m(c().o.n) ?: "th" }
    val baseUrl: String by lazy { "http://127.0.0.1:" + ServerHolder.port + "/" + e1() }
    var currentTheme = ""
    var menuBackgroundColor = -3355444
    var textColor = -16777216
    var backgroundColor = -1
    val cachedValue by lazy(CachedValueInitializer)
    private val createdAtSeconds = System.currentTimeMillis() / 1000

    override fun onTocItemSelected(href: String) {
        var anchor: String? = null
        if (href.contains("#")) {
            // Only the text after the first '#' is used. An href without '#' leaves anchor null,
            // which scrollToAnchor treats like an empty anchor.
            val fragmentPart = href.substring(href.indexOf("#") + 1)
            anchor = G7.s_2.l(fragmentPart.split("#"))
        }

        progression = 0f
        goToProgression(0f)

        // When the target is the item already shown there is no page change, so the anchor is
        // applied at once instead of waiting for onPageLoaded.
        if (currentHref() != null && a8.m_2.i(href, currentHref()!!)) {
            scrollToAnchor(anchor)
            refreshBookmarks()
            return
        }

        progression = 0f

        for ((idx, link) in c().q.withIndex()) {
            val linkHref = link.m ?: break
            if (a8.m_2.i(href, linkHref)) {
                pendingAnchor = anchor
                val previousIndex = x0().currentItem - 1
                // Stays 3 only if computing the count throws.
                var advanceCount = 3
                // Adjacent items go through R2EpubActivity.a or .b with a flag set.
                // pendingChapterJump is cleared in progressionDidChange on the first 0.0 report,
                // which then scrolls to pendingAnchor.
                if (idx == previousIndex) {
                    pendingChapterJump = true
                    launch(block = R2EpubActivity.a(this, false, null))
                } else if (idx == x0().currentItem + 1) {
                    shouldLoadNext = true
                    launch(block = R2EpubActivity.b(this, false, null))
                } else {
                    // Restarts onPageLoaded's counter so the new maxAdvanceCount is counted from
                    // zero.
                    pageCounter = 0
                    val pub = c()
                    val diff = idx - x0().currentItem
                    try {
                        // This is how many page loads onPageLoaded counts after a direct jump: 3
                        // when the target is more than two items away, else 2, and one less for
                        // the first or last item. Jumping from item 5 to 9 of 20 gives 3; from
                        // item 3 to item 0 gives 3 - 1 = 2.
                        val computedMax = if (Math.abs(diff) > 2) 3 else 2
                        advanceCount = if (idx != 0 && idx != pub.q.size - 1) {
                            computedMax
                        } else {
                            computedMax - 1
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    maxAdvanceCount = advanceCount
                    epubSettings.pager.w(idx, false)
                }
            }
        }

        refreshBookmarks()
    }

    @SuppressLint("SetTextI18n")
    fun showDetectionDialog(context: Context, durationMs: Int) {
        val builder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        // The close label uses whole seconds: 15500 ms shows 15.
        val seconds = durationMs / 1000
        var containerDrawable: GradientDrawable? = null

        builder.setView(inflater.inflate(R.layout.dialog_price, null)).setCancelable(true)

        val alertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(0))
        alertDialog.setCanceledOnTouchOutside(false)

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

        val fillColor = primaryColor
        // A null primaryColor leaves the drawables with their resource colors.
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
        priceBoxContainerLayout?.setBackgroundResource(R.drawable.culate_responsive)
        if (priceBoxContainerLayout != null) {
            val background = priceBoxContainerLayout.background
            if (background is GradientDrawable) {
                containerDrawable = background
            }
            containerDrawable?.setColor(Color.parseColor("#FFFFFF"))
            // These names are the values the setTheme methods store in currentTheme.
            // "setThemeLight" and the initial empty value fall to the else branch.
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

        val remainingSeconds = Ref.IntRef()
        remainingSeconds.element = seconds

        val handler = Handler()
        // The first countdown tick comes after 500 ms. remainingSeconds is a mutable box shared
        // with CountdownRunnable.
        handler.postDelayed(CountdownRunnable(remainingSeconds, priceBtn, handler), 500L)

        // Dismissal is posted on its own Handler, so cancelTimeouts leaves it in place.
        Handler().postDelayed(DialogDismissRunnable(alertDialog, this), durationMs.toLong())
    }

    /**
     * expireDate is in epoch seconds. The book closes once the current time reaches it, and only
     * when checkExpire is set. If checkExpire is set and the expire-date extra is absent, the
     * default 0 is already past and the activity finishes at once.
     */
    fun checkExpiry() {
        val currentTimeSeconds = System.currentTimeMillis() / 1000
        if (checkExpire && currentTimeSeconds >= expireDate) {
            UiUtils.showToast(this, "หนังสือหมดอายุแล้ว", 0, 2)
            finish()
        }
    }

    override fun onBookmarkDeleted(bookmark: Bookmark) {
        // The list refreshes before the delete runs on the IO dispatcher.
        bookmarkFragment?.refresh(null)
        val vm = epubBookmarkVm
        vm.viewModelScope.launch(Dispatchers.IO, block = DeleteBookmarkTask(vm, bookmark, null))
    }

    override fun C0(): V8.k_2 {
        return V8.k_2(null, null, null, V8.j_2())
    }

    /**
     * Posts one of two runnables on uiHandler: the 30-minute DetectionTimeoutRunnable when
     * checkDetection is set, otherwise the 60-minute ReadingTimeoutRunnable. Callers pair it with
     * cancelTimeouts, so at most one stays pending.
     */
    fun scheduleTimeout() {
        val handler = uiHandler
        if (!checkDetection) {
            handler.postDelayed(ReadingTimeoutRunnable(0, this), sessionCheckDelayMs.toLong())
            return
        }
        handler.postDelayed(DetectionTimeoutRunnable(0, this), idleTimeoutMs.toLong())
    }

    /**
     * speakerEnabledFlag is the toggle state: true launches ShowMenuTask, false launches
     * HideMenuTask, and each call flips it. It starts true, so the first call shows the menu.
     */
    fun toggleMenu() {
        if (speakerEnabledFlag) {
            val showResult = showAdvanceMenu
            CoroutineScope(Dispatchers.Main).launch(block = ShowMenuTask(this, showResult, null))
        } else {
            CoroutineScope(Dispatchers.Main).launch(block = HideMenuTask(this, null))
        }
        speakerEnabledFlag = !speakerEnabledFlag
    }

    /**
     * pageIndex is 1-based out of pageCount. progression is the start of that page and
     * totalProgression its end: page 3 of 10 gives 0.2 and 0.3 before ProgressUtils.roundProgress.
     */
    override fun E0(url: String, pageIndex: Int, pageCount: Int) {
        currentPage = pageIndex
        totalPages = pageCount

        // While progressionLocked is set the start fraction is not written; totalProgression still
        // is.
        if (!progressionLocked) {
            progression = ProgressUtils.roundProgress((pageIndex - 1) * 1.0f / pageCount)
        }
        totalProgression = ProgressUtils.roundProgress(pageIndex * 1.0f / totalPages)
        if (progression > 0f) {
            pageToast?.cancel()
            pageToast = null
        }
        if (epubSettings.isScrollMode()) {
            progressText?.text = "0%"
        } else {
            updateProgressText()
        }
        val seekBar = pageSeekBar
        if (seekBar != null) {
            // Ticks are capped at 50: a 12-page chapter gets 12 ticks, a 300-page one gets 50.
            seekBar.setTickCount(if (pageCount < 50) pageCount else 50)
            seekBar.setMin(1.0f)
            seekBar.setMax(pageCount.toFloat())
            // The thumb is left alone while the user drags, so the drag position is not
            // overwritten.
            if (!seekBarDragging) {
                seekBar.setProgress(pageIndex.toFloat())
            }
        }
        ttsVm.updatePage(c().o.a(), currentChapterTitle(), url)
        CoroutineScope(Dispatchers.Main).launch(block = PageChangedTask(this, pageIndex, null))
        cancelTimeouts()
        scheduleTimeout()
        getFootnotes()
    }

    fun updateProgressText() {
        val isLastPage = currentPage == totalPages
        val isScrollMode = epubSettings.isScrollMode()
        progressPercent = (progression * 100).roundToInt()
        // In paged mode the last page shows the completion string instead of a percentage; scroll
        // mode always shows the percentage.
        progressText?.text = if (isScrollMode || !isLastPage) "$progressPercent%" else getString(R.string.book_completed_title)
        updateBookmarkIcon(progressPercent)
    }

    /**
     * Shows the filled icon when a bookmark in the current href falls on this page. percent is the
     * page start and totalProgression the page end, start inclusive and end exclusive. On page 3
     * of 10 (20 to 30) a bookmark at 0.25 counts and one at 0.30 does not.
     */
    fun updateBookmarkIcon(percent: Int) {
        // In scroll mode the icon is never changed here.
        if (!epubSettings.isScrollMode()) {
            val chapter = currentHref()
            val list = epubBookmarkVm.bookmarks.value
            val isBookmarked = list?.any {
                val currentPct = (totalProgression * 100).roundToInt()
                val bookmarkPct = (it.progression * 100).roundToInt()
                it.href == chapter && percent <= bookmarkPct && bookmarkPct < currentPct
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

    override fun onTtsPlay() {
        // When playback is flagged as playing, the player is started only if it is absent or
        // stopped. A running player is left alone.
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
            // Plays at once if the current track is available; otherwise only the loading state is
            // shown.
            val ok = if (ident != null) vm2.hasTrack(ident) else false
            if (ok) {
                ttsControls?.showReady()
                speaker.play()
                return
            }
            ttsControls?.showLoading()
        }
    }

    override fun onTtsPrevious() {
        val newIndex = x0().currentItem - 1
        // Does nothing on the first item.
        if (newIndex >= 0) {
            val isScrollMode = epubSettings.isScrollMode()
            if (!isScrollMode) prevChapterButton?.performClick()
            val wasSpeaking = ttsVm.isSpeaking.value ?: false
            if (wasSpeaking) {
                ttsControls?.showLoading()
            } else {
                ttsControls?.showReady()
            }
            // The speaker stops before the clip and chapter state are reset. prepareTrack runs
            // after the reset, so it builds the id for the new index.
            speaker.stop()
            val vm1 = ttsVm
            vm1.chapterIndex.k(newIndex)
            vm1.clipIndex.k(0)
            vm1.refreshClip()
            vm1.isReady.k(false)
            vm1.setSpeaking(wasSpeaking)
            vm1.setPaused(false)
            val previousResourceHref: String? = try {
                val itemIndex = x0().currentItem - 1
                if (itemIndex >= 0) {
                    c().q[itemIndex].m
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
            launch(block = R2EpubActivity.a(this, true, null))
            goToProgression(0f)
            ttsVm.progress.k(0f)
            if (!isScrollMode) nextChapterButton?.performClick()
        }
    }

    override fun onTocPageRequested(href: String) {
        tocPage(href)
    }

    override fun onShowBookmarks() {
        bookmarkButton?.performClick()
    }

    override fun onTtsSpeedUp() {
        val spk = speaker
        val player = spk.player
        if (player != null && player.isPlaying) {
            val speed = player.playbackParams.speed
            // Each step adds 1.0 and the result tops out at 4.0: 1.0, 2.0, 3.0, 4.0, then 4.0
            // again. Nothing changes unless the player is playing.
            val baseSpeed = if (speed >= 4.0f) 3.0f else speed
            player.playbackParams = player.playbackParams.setSpeed(baseSpeed + 1.0f)
            spk.speed = player.playbackParams.speed
        }
    }

    override fun onTtsSeek(percent: Int) {
        speaker.stop()
        val ratio = percent / 100.0f
        goToProgression(ratio)
        val spk = speaker
        val clips = spk.ttsVm.clips()
        if (clips != null) {
            // Picks the first clip whose end fraction reaches the ratio. With 10 clips, 35% gives
            // index 3, because 4 / 10 = 0.4 >= 0.35. An empty clip list or a ratio above 1 gives
            // null, and nothing further happens.
            val targetIndex = (0..clips.size - 1).firstOrNull { (it + 1).toFloat() / clips.size >= ratio }
            if (targetIndex != null) {
                spk.ttsVm.setSpeaking(true)
                val vm3 = spk.ttsVm
                vm3.clipIndex.k(targetIndex)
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
                // When the track is not yet available, only the speaking flag is set; no download
                // starts here.
                spk.ttsVm.setSpeaking(true)
            }
        }
    }

    override fun onFontSelected(fontName: String) {
        try {
            // An unknown font name changes no settings but still reloads an open footnote.
            if (fonts.indexOf(fontName) >= 0) {
                val settings = epubSettings
                val index = fonts.indexOf(fontName)
                val registry = settings.userProperties
                val familyPref = registry.d("fontFamily") as V8.d_2
                familyPref.c = index
                settings.updateEnumerable(familyPref)
                settings.updateViewCss("fontFamily")

                val overridePref = registry.d("fontOverride") as V8.B_2
                // Any font other than index 0 turns the override on; choosing index 0 turns it
                // off.
                overridePref.c = index > 0
                settings.preferences.edit().putBoolean(overridePref.a, overridePref.c).apply()
                settings.applyUserSettings()
                settings.updateViewCss("fontOverride")
            }
            val fragment = footnoteFragment
            if (fragment != null && fragment.isShowing()) {
                val reloadCallback = FootnoteReloadCallback(this, fragment)
                // Every exception here, including a null binding, is swallowed by the outer catch.
                val binding = fragment.binding!!
                (binding.progressBar as ProgressBar).visibility = View.VISIBLE
                CoroutineScope(Dispatchers.IO).launch(block = ReloadFootnoteTask(fragment, reloadCallback, null))
                return
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onBookmarkSelected(href: String, type: String, fraction: Float) {
        for ((idx, link) in c().q.withIndex()) {
            val linkHref = link.m
            if (linkHref != null && a8.m_2.i(href, linkHref)) {
                // In the current item the fraction is applied at once. For another item it is kept
                // in progressFloat, and only the pager index changes here.
                if (idx == x0().currentItem) {
                    goToProgression(fraction)
                    refreshBookmarks()
                } else {
                    progressFloat = fraction
                    epubSettings.pager.w(idx, false)
                }
            }
        }
    }

    override fun onTtsResetSpeed() {
        val spk = speaker
        val player = spk.player
        if (player != null && player.isPlaying) {
            // speaker.speed is copied from the speed the player reports after the change.
            player.playbackParams = player.playbackParams.setSpeed(1.0f)
            spk.speed = player.playbackParams.speed
        }
    }

    /**
     * Always reports the event as consumed. Whether super handles it is decided later by
     * KeyEventTask on the main dispatcher, which receives the super call as a lambda.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val isScrollMode = epubSettings.isScrollMode()
        val superCall: () -> Unit = { super.dispatchKeyEvent(event) }
        CoroutineScope(Dispatchers.Main).launch(block = KeyEventTask(event, isScrollMode, this, superCall, null))
        return true
    }

    /**
     * Every touch restarts the timeout and re-checks expiry before normal dispatch, so an expired
     * book closes on the first touch after expiry.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        cancelTimeouts()
        scheduleTimeout()
        checkExpiry()
        return super.dispatchTouchEvent(event)
    }

    override fun onTtsClose() {
        // fragmentContainer is the bottomLayout that showFragment adds panels into.
        fragmentContainer?.visibility = View.GONE
        speaker.stop()
        val vm = ttsVm
        vm.currentTrackId = null
        vm.setPaused(false)
    }

    override fun onFootnoteClosed() {
        val fn = footnoteFragment
        if (fn != null) {
            val tx = androidx.fragment.app.a_2(supportFragmentManager)
            tx.j(fn)
            tx.g(false)
        }
    }

    override fun onBookmarkClosed() {
        val bm = bookmarkFragment
        if (bm != null) {
            val tx = androidx.fragment.app.a_2(supportFragmentManager)
            tx.j(bm)
            tx.g(false)
        }
    }

    override fun onTtsNext() {
        val index = x0().currentItem + 1
        // Does nothing on the last item.
        if (index < c().q.size) {
            // The speaking state is carried over, so playback continues into the new chapter only
            // if it was speaking.
            val wasSpeaking = ttsVm.isSpeaking.value ?: false
            if (wasSpeaking) {
                ttsControls?.showLoading()
            } else {
                ttsControls?.showReady()
            }
            speaker.stop()
            val vm2 = ttsVm
            vm2.chapterIndex.k(index)
            vm2.clipIndex.k(0)
            vm2.refreshClip()
            vm2.isReady.k(false)
            vm2.setSpeaking(wasSpeaking)
            vm2.setPaused(false)
            val href: String? = try {
                val itemIndex = x0().currentItem + 1
                if (itemIndex < c().q.size) {
                    c().q[itemIndex].m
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
            launch(block = R2EpubActivity.b(this, true, null))
            ttsVm.progress.k(0f)
        }
    }

    override fun onFootnoteActivated(payload: String) {
        // Expects exactly "title/cut/description": "Note/cut/Text" yields ("Note", "Text"). A
        // payload with no separator or with more than one is logged and dropped.
        val parts = payload.split("/cut/")
        if (parts.size == 2) {
            showFootnotePopup(parts[0], parts[1])
            return
        }
        Log.e("FootnoteActivated", "Invalid payload format: $payload")
    }

    fun refreshBookmarks() {
        bookmarkFragment?.refresh(BookmarkListCallback(this))
    }

    /**
     * One-shot: menuRestorePending is cleared first, so a failure below is not retried. Exceptions
     * are swallowed.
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
                val pagerAdapter = settings.pager.adapter as? U8.g_2
                if (pagerAdapter != null) {
                    val visibleFragment = pagerAdapter.l
                    if (visibleFragment is U8.c_2) {
                        visibleFragment.W().j(0, 0, false)
                        return
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }

    override fun k0() {
        super.k0()
        toggleMenu()
    }

    /**
     * Returns "-" when no entry matches the current href, when its title is null, or when the
     * lookup throws.
     */
    fun currentChapterTitle(): String {
        try {
            val item = c().s.firstOrNull { it.m == currentHref() }
            if (item != null) {
                val title = item.p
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
     * Returns null when the current index is outside c().q or when anything throws.
     */
    fun currentHref(): String? {
        return try {
            c().q[x0().currentItem].m
        } catch (err: Throwable) {
            err.printStackTrace()
            null
        }
    }

    override fun onTtsPause() {
        val spk = speaker
        val player = spk.player
        if (player != null && player.isPlaying) {
            spk.player?.pause()
            spk.ttsVm.setPlaying(false)
        }
        ttsVm.setPaused(true)
    }

    fun getFootnotes() {
        try {
            // lifecycleScope is cancelled when the activity is destroyed, so a pending delayed
            // call is dropped then.
            lifecycleScope.launch {
                delay(500L)
                val fragment = currentPageFragment(this@EpubActivity)
                fragment?.W()?.a("showFootnote()") { }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun scrollToAnchor(anchor: String?) {
        // A null or empty anchor goes straight to the start of the item.
        if (anchor != null && anchor.length != 0) {
            progression = 0.0f
            val fragment = currentPageFragment(this)
            if (fragment != null) {
                // Escape the anchor so it stays a plain JavaScript string literal
                val safeAnchor = anchor.replace("\\", "\\\\").replace("'", "\\'")
                fragment.W().a("findElementIdPosition('$safeAnchor')") { expectPos ->
                    val number = a8.l_2.d(expectPos)
                    if (number != null) {
                        val value = number.toDouble()
                        if ((if (!(0.0 <= value) || !(value <= 1.0)) null else number) != null) {
                            goToProgression(0f)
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
        // Cleared synchronously, before the script result arrives.
        pendingAnchor = null
    }

    /**
     * Writes display preferences from the stored book settings into L0(). In onCreate this runs
     * before EpubSettings is built over the same preferences.
     */
    fun loadBookSettings() {
        try {
            val bookPath = e1()
            var bookSettings: BookSettings? = null
            try {
                // Blocks the calling thread until LoadBookSettingsTask finishes. A failure leaves
                // bookSettings null, and the defaults below are written.
                bookSettings = runBlocking(EmptyCoroutineContext, LoadBookSettingsTask(this, bookPath, null))
            } catch (error: Throwable) {
                error.printStackTrace()
            }
            val editor = L0().edit()
            var fontSize = 160f
            var lineHeight = 2f
            if (bookSettings != null) {
                val size = bookSettings.fontSize
                if (size > 0) {
                    val sizeValue = size.toFloat()
                    // Sizes outside 80..280, and sizes of zero or below, keep the default 160.
                    if (!(sizeValue < 80f) && !(sizeValue > 280f)) {
                        fontSize = sizeValue
                    }
                }
                if (bookSettings.lineHeight > 0) {
                    // Stored steps map to a line height of (n + 4) / 4: 4 gives 2.0 and 8 gives
                    // 3.0. Zero or below keeps 2.0.
                    lineHeight = (bookSettings.lineHeight + 4) * 0.25f
                }
                // Margins use quarter steps: 4 gives 1.0. Zero or below also gives 1.0.
                val margins = if (bookSettings.pageMargins > 0) bookSettings.pageMargins * 0.25f else 1f
                editor.putFloat("fontSize", fontSize)
                editor.putFloat("lineHeight", lineHeight)
                editor.putFloat("pageMargins", margins)
                val fontIdx = fonts.indexOf(bookSettings.fontFamily)
                // A font family that is not in the fonts array falls back to index 0.
                editor.putInt("fontFamily", if (fontIdx < 0) 0 else fontIdx)
                editor.putInt("textAlign", bookSettings.textAlign)
                // An unknown theme name falls back to ThemeMode.Normal.
                val mode = try {
                    ThemeMode.valueOf(bookSettings.theme)
                } catch (error: IllegalArgumentException) {
                    ThemeMode.Normal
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
                editor.putBoolean("scroll", bookSettings.scrollMode() == ScrollMode.Vertical)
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

    override fun onCreate(bundle: Bundle?) {
        window.setFlags(8192, 8192)
        super.onCreate(bundle)
        supportActionBar?.hide()
        UiUtils.setupWindow(this)
        P = false
        U = this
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
        val sharedPreferences = L0()
        val pager = x0()
        val fontList = G7.j_2.l(fonts)
        val alignList = G7.j_2.l(textAlignment)
        val settings = EpubSettings(context, sharedPreferences, pager, fontList, alignList)
        epubSettings = settings

        try {
            var lineHeight = settings.lineHeight()
            if (lineHeight > epubSettings.lineHeight()) {
                while (lineHeight > epubSettings.lineHeight()) {
                    val prefs = epubSettings
                    val preference = prefs.userProperties.d("lineHeight") as V8.e_2
                    preference.a()
                    prefs.updateIncremental(preference)
                    prefs.updateViewCss("lineHeight")
                    lineHeight = epubSettings.lineHeight()
                }
            } else {
                while (lineHeight < epubSettings.lineHeight()) {
                    val prefs = epubSettings
                    val preference = prefs.userProperties.d("lineHeight") as V8.e_2
                    preference.b()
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
            showAdvanceMenu = option.getBoolean("book-advance-menu", false)
            showStartupPopup = option.getBoolean("startup-popup-image", false)
            fourThemeEnabled = option.getBoolean("book-four-theme", false)
            publicationFileName = option.getString("publicationFileName", "")
            checkDetection = option.getBoolean("checkDetectionEpub", false)
            // primaryColor later goes through Color.parseColor, which throws on text it cannot
            // parse. The "#000000" default applies only when the extra is missing.
            primaryColor = option.getString("getColorPrimaryEpub", "#000000")
            expireDate = option.getLong("expire-date", 0L)
            checkExpire = option.getBoolean("check-expire-ebook", false)
            coverImageUrl = option.getString("book-cover-image")
            if (coverImageUrl == null) {
                // Without a cover extra, the URL is built from the port stored under
                // "<identifier>-publicationPort". A missing key gives port 0. A non-numeric value
                // throws, is caught, and leaves the cover null, which reaches TTS as "".
                coverImageUrl = try {
                    val prefs = L0()
                    val bookId = publicationIdentifier
                    val portString = prefs.getString("$bookId-publicationPort", "0")
                    val port = portString?.toInt()
                    val coverItem = c().a(LinkRelMatcher(1, "cover"))
                    val href = coverItem?.m
                    if (coverItem != null && href != null) {
                        val path = e1()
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

        // unsupportedLanguage is restored here and again in onRestoreInstanceState. Both read the
        // key that onSaveInstanceState writes.
        if (bundle != null) {
            val savedLanguage = bundle.getString("language-not-supported")
            if (savedLanguage != null) {
                unsupportedLanguage = savedLanguage
            }
        }
        val factory = EpubBookmarkViewModelFactory(application, publicationFileName ?: "")
        val bookmarkVm = ViewModelProvider(this, factory).get(EpubBookmarkViewModel::class.java)
        bookmarkVm.bookmarks.observe(this, EpubFunctionObserver(BookmarksChangedCallback(this, 1)))
        bookmarkVm.statusEvents.observe(this, EpubFunctionObserver(BookmarkEventCallback(this, 1)))
        bookmarkVm.messageEvents.observe(this, EpubFunctionObserver(BookmarkMessageHandler(this)))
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
            ttsVm.fileName.k(fileName)
        }
        // The top and bottom bars show only when the intent enables the advance menu.
        val advanceMenuVisible = if (showAdvanceMenu) View.VISIBLE else View.GONE
        topBarLayout?.visibility = advanceMenuVisible
        bottomBarLayout?.visibility = advanceMenuVisible
        overlayLayout?.setOnClickListener(OverlayClickListener(this))

        zoomInButton?.setOnClickListener(ZoomInClickListener(this, 1))
        zoomOutButton?.setOnClickListener(ZoomOutClickListener(this, 1))
        prevPageButton?.setOnClickListener(PrevPageClickListener(this, 0))
        nextPageButton?.setOnClickListener(NextPageClickListener(this))

        themeGroup?.setOnCheckedChangeListener(ThemeCheckedListener(this))
        contentsButton?.setOnClickListener(ContentsClickListener(this))
        fontButton?.setOnClickListener(FontButtonClickListener(this, 1))
        ttsToggleButton?.setOnClickListener(TtsToggleClickListener(0, this))
        settingsButton?.setOnClickListener(SettingsClickListener(this))
        prevChapterButton?.setOnClickListener(PrevChapterClickListener(this))
        nextChapterButton?.setOnClickListener(NextChapterClickListener(this))
        nextTtsButton?.setOnClickListener(NextTtsClickListener(this))
        previousTtsButton?.setOnClickListener(PreviousTtsClickListener(this))
        pageLeftLabel?.setOnClickListener(PageLeftClickListener(this))
        pageRightLabel?.setOnClickListener(PageRightClickListener(2, this))

        fontSizeSeekBar?.setProgress(epubSettings.fontSize().toFloat())
        fontSizeSeekBar?.setOnSeekChangeListener(SeekChangeAdapter(FontSizeSeekHandler(this)))
        bookmarkIcon?.setOnClickListener(BookmarkIconClickListener(this))
        searchIcon?.setOnClickListener(SearchIconClickListener(this))

        lineHeightSeekBar?.setProgress(epubSettings.lineHeight())
        lineHeightSeekBar?.setOnSeekChangeListener(SeekChangeAdapter(LineHeightSeekHandler(this)))

        // The seek bar counts in halves of the quarter-step margin: a margin of 1.0 shows as 1.0 /
        // 0.25 / 2 = 2.
        pageMarginSeekBar?.setProgress((epubSettings.userProperties.d("pageMargins") as V8.e_2).c / 0.25f / 2.0f)
        pageMarginSeekBar?.setOnSeekChangeListener(SeekChangeAdapter(MarginSeekHandler(this)))

        pageSeekBar?.setOnSeekChangeListener(SeekChangeAdapter(PageSeekHandler(this)))

        searchButton?.setOnClickListener(SearchClickListener(1, this))
        settingsPanel?.setOnClickListener(SettingsPanelClickListener(this))

        bookmarkButtonIcon?.setOnClickListener(BookmarkButtonIconClickListener(this, 1))
        menuIcon?.setOnClickListener(MenuIconClickListener(1, this))

        ttsButton?.setOnClickListener(TtsButtonClickListener(this, 1))
        bookmarkButton?.setOnClickListener(BookmarkButtonClickListener(this, 0))

        if (getBooleanPreference(this, "elibrary-epub-preference", "pref_left_hand_user", false)) {
            leftHandNextButton?.visibility = View.VISIBLE
            leftHandPrevButton?.visibility = View.VISIBLE
        } else {
            leftHandNextButton?.visibility = View.GONE
            leftHandPrevButton?.visibility = View.GONE
        }

        leftHandNextButton?.setOnClickListener(LeftHandNextClickListener(this, 0))
        leftHandPrevButton?.setOnClickListener(LeftHandPrevClickListener(this))
        startServer()
        speaker = Speaker(this, this)

        // The sepia and blue buttons show only with book-four-theme; the default and dark buttons
        // always show.
        val extraThemeVisibility = if (fourThemeEnabled) View.VISIBLE else View.GONE
        sepiaThemeButton?.visibility = extraThemeVisibility
        blueThemeButton?.visibility = extraThemeVisibility
        // Starts the timeout and checks expiry once, before any touch arrives.
        cancelTimeouts()
        scheduleTimeout()
        checkExpiry()
    }

    override fun onDestroy() {
        speaker.stop()
        val server = ServerHolder.server
        // The server is held in ServerHolder rather than by this instance. It is stopped only if
        // still alive, then cleared so the next startServer builds a fresh one.
        if (server != null && server.isAlive) {
            ServerHolder.server?.stop()
            ServerHolder.server = null
        }
        super.onDestroy()
    }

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
        // onStop zeroes openTimeSeconds, so this branch runs once per start. It records the open
        // time in epoch seconds and toggles the menu.
        if (openTimeSeconds == 0L) {
            openTimeSeconds = System.currentTimeMillis() / 1000L
            toggleMenu()
        }
        // Once the detection dialog has been shown, resuming no longer restarts the timeout.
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
        lifecycleScope.launch(block = OnStartTask(this, null))

        // check() notifies ThemeCheckedListener only when the checked id changes.
        when (epubSettings.appearance()) {
            1 -> themeGroup?.check(R.id.setSepiaTheme)
            2 -> themeGroup?.check(R.id.setBlueTheme)
            3 -> themeGroup?.check(R.id.setDarkTheme)
            else -> themeGroup?.check(R.id.setDefaultTheme)
        }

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

        // The startup image shows once per instance.
        if (showStartupPopup) {
            showStartupImage(this)
            showStartupPopup = false
        }
        val scaledProgression = (progression * 100).roundToInt()
        // Values outside 0..100 skip the icon update.
        if (scaledProgression in 0..100) {
            updateBookmarkIcon(scaledProgression)
        }
    }

    override fun onStop() {
        savedFontSize = epubSettings.lineHeight().toInt()
        val settings = epubSettings
        // These values are captured before openTimeSeconds and pageCounter are reset below, so
        // SaveProgressTask gets this session's start time.
        val currentProgression = progression
        val savedLineHeight = savedFontSize
        val startTime = openTimeSeconds
        val currentPageIndex = x0().currentItem
        val spineItem = G7.s_2.n(currentPageIndex, c().q) as V8.i_2?
        if (spineItem != null) {
            val bookRef = spineItem.m
            val href = bookRef ?: ""
            // This is the item's position in the list, not the position within it: item 3 of 12
            // gives 0.25.
            val pageProgression = currentPageIndex * 1.0f / c().q.size
            lifecycleScope.launch(
                Dispatchers.IO,
                block = SaveProgressTask(settings, this, currentPageIndex, currentProgression, pageProgression, href, savedLineHeight, startTime, null)
            )
        }
        loadBookSettings()
        pageCounter = 0
        openTimeSeconds = 0L
        cancelTimeouts()
        super.onStop()
    }

    /**
     * publicationFileName must be set, or !! throws. The id depends only on the file name and
     * pageIndex, so a track stored earlier for the same index is found by hasTrack. That track
     * then plays at once if startPlayback is set.
     */
    fun prepareTrack(pageIndex: Int, startPlayback: Boolean) {
        val fileName = publicationFileName!!
        val trackId = "tts_" + "$fileName-" + a8.q_2.r(3, pageIndex.toString()) + "-" + a8.q_2.r(4, 0.toString())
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

    fun showFragment(frag: Fragment) {
        val tx = androidx.fragment.app.a_2(supportFragmentManager)
        tx.d(R.id.bottomLayout, frag, null, 1)
        tx.g(false)
        // Toggles only when the next toggle would launch ShowMenuTask.
        if (speakerEnabledFlag) {
            toggleMenu()
        }
        fragmentContainer?.visibility = View.VISIBLE
    }

    override fun onPageLoaded() {
        getFootnotes()
        val next = pageCounter + 1
        pageCounter = next
        val maxCount = maxAdvanceCount
        if (next > maxCount) {
            // Cycles the counter through 1..maxAdvanceCount. With maxAdvanceCount 3 after a reset
            // to 0, loads one and two return early, load three acts, and load four wraps to 4 % 3
            // = 1.
            pageCounter = next % maxCount
        }
        // Only the load that lands exactly on maxAdvanceCount uses pendingAnchor or launches
        // PageLoadedTask. Every other load returns here, after resetPendingScroll in scroll mode.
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
            CoroutineScope(Dispatchers.IO).launch {
                delay(800L)
                withContext(Dispatchers.Main, PageLoadedTask(this@EpubActivity, null))
            }
        }
        resetPendingScroll()
    }

    /**
     * Clears everything posted to uiHandler. The detection dialog's countdown and dismissal use
     * their own Handler instances, so this leaves them running.
     */
    fun cancelTimeouts() {
        uiHandler.removeCallbacksAndMessages(null)
    }

    fun goToProgression(progress: Float) {
        val value = progress.toDouble()
        // Values outside 0..1, and calls with no current page fragment, do nothing.
        if (0.0 <= value && value <= 1.0) {
            val nav = currentPageFragment(this)
            if (nav != null) {
                val controller = nav.W()
                // Scroll mode passes the fraction straight to the controller; paged mode first
                // needs the chapter page count from the script.
                if (epubSettings.isScrollMode()) {
                    controller.b(value)
                    return
                }
                controller.a("computeChapterTotalPage()") { raw ->
                    try {
                        totalPages = raw.toDouble().roundToInt()
                        // Maps the fraction to a 1-based page: 0.5 of 10 pages gives round(5) + 1
                        // = 6, and progression is then recomputed as (6 - 1) / 10 = 0.5.
                        currentPage = (progress * totalPages).roundToInt() + 1
                        progression = ProgressUtils.roundProgress((currentPage - 1) * 1.0f / totalPages)
                        updateProgressText()
                        // The controller takes a 0-based page, hence currentPage - 1.
                        controller.j(currentPage - 1, 0, false)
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
     * Page script calls this on a WebView binder thread, so the work is handed to the UI thread
     * before any view is touched.
     */
    @JavascriptInterface
    @SuppressLint("SetTextI18n")
    fun showFootnotePopup(fnTitle: String, fnDescription: String) {
        runOnUiThread(FootnotePopupRunnable(this, fnTitle, fnDescription))
    }

    /**
     * All four buttons are reset to their inactive drawables before one is activated. An
     * unrecognised id activates the default button.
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
     * Same threading as showFootnotePopup.
     */
    @JavascriptInterface
    fun tocPage(href: String) {
        runOnUiThread(TocPageRunnable(href, this))
    }

    fun setThemeBlue() {
        currentTheme = "setThemeBlue"
        val s = epubSettings
        val pref = s.userProperties.d("appearance") as V8.d_2
        pref.c = 2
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
            it.p0 = tintColor
            it.o0 = tintColor
            it.invalidate()
            androidx.lifecycle.o_2.b(it, Color.parseColor("#203246"))
            androidx.lifecycle.o_2.c(it, tintColor)
        }
        fontSizeSeekBar?.let {
            it.setThumbDrawable(thumbDrawable)
            it.setTickMarksDrawable(tickDrawable)
            androidx.lifecycle.o_2.b(it, Color.parseColor("#203246"))
            androidx.lifecycle.o_2.c(it, tintColor)
        }
        lineHeightSeekBar?.let {
            it.setThumbDrawable(thumbDrawable)
            it.setTickMarksDrawable(tickDrawable)
            androidx.lifecycle.o_2.b(it, Color.parseColor("#203246"))
            androidx.lifecycle.o_2.c(it, tintColor)
        }
        pageMarginSeekBar?.let {
            it.setThumbDrawable(thumbDrawable)
            it.setTickMarksDrawable(tickDrawable)
            androidx.lifecycle.o_2.b(it, Color.parseColor("#203246"))
            androidx.lifecycle.o_2.c(it, tintColor)
        }
        val mode = PorterDuff.Mode.SRC_ATOP
        val tintAll = PorterDuffColorFilter(tintColor, mode)
        val tintAlt = PorterDuffColorFilter(Color.parseColor("#0b1f33"), mode)
        // Exactly one chapter button and one TTS skip button get the foreground tint. In scroll
        // mode it is prevChapterButton; with pageLayout 0 it is nextTtsButton. These are the same
        // buttons onStart clicks after its delay.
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
        UiUtils.applyDarkStatusBar(this)
    }

    fun setThemeDark() {
        currentTheme = "setThemeDark"
        val state = epubSettings
        val appearanceSetting = state.userProperties.d("appearance") as V8.d_2
        appearanceSetting.c = 3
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
            it.p0 = foregroundColor
            it.o0 = foregroundColor
            it.invalidate()
            androidx.lifecycle.o_2.b(it, Color.parseColor("#333333"))
            androidx.lifecycle.o_2.c(it, foregroundColor)
        }
        fontSizeSeekBar?.let {
            it.setThumbDrawable(seekBarDrawable)
            it.setTickMarksDrawable(tickDrawable)
            androidx.lifecycle.o_2.b(it, Color.parseColor("#333333"))
            androidx.lifecycle.o_2.c(it, foregroundColor)
        }
        lineHeightSeekBar?.let {
            it.setThumbDrawable(seekBarDrawable)
            it.setTickMarksDrawable(tickDrawable)
            androidx.lifecycle.o_2.b(it, Color.parseColor("#333333"))
            androidx.lifecycle.o_2.c(it, foregroundColor)
        }
        pageMarginSeekBar?.let {
            it.setThumbDrawable(seekBarDrawable)
            it.setTickMarksDrawable(tickDrawable)
            androidx.lifecycle.o_2.b(it, Color.parseColor("#333333"))
            androidx.lifecycle.o_2.c(it, foregroundColor)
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
        UiUtils.applyDarkStatusBar(this)
    }

    fun setThemeLight() {
        currentTheme = "setThemeLight"
        val currentSettings = epubSettings
        val appearanceSetting = currentSettings.userProperties.d("appearance") as V8.d_2
        appearanceSetting.c = 0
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
            it.p0 = foregroundColor
            it.o0 = foregroundColor
            it.invalidate()
            androidx.lifecycle.o_2.b(it, Color.parseColor("#D8D8D8"))
            androidx.lifecycle.o_2.c(it, Color.parseColor("#303030"))
        }
        fontSizeSeekBar?.let {
            it.setThumbDrawable(seekBarDrawable)
            it.setTickMarksDrawable(tickDrawable)
            androidx.lifecycle.o_2.b(it, Color.parseColor("#D8D8D8"))
            androidx.lifecycle.o_2.c(it, Color.parseColor("#303030"))
        }
        lineHeightSeekBar?.let {
            it.setThumbDrawable(seekBarDrawable)
            it.setTickMarksDrawable(tickDrawable)
            androidx.lifecycle.o_2.b(it, Color.parseColor("#D8D8D8"))
            androidx.lifecycle.o_2.c(it, Color.parseColor("#303030"))
        }
        pageMarginSeekBar?.let {
            it.setThumbDrawable(seekBarDrawable)
            it.setTickMarksDrawable(tickDrawable)
            androidx.lifecycle.o_2.b(it, Color.parseColor("#D8D8D8"))
            androidx.lifecycle.o_2.c(it, Color.parseColor("#303030"))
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

        UiUtils.applyLightStatusBar(this)
    }

    fun setThemeSepia() {
        currentTheme = "setThemeSepia"
        val currentSettings = epubSettings
        val appearanceSetting = currentSettings.userProperties.d("appearance") as V8.d_2
        appearanceSetting.c = 1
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
            it.p0 = foregroundColor
            it.o0 = foregroundColor
            it.invalidate()
            androidx.lifecycle.o_2.b(it, Color.parseColor("#D8D8D8"))
            androidx.lifecycle.o_2.c(it, Color.parseColor("#A98852"))
        }
        fontSizeSeekBar?.let {
            it.setThumbDrawable(seekBarDrawable)
            it.setTickMarksDrawable(tickDrawable)
            androidx.lifecycle.o_2.b(it, Color.parseColor("#D8D8D8"))
            androidx.lifecycle.o_2.c(it, Color.parseColor("#A98852"))
        }
        lineHeightSeekBar?.let {
            it.setThumbDrawable(seekBarDrawable)
            it.setTickMarksDrawable(tickDrawable)
            androidx.lifecycle.o_2.b(it, Color.parseColor("#D8D8D8"))
            androidx.lifecycle.o_2.c(it, Color.parseColor("#A98852"))
        }
        pageMarginSeekBar?.let {
            it.setThumbDrawable(seekBarDrawable)
            it.setTickMarksDrawable(tickDrawable)
            androidx.lifecycle.o_2.b(it, Color.parseColor("#D8D8D8"))
            androidx.lifecycle.o_2.c(it, Color.parseColor("#A98852"))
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

        UiUtils.applyLightStatusBar(this)
    }

    override fun progressionDidChange(percentage: Double) {
        // While locked, updates are ignored completely, including the timeout restart.
        if (progressionLocked) {
            return
        }
        if (epubSettings.isScrollMode()) {
            progression = ProgressUtils.roundProgress(percentage.toFloat())
        }
        if (!epubSettings.isScrollMode()) {
            if (x0().currentItem == 0 && progression == 0.0f) {
                CoroutineScope(Dispatchers.Main).launch(block = FirstPageTask(this, null))
            } else if (x0().currentItem == c().q.size - 1 && currentPage == totalPages) {
                CoroutineScope(Dispatchers.Main).launch(block = LastPageTask(this, null))
            }
        }
        CoroutineScope(Dispatchers.Main).launch {
            val activity = this@EpubActivity
            if (activity.epubSettings.isScrollMode()) {
                val seekBar = activity.pageSeekBar
                if (seekBar != null) {
                    // Scroll mode uses a 1..100 percent scale without ticks.
                    seekBar.setTickCount(0)
                    seekBar.setMin(1.0f)
                    seekBar.setMax(100.0f)
                    seekBar.setProgress(activity.progression * 100)
                    activity.updateProgressText()
                }
            } else {
                // Completes a jump to the previous item: the first 0.0 report after
                // pendingChapterJump scrolls to pendingAnchor once.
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

    fun startServer() {
        val userPropertiesPath = ServerHolder.userPropertiesPath
        val appContext = applicationContext
        val appAssets = assets
        val onError: () -> Unit = {
            UiUtils.showToast(this, null, R.string.text_error_epub_server, 1)
            s.b()
        }
        val running = ServerHolder.server
        // A live server already in ServerHolder is reused as it is. Assets, scripts and fonts are
        // registered only on a server started here.
        if (running == null || !running.isAlive) {
            // If creating or starting the server throws, onError shows the error toast. The
            // registration below then runs only if a server is alive.
            try {
                val server = Server(ServerHolder.port)
                ServerHolder.server = server
                server.k(ServerHolder.publication!!, ServerHolder.container!!, ServerHolder.epubFileName!!, ServerHolder.userPropertiesPath)
                ServerHolder.server?.start()
            } catch (e: Throwable) {
                e.printStackTrace()
                onError()
            }
            val started = ServerHolder.server
            if (started != null && started.isAlive) {
                ServerHolder.server?.let { server ->
                    try {
                        // The "\\A" delimiter makes next() return the whole stream as one token.
                        // Each file has its own try, so a missing asset skips only that file.
                        val text = Scanner(appAssets.open("static/styles/ltr/ReadiumCSS-after.css"), "utf-8").useDelimiter("\\A").next()
                        server.u.a("ltr-after.css", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("static/styles/ltr/ReadiumCSS-before.css"), "utf-8").useDelimiter("\\A").next()
                        server.u.a("ltr-before.css", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("static/styles/ltr/ReadiumCSS-default.css"), "utf-8").useDelimiter("\\A").next()
                        server.u.a("ltr-default.css", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("static/styles/rtl/ReadiumCSS-after.css"), "utf-8").useDelimiter("\\A").next()
                        server.u.a("rtl-after.css", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("static/styles/rtl/ReadiumCSS-before.css"), "utf-8").useDelimiter("\\A").next()
                        server.u.a("rtl-before.css", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("static/styles/rtl/ReadiumCSS-default.css"), "utf-8").useDelimiter("\\A").next()
                        server.u.a("rtl-default.css", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("static/styles/cjk-vertical/ReadiumCSS-after.css"), "utf-8").useDelimiter("\\A").next()
                        server.u.a("cjkv-after.css", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("static/styles/cjk-vertical/ReadiumCSS-before.css"), "utf-8").useDelimiter("\\A").next()
                        server.u.a("cjkv-before.css", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("static/styles/cjk-vertical/ReadiumCSS-default.css"), "utf-8").useDelimiter("\\A").next()
                        server.u.a("cjkv-default.css", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("static/styles/cjk-horizontal/ReadiumCSS-after.css"), "utf-8").useDelimiter("\\A").next()
                        server.u.a("cjkh-after.css", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("static/styles/cjk-horizontal/ReadiumCSS-before.css"), "utf-8").useDelimiter("\\A").next()
                        server.u.a("cjkh-before.css", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("static/styles/cjk-horizontal/ReadiumCSS-default.css"), "utf-8").useDelimiter("\\A").next()
                        server.u.a("cjkh-default.css", text, null)
                    } catch (e: IOException) {
                    }
                }
                ServerHolder.server?.let { server ->
                    try {
                        val text = Scanner(appAssets.open("scripts/touchHandling.js"), "utf-8").useDelimiter("\\A").next()
                        server.u.a("touchHandling.js", text, null)
                    } catch (e: IOException) {
                    }
                    try {
                        val text = Scanner(appAssets.open("scripts/utils.js"), "utf-8").useDelimiter("\\A").next()
                        server.u.a("utils.js", text, null)
                    } catch (e: IOException) {
                    }
                }
                ServerHolder.server?.let { server ->
                    try {
                        val fontResource = appAssets.open("static/fonts/OpenDyslexic-Regular.otf")
                        server.l("OpenDyslexic-Regular.otf", fontResource, appContext)
                    } catch (e: IOException) {
                    }
                }
                ServerHolder.server?.let { server ->
                    val bridgeScript = appAssets.open("CustomJs/HTIbridge.js")
                    server.m(bridgeScript, "HTIbridge.js", V8.f_2.Script)
                }
                ServerHolder.server?.let { server ->
                    val customFontsCss = appAssets.open("CustomCss/customFonts.css")
                    server.m(customFontsCss, "customFonts.css", V8.f_2.Style)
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
        // Runs whether the server was reused, started here, or failed to start.
        val settingsMap = c().C
        settingsMap[V8.t_2.valueOf("scroll")] = true
    }

    /**
     * The textColor set here is the tint updateBookmarkIcon reuses. The panel color follows
     * epubSettings.appearance(), which each setTheme method updates just before calling this;
     * codes are 0 light, 1 sepia, 2 blue and 3 dark.
     */
    fun applyThemeColors(backgroundColor: Int, iconTintColor: Int) {
        this.textColor = iconTintColor
        this.backgroundColor = backgroundColor

        val mode = PorterDuff.Mode.SRC_ATOP
        val iconTintFilter = PorterDuffColorFilter(iconTintColor, mode)
        val fillFilter = PorterDuffColorFilter(backgroundColor, mode)

        UiUtils.setStatusBarColor(this, backgroundColor)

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
     * Adapts a plain lambda to LiveData's Observer.
     */
    private inner class EpubFunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {
        override fun onChanged(value: T) {
            function(value)
        }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
