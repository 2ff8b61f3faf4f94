/*
 * Shows a bottom-sheet player for text-to-speech reading. The host context supplies the
 * TtsEventListener in onAttach, arguments supply colours, theme and start progress in onCreate,
 * onCreateView builds the binding, and onViewCreated wires an activity-scoped TtsViewModel whose
 * LiveData drives the play icon, progress and chapter texts. Button presses and the reading seek
 * bar go out through the listener. The volume bar adjusts the music stream directly, and a
 * settings observer keeps the bar in step with volume changes made elsewhere. binding is lateinit
 * and exists only after onCreateView, so reading it earlier throws.
 */
package app.tts

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.database.ContentObserver
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.toColorInt
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.warkiz.widget.IndicatorSeekBar
import app.filter.ClassCastHelper
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import ui.binding.PlayerControlsBinding
import com.melnetec.ebookreader.R

class TtsSettingsSheet : BottomSheetDialogFragment() {

    private lateinit var binding: PlayerControlsBinding
    /** Java callers read the listener as this field. */
    @JvmField
    var eventListener: TtsEventListener? = null
    /**
     * Non-null view of eventListener; reading it before onAttach has set a listener throws a
     * NullPointerException.
     */
    var ttsEventListener: TtsEventListener
        get() = eventListener!!
        set(value) { eventListener = value }
    lateinit var ttsVm: TtsViewModel

    /**
     * Start position in percent, read from arguments and applied at the end of collect.
     */
    var readingProgress: Int = 0
    /**
     * Set in onCreate from arguments; picks the seek-bar colour pair in collect.
     */
    private var selectedTheme: Int = 0
    var behavior: BottomSheetBehavior<View>? = null

    /**
     * These tint colours have defaults here and may be replaced from arguments in onCreate;
     * collect and updatePlayIcon apply them.
     */
    private var onBackgroundColor = Color.BLACK
    private var onSurfaceVariantColor = Color.LTGRAY
    private var surfaceColor = Color.WHITE

