/*
 * Shows one episode in a full-height bottom sheet and wires its controls to playback and
 * bookmarks. Transport buttons call PlaybackController, and the resulting state flows back through
 * PlaybackPrefs LiveData into updateViews and its observers. The progress bar is two-way:
 * positionLive moves it unless the user is dragging, and a finished drag is turned into a position
 * and written with PlaybackPrefs.setSeekingPosition. The volume bar stays in step with
 * STREAM_MUSIC through a system-settings ContentObserver and a SeekBar listener. The host must
 * implement EpisodeEventListener, and binding and audiobookDetailsVm are only usable after
 * onCreateView and onViewCreated have run.
 */
package app.episodes

import th.or.evtetix.tkread.R
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.database.ContentObserver
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.content.model.ContentItem
import app.episode.EpisodeSettingsSheet
import app.image.fromHtml
import app.image.loadThumbnail
import app.image.parseColorOrNull
import app.playback.PlaybackPrefs
import app.podcast.details.PodcastDetailsViewModel
import app.podcast.details.PodcastDetailsViewModelFactory
import app.preferences.AppPreferences
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import viewbinding2.PodcastBottomSheetBinding

/**
 * Dokümantasyon: Podcast alt sayfası controller'ı; episode seçimi ile oynatıcı butonlarını akışa bağlar.
 */
class PodcastBottomSheet(ep: ContentItem) : BottomSheetDialogFragment() {
    /**
     * Replaced through setEpisode; updateViews reads its text fields, and its mediaLength is the
     * total used to turn percent into position and back.
     */
    @JvmField var episode: ContentItem = ep
    private var _binding: PodcastBottomSheetBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws
     * through the !! operator.
     */
    internal val binding get() = _binding!!
    /**
     * True while the latest progress change came from a user drag; progressListener writes it, and
     * the positionLive observer and onStopTrackingTouch read it.
     */
    private var seeking = false
    val isUserSeeking get() = seeking

    /**
     * Looper.myLooper()!! means the sheet must be constructed on a thread with a Looper, normally
     * the main thread, or construction throws; onChange then runs on that looper.
     */
    private val volumeObserver = object : ContentObserver(Handler(Looper.myLooper()!!)) {
        override fun onChange(selfChange: Boolean) {
            // The registration lasts from onCreate to onDestroy, so changes can arrive while the
            // sheet is detached; any change under Settings.System triggers a fresh read of
            // STREAM_MUSIC.
            if (!isAdded) return
            val audio = requireActivity().getSystemService(AudioManager::class.java) ?: return
            val current = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
            // setProgress reports fromUser false here, so volumeListener does not write the value
            // back to the stream.
            binding.seekBarVolume.setProgress(current, true)
        }
    }

    private val volumeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // Only user drags adjust the stream. Programmatic setProgress calls from the observer
            // and updateViews report fromUser false, so they never feed back into setStreamVolume.
            if (!fromUser || !isAdded) return
            val audio = requireContext().getSystemService(AudioManager::class.java) ?: return
            val current = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
            // Each callback sets the stream to the bar's value, whatever the distance.
            // Dragging from 3 to 8 sets the volume to 8.
            if (progress != current) {
                // FLAG_PLAY_SOUND makes the system play its feedback tone at the new level.
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }

    private val progressListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // A drag sets this to true and any programmatic update sets it to false, so the flag
            // follows the origin of the last change.
            seeking = fromUser
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