    /**
     * Maps volume-bar drags to the music stream one step per callback: with the stream at 5 and
     * the bar at 8, each onSeeking call raises one step until they match, and equal values do
     * nothing. Nothing happens while the fragment is not added or params is null.
     */
    private val vSeekListener = object : OnSeekChangeListener {

        override fun onSeeking(params: SeekParams?) {
            val am = isAdded
                .takeIf { it }
                ?.run { requireContext().getSystemService(AudioManager::class.java) }
                ?: return

            params ?: return
            val next = params.progress
            val streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)

            when {
                next > streamVolume -> am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND)
                next < streamVolume -> am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND)
                else -> return
            }
        }

        override fun onStopTrackingTouch(bar: IndicatorSeekBar) {
        }
    }

    /**
     * Keeps the volume bar in step with volume changes made elsewhere; it is registered in
     * onCreate and unregistered in onDestroy. Its handler binds to the looper of the constructing
     * thread, and construction on a thread without a looper throws.
     */
    private val vSeekObserver = object : ContentObserver(Handler(Looper.myLooper()!!)) {
        override fun onChange(selfChange: Boolean) {
            if (!isAdded) return
            val sys = requireContext().getSystemService(AudioManager::class.java) ?: return
            val streamVolume = sys.getStreamVolume(AudioManager.STREAM_MUSIC)
            binding.volumeSeekBar.setProgress(streamVolume.toFloat())
        }
    }

    /**
     * Stores the reading bar position so the bundle handed to the show listener in onCreateDialog
     * carries it after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putFloat("saved-progression", binding.seekBar.progressFloat)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val host = requireActivity()
        // Scoped to the activity, so the sheet shares one TtsViewModel with its host instead of
        // creating its own.
        val provider = ViewModelProvider(host, TtsViewModelFactory())
        collect(provider.get(TtsViewModel::class.java))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Assumes the base dialog is a BottomSheetDialog; the cast throws otherwise.
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog)
            .apply {
                setOnShowListener(BottomSheetShowListener(this@TtsSettingsSheet, savedInstanceState))
            }
    }

    private fun collect(model: TtsViewModel) {
        with(model) {
            isPlaying.observe(viewLifecycleOwner) { isPlaying ->
                updatePlayIcon(isPlaying)
            }

            theme.observe(viewLifecycleOwner) { }

            // Progress follows the page only while playing: page 3 of 12 gives 25. With no pages
            // the division yields NaN or infinity, which setReadingProgress turns into 0.
            currentPage.observe(viewLifecycleOwner) { page ->
                val size = pages?.size ?: 0
                if (model.isPlaying.value == true) {
                    setReadingProgress(100f * page / size)
                }
            }

            // Shows sheet details only when a URL is set, the model is non-null and its urlSource
            // equals chapterUrl; a null chapterUrl at that point throws. paragraph goes to
            // durationTime, chapter to elapsedTime and title to artistText.
            sheetModel.observe(viewLifecycleOwner) { sheetModel ->
                if (currentUrl.value == null || sheetModel == null) return@observe
                if (sheetModel.urlSource != chapterUrl.value!!) return@observe

                binding.apply {
                    durationTime.text = sheetModel.paragraph
                    elapsedTime.text = sheetModel.chapter
                    artistText.text = sheetModel.title
                }
            }

            this@TtsSettingsSheet.ttsVm = this

            // Builds the name passed to prepare: id "abc" with index 7 gives "tts_abc-007-0000", a
            // null id gives "tts_-007-0000", an index of 1234 stays unpadded, and the last part is
            // always "0000".
            val id = voiceId.value ?: ""
            val index = progressIndex().toString()

            val paddedIndex = index.padStart(3, '0')
            val intIndex = "0".padStart(4, '0')
            val voiceName = "$id-"
            val name = "tts_" + voiceName + paddedIndex + "-" + intIndex

            model.prepare(name, true)
        }

        // Three filters tint the sheet: the on-background colour for texts and icons, the surface
        // colour for the controls background, and the variant colour for the close and previous
        // button backgrounds and the footer.
        val s1 = PorterDuffColorFilter(onBackgroundColor, PorterDuff.Mode.SRC_ATOP)

        binding.closeButton.setTextColor(onBackgroundColor)
        binding.durationTime.setTextColor(onBackgroundColor)
        binding.titleText.setTextColor(onBackgroundColor)
        binding.elapsedTime.setTextColor(onBackgroundColor)
        binding.artistText.setTextColor(onBackgroundColor)
        binding.previousButton.run { drawable.setColorFilter(s1) }
        binding.nextButton.run { drawable.setColorFilter(s1) }

        binding.playButton.drawable.setColorFilter(s1)
        binding.cover.drawable.setColorFilter(s1)
        binding.repeatButton.drawable.setColorFilter(s1)
        binding.progress.indeterminateDrawable.setColorFilter(s1)
        binding.albumArt?.drawable?.setColorFilter(s1)
        binding.smallAlbumArt?.drawable?.setColorFilter(s1)

        val s2 = PorterDuffColorFilter(surfaceColor, PorterDuff.Mode.SRC_ATOP)
        binding.controls.background.setColorFilter(s2)

        val s3 = PorterDuffColorFilter(onSurfaceVariantColor, PorterDuff.Mode.SRC_ATOP)
        binding.closeButton.background.setColorFilter(s3)
        binding.previousButton.background.setColorFilter(s3)
        binding.footer?.background?.setColorFilter(s3)

        // Album art is loaded into the volume icon view: a non-empty URL gets a 100 ms cross-fade
        // and 12 px rounded corners, otherwise the bundled default image is shown.
        val tint = binding.volumeIcon
        if (model.albumArtUrl.isNotEmpty()) {
            Glide.with(tint.context)
                .load(model.albumArtUrl)
                .transition(DrawableTransitionOptions.withCrossFade(100))
                .transform(RoundedCorners(12))
                .into(tint)
        } else {
            Glide.with(tint.context)
                .load(R.drawable.default_album_art)
                .into(tint)
        }

        // The close button shows the name of the current speed, trimmed.
        val istate = model.speed().name.trim().toString()
        binding.closeButton.text = istate

        // Reset to 0 here, then overwritten with readingProgress at the end of this method.
        binding.seekBar.setProgress(0f)
        binding.titleText.text = "0%"

        // Sizes the volume bar to the music stream, with min 0, max at the stream maximum and the
        // current volume as progress; skipped when the fragment is not added or no AudioManager is
        // returned.
        if (isAdded) {
            val sys = requireContext().getSystemService(AudioManager::class.java)
            this@TtsSettingsSheet
                .run {
                    sys?.let { sys1 ->
                        sys1.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                            .let {
                                binding.volumeSeekBar.setMin(0f)
                                binding.volumeSeekBar.setMax(it.toFloat())
                            }
                        sys1.getStreamVolume(AudioManager.STREAM_MUSIC)
                            .let {
                                binding.volumeSeekBar.setProgress(it.toFloat())
                            }
                    }
                }
        }

        val progressColor: Int
        val indicatorTextColor: Int
        // Theme values 1, 2 and 3 pick their own progress and indicator text colours; any other
        // value, including the default 0, uses the else pair, and both seek bars get the same
        // colours.
        when(selectedTheme) {
            1 -> {
                progressColor = "#D8D8D8".toColorInt()
                indicatorTextColor = "#A98852".toColorInt()
            }
            2 -> {
                progressColor = "#203246".toColorInt()
                indicatorTextColor = "#C8C8C8".toColorInt()
            }
            3 -> {
                progressColor = "#333333".toColorInt()
                indicatorTextColor = "#EEEEEE".toColorInt()
            }
            else -> {
                progressColor = "#D8D8D8".toColorInt()
                indicatorTextColor = "#303030".toColorInt()
            }
        }

        binding.seekBar.run {
            setProgressColor(progressColor)
            setIndicatorTextColor(indicatorTextColor)
        }

        binding.volumeSeekBar.run {
            setProgressColor(progressColor)
            setIndicatorTextColor(indicatorTextColor)
        }

        // The empty listener makes the panel clickable, so taps on it do nothing.
        binding.controls.setOnClickListener { }
        // repeatButton carries the play/pause icon set by updatePlayIcon and reports pauses, while
        // playButton starts reading.
        binding.repeatButton.setOnClickListener { ttsEventListener.onReadingPaused() }
        binding.cover.setOnClickListener { it.performHapticFeedback(28) }
        binding.playButton.setOnClickListener { ttsEventListener.onReadingStarted() }
        binding.nextButton.setOnClickListener { ttsEventListener.onNextClicked() }
        binding.previousButton.setOnClickListener { ttsEventListener.onPreviousClicked() }
        // Close stops reading and dismisses the sheet, the same path onCancel takes.
        binding.closeButton.setOnClickListener { stopReading() }
        binding.volumeSeekBar.setOnSeekChangeListener(vSeekListener)
        // The reading bar gets a SeekProgressListener, which seeks only after a user drag ends.
        binding.seekBar.setOnSeekChangeListener(SeekProgressListener(this, binding))

        // Only one of elapsedTime and durationTime is resized, chosen by the orientation.
        if (resources.configuration.orientation == 2) {
            binding.elapsedTime.run {
                setHeight(3000)
                layoutParams?.height = -2
            }
        } else {
            binding.durationTime.run {
                setHeight(3000)
                layoutParams?.height = -2
            }
        }
        // Applies the start progress from arguments to the bar and label and asks the listener to
        // seek there.
        setReadingProgress(readingProgress.toFloat())
        ttsEventListener.seekTo(readingProgress)
    }

    /**
     * Cancelling the dialog also stops reading.
     */
    override fun onCancel(dialog: DialogInterface) {
        stopReading()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement TtsEventListener; otherwise attaching fails with a
        // RuntimeException whose message ClassCastHelper builds.
        ttsEventListener = context as? TtsEventListener
            ?: throw RuntimeException(ClassCastHelper.mustImplementMessage(context, TtsEventListener::class.java, " must implement "))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments keep defaults: white surface, black on-background, light grey variant,
        // 0 progress and theme 0.
        arguments?.run {
            surfaceColor = getInt("background-color", Color.WHITE)
            onBackgroundColor = getInt("on-background-color", Color.BLACK)
            onSurfaceVariantColor = getInt("background-variant-color", Color.LTGRAY)
            readingProgress = getInt("background-progress-Reading", 0)
            selectedTheme = getInt("selected-theme")
        }
        Log.d("getThemeLog", selectedTheme.toString())

        // Watches Settings.System and its descendants; paired with the unregister in onDestroy.
        requireContext().contentResolver
            .registerContentObserver(Settings.System.CONTENT_URI, true, vSeekObserver)
    }

    override fun onDestroy() {
        requireContext().contentResolver.unregisterContentObserver(vSeekObserver)
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.tts_controls, container, false)

        // Views the layout must contain; a missing one fails with its resource name
        fun <T : View> requiredView(id: Int): T =
            view.findViewById<T>(id)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(id))
                )

        // The layout root must be a LinearLayout or the cast throws; it fills the first two
        // binding slots.
        val root = view as LinearLayout
        val info = view.findViewById<LinearLayout>(R.id.info_layout)

        val in2 = view.findViewById<LinearLayout>(R.id.input_layout)
        val image = view.findViewById<RelativeLayout>(R.id.image_layout)

        // Binds the views by position; album_art, small_album_art and footer are required through
        // !!, so a missing one throws without naming its resource.
        binding = PlayerControlsBinding(
            root,
            root,
            requiredView<ImageView>(R.id.cover),
            requiredView<ImageButton>(R.id.previous_button),
            requiredView<ImageButton>(R.id.next_button),
            requiredView<ImageButton>(R.id.play_button),
            requiredView<ImageButton>(R.id.repeat_button),
            requiredView<Button>(R.id.close_button),
            requiredView<ProgressBar>(R.id.progress),
            view.findViewById<ImageView>(R.id.album_art)!!,
            view.findViewById<ImageView>(R.id.small_album_art)!!,
            requiredView<ImageView>(R.id.volume_icon),
            requiredView<IndicatorSeekBar>(R.id.seek_bar),
            requiredView<IndicatorSeekBar>(R.id.volume_seek_bar),
            view.findViewById<LinearLayout>(R.id.footer)!!,
            requiredView<TextView>(R.id.elapsed_time),
            requiredView<TextView>(R.id.duration_time),
            requiredView<TextView>(R.id.title_text),
            requiredView<TextView>(R.id.artist_text)
        )
        return root
    }

    /** The names the reader activity calls the two states by. */
    fun showReady() = showReadyState()
    fun showLoading() = showLoadingState()

    /**
     * Hides the spinner, shows durationTime and enables repeatButton; showLoadingState reverses
     * each of these steps.
     */
    fun showReadyState() {
        binding.progress.visibility = View.GONE
        binding.durationTime.visibility = View.VISIBLE
        binding.repeatButton.isEnabled = true
    }

    /**
     * The listener stops first, the UI returns to the ready state, and then the sheet closes.
     */
    fun stopReading() {
        ttsEventListener.stop()
        showReadyState()
        dismiss()
    }

    /**
     * Non-finite input becomes 0; the label truncates, so 37.9 shows "37%".
     */
    fun setReadingProgress(progress: Float) {
        val progF = if (progress.isNaN() || progress.isInfinite()) {
            0f
        } else {
            progress
        }

        binding.seekBar.setProgress(progF)
        binding.titleText.text = "${progF.toInt()}%"
    }

    fun showLoadingState() {
        // INVISIBLE keeps durationTime's space, so the layout does not shift while loading.
        binding.durationTime.visibility = View.INVISIBLE
        binding.progress.visibility = View.VISIBLE
        binding.repeatButton.isEnabled = false
    }

    /**
     * Swaps repeatButton's icon between pause while playing and play otherwise, tinted with the
     * on-background colour; nothing changes if the drawable cannot be loaded.
     */
    fun updatePlayIcon(isPlaying: Boolean) {
        val tintFilter = PorterDuffColorFilter(onBackgroundColor, PorterDuff.Mode.SRC_ATOP)
        val id = if (isPlaying) {
            R.drawable.pause
        } else {
            R.drawable.play
        }

        ResourcesCompat.getDrawable(resources, id, null)
            ?.apply {
                colorFilter = tintFilter
                binding.repeatButton.setImageDrawable(this)
            }
    }
}