        // A release only seeks when the last change was a user drag; otherwise the flag is cleared
        // and nothing is written.
        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            if (seekBar == null || !seeking) {
                seeking = false
                return
            }
            // Clamps the bar value to 0..100; for example, progress 45 with mediaLength 600000
            // gives newPos 270000, in whatever unit mediaLength uses.
            val percent = if (seekBar.progress >= 100) 100 else if (seekBar.progress > 0)
                seekBar.progress else 0
            // When mediaLength is null no seek position is stored, but the flag is still cleared
            // below.
            episode.mediaLength?.let { length ->
                val newPos = (percent * 0.01 * length).toLong()
                PlaybackPrefs.setSeekingPosition(requireContext(), newPos)
            }
            seeking = false
        }
    }

    /**
     * Stays null until the dialog's show listener runs.
     */
    var behavior: BottomSheetBehavior<View>? = null
    /**
     * Assigned in onAttach, which throws if the host does not implement the interface.
     */
    @JvmField var listener: EpisodeEventListener? = null
    /**
     * Assigned in onViewCreated; onDismiss and the click handlers need it to be set first.
     */
    lateinit var audiobookDetailsVm: PodcastDetailsViewModel
    @JvmField
    internal var tocSheet: EpisodeSettingsSheet? = null

    /**
     * Dokümantasyon: Alt sayfa görünümünü şişirir ve bağlama nesnesini oluşturur.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = PodcastBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Dokümantasyon: Buton dinleyicilerini, tercih edilen renkleri ve oynatıcı durum gözlemcilerini bağlar.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The buttons only call PlaybackController; the icon, speed and progress change later,
        // when PlaybackPrefs LiveData emits.
        binding.btnRewind.setOnClickListener {
            PlaybackController.rewind()
        }
        binding.btnFastForward.setOnClickListener {
            PlaybackController.fastForward()
        }
        binding.btnSpeed.setOnClickListener {
            PlaybackController.cycleSpeed()
        }
        binding.btnPlayPause.setOnClickListener {
            PlaybackController.togglePlayPause()
        }
        binding.btnSkipForward.setOnClickListener {
            PlaybackController.skipForward()

        }
        binding.btnSkipBackward.setOnClickListener {
            PlaybackController.skipBackward()
        }
        binding.seekBarProgress.setOnSeekBarChangeListener(progressListener)
        binding.seekBarVolume.setOnSeekBarChangeListener(volumeListener)

        binding.ivBookmarks.setOnClickListener {

            episode.note?.let {
                audiobookDetailsVm.listBookmarks(it)
            }

        }
        // The bookmarks open in the episode sheet's bookmark page, which lists them first.
        binding.ivBookmarks.setOnClickListener(MenuActionClickListener(0, this))
        // onEpisodeMenu runs on the click itself, while onEpisodeListClosed waits for the
        // coroutine to switch back to Main, so the menu callback comes first.
        binding.btnMenu.setOnClickListener {

            audiobookDetailsVm.viewModelScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    listener?.onEpisodeListClosed()
                }
            }
            listener?.onEpisodeMenu(episode)

        }
        // The toggle is disabled after each change to block rapid repeats; DelayResetBookmarkState
        // enables it again on Main after 2 s.
        binding.bookmarkToggle.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                audiobookDetailsVm.bookmarkEpisode(episode)
            } else {
                audiobookDetailsVm.removeEpisodeBookmark(episode)

            }
            binding.bookmarkToggle.isEnabled = false
            // Tied to the view lifecycle, so the re-enable is cancelled if the view is destroyed
            // first.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                DelayResetBookmarkState(this@PodcastBottomSheet)()
            }
        }
        PlaybackPrefs.selectedSpeedLive.observe(viewLifecycleOwner, Observer {
            updateViews()
        })
        // Fills the views once on creation, independent of any LiveData emission.
        updateViews()
        // If the stored string does not parse to a color, the layout's default styling stays.
        AppPreferences.getString("pref_color_body").parseColorOrNull()?.let { bodyColor ->
            binding.scrollView.background.colorFilter =
                PorterDuffColorFilter(bodyColor, PorterDuff.Mode.SRC_ATOP)
        }
        AppPreferences.getString("pref_color_title").parseColorOrNull()?.let { titleColor ->
            binding.tvTitle.setTextColor(titleColor)
            // A single SRC_ATOP filter is shared by every icon and both seek bars, so all of them
            // take the title color.
            val filter = PorterDuffColorFilter(titleColor, PorterDuff.Mode.SRC_ATOP)
            binding.btnRewind.drawable.colorFilter = filter
            binding.btnFastForward.drawable.colorFilter = filter
            binding.ivBookmarks.drawable.colorFilter = filter
            binding.btnSkipForward.drawable.colorFilter = filter
            binding.btnSkipBackward.drawable.colorFilter = filter
            binding.seekBarProgress.progressDrawable?.colorFilter = filter
            binding.seekBarVolume.progressDrawable?.colorFilter = filter
        }
        AppPreferences.getString("pref_color_grey_3").parseColorOrNull()?.let { greyColor ->
            binding.tvDescription.setTextColor(greyColor)
        }
        // Using the activity as owner returns the same PodcastDetailsViewModel to every caller
        // within that activity.
        val contextView = ViewModelProvider(
            requireActivity(),
            PodcastDetailsViewModelFactory()
        ).get(PodcastDetailsViewModel::class.java)
        contextView.isLoading.observe(viewLifecycleOwner) { _ ->
        }
        audiobookDetailsVm = contextView

        // The episode's note is the key for loading its bookmark list when the sheet opens.
        episode.note?.let {
            contextView.listBookmarks(it)
        }
        PlaybackPrefs.activeEpisodeIdLive.observe(viewLifecycleOwner) { _ ->
            updateViews()
        }
        // A chapter change shows the new chapter; the first value is the one the sheet opened on, which keeps its episode.
        var opening = true
        PlaybackPrefs.activeEpisodeIdLive.observe(viewLifecycleOwner) { if (!opening) MultiActionLambda(0, this).invoke(it); opening = false }

    }

    /**
     * Dokümantasyon: Alt sayfa diyaloğunu oluşturur; gösterildiğinde davranışı ayarlar ve kapsayıcıyı saydam yapar.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The behavior can only be found once the dialog is shown, because the design_bottom_sheet
        // view exists only then.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet
            )
            bottomSheet?.let { sheet ->
                behavior = BottomSheetBehavior.from(sheet).apply {
                    state = BottomSheetBehavior.STATE_EXPANDED
                    // Expanded and not draggable, the sheet cannot be swiped down or collapsed.
                    isDraggable = false
                }
                // Make the dialog container transparent
                val container = bottomSheetDialog.findViewById<View>(
                    com.google.android.material.R.id.container
                )
                container?.setBackgroundColor(Color.TRANSPARENT)

            }
        }
        return dialog
    }

    /**
     * Dokümantasyon: Arayüz metin/durum bilgilerini aktif episode ve oynatıcı durumuna göre günceller.
     */
    private fun updateViews() {
        // setEpisode can be called from outside while the sheet is not attached, and the call is
        // then ignored.
        if (!isAdded) return
        // The bar starts at 0 until positionLive delivers the current position.
        binding.seekBarProgress.progress = 0

        binding.ivThumbnail.loadThumbnail(episode.subtitle ?: "")
        binding.tvDuration.text = episode.duration ?: "00:00"
        binding.tvInfo.text = episode.imageUrl ?: ""
        binding.tvDescription.text = episode.description?.fromHtml() ?: ""
        binding.tvTitle.text = episode.title ?: ""
        val metrics = Resources.getSystem().displayMetrics
        // The system display metrics give the height of the whole screen, not of the window.
        binding.contentLayout.minimumHeight = metrics.heightPixels
        val audio = requireContext().getSystemService(AudioManager::class.java)
        if (audio != null) {
            // The bar's range follows the stream's own maximum, so each step is one volume index.
            val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val current = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
            binding.seekBarVolume.apply {
                min = 0
                this.max = max
                setProgress(current, true)
            }
        }
        // Playing durumuna göre play/pause ikonunu güncelle
        try {
            PlaybackPrefs.playingLive.observe(viewLifecycleOwner) { isPlaying ->
                binding.btnPlayPause.setImageState(
                    if (isPlaying) {
                        // The play/pause drawable's state list chooses its icon from
                        // state_checked; the negative value selects the unchecked state.
                        intArrayOf(android.R.attr.state_checked)
                    } else {
                        intArrayOf(-android.R.attr.state_checked)
                    },
                    false
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            // For example, position 150000 with length 600000 gives 25. Updates are skipped during
            // a drag so the bar stays under the user's finger.
            PlaybackPrefs.positionLive.observe(viewLifecycleOwner) { position ->
                val length = episode.mediaLength
                if (isAdded && !seeking && length != null && position != null) {
                    binding.seekBarProgress.progress = (position.toDouble() / length * 100).toInt()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Dokümantasyon: Dışarıdan gelen/context tabanlı çağrılarla podcast içeriğini güncelleyerek görünümü tazeler.
     */
    fun setEpisode(episode: ContentItem) {
        // Swaps the episode and refreshes the views in place, without rebuilding the sheet.
        this.episode = episode
        updateViews()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The launch runs in viewModelScope, so the cleared list is saved even after the fragment
        // goes away.
        audiobookDetailsVm.viewModelScope.launch(Dispatchers.Main) {
            audiobookDetailsVm.saveBookmarkFileNames(emptyList())
        }
    }

    /**
     * Dokümantasyon: Bağlanan context'in dinleyici arayüzünü uyguladığını doğrular ve saklar.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast with the host class name when the host does not implement
        // EpisodeEventListener.
        listener = (context as? EpisodeEventListener) ?: throw RuntimeException(
            context.javaClass.canonicalName + " must implement "
                    + EpisodeEventListener::class.java.canonicalName
        )
    }

    interface EpisodeEventListener {
        fun onEpisodeSelected(episode: ContentItem)
        fun onEpisodeClick(episode: ContentItem)
        fun onEpisodeMenu(episode: ContentItem)
        fun onEpisodeListClosed()
        /** Plays an episode that is not the active one (the sheet's play button, SheetActionClickListener). */
        fun onPlayEpisode(episode: ContentItem)
    }

    /**
     * Dokümantasyon: Ses seviyesi değişikliklerini izlemek için content observer kaydeder.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // notifyForDescendants is true, so changes anywhere under Settings.System reach
        // volumeObserver.
        requireContext().contentResolver.registerContentObserver(
            Settings.System.CONTENT_URI, true, volumeObserver
        )
    }

    /**
     * Dokümantasyon: Ses seviyesi content observer kaydını kaldırır.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in onCreate.
        requireContext().contentResolver.unregisterContentObserver(volumeObserver)
    }

    /**
     * Dokümantasyon: Görünüm bağlamasını serbest bırakır.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // After this, binding throws until onCreateView runs again, while isAdded checks can still
        // pass.
        _binding = null
    }
}
