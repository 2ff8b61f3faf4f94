/*
 * Bottom sheet that lists a content item's episodes and marks the one playing. onCreate reads the
 * content and a fallback playing id from the arguments, onAttach takes the host as the episode
 * listener, and onViewCreated builds the adapter from both. It then observes the activity-scoped
 * details view model and the PlaybackPrefs live values. ProgressUpdater feeds position changes
 * back through updateProgress, which works only while a view binding exists.
 */
package app.episodes

import th.or.evtetix.tkread.R
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.content.model.ContentItem
import app.content.model.ContentModel
import app.image.getParcelableSafe
import app.playback.PlaybackPrefs
import app.podcast.details.PodcastDetailsViewModel
import app.podcast.details.PodcastDetailsViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.jvm.internal.FunctionAdapter
import viewbinding2.SheetEpisodeBinding

class EpisodeSheetDialog : BottomSheetDialogFragment() {

    /**
     * Fallback selected episode from the "playing-id" argument, used when the saved playback state
     * does not point at this content.
     */
    private var playingId: String? = null
    private var binding: SheetEpisodeBinding? = null
    private var contentDetails: ContentModel? = null
    private lateinit var listener: EpisodeAdapter.EpisodeListener
    var episodeAdapter: EpisodeAdapter? = null

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val podcastEpisodes: MutableList<ContentItem> =
            contentDetails?.episodes?.filterNotNull()?.toMutableList() ?: mutableListOf()
        // Every episode's author is replaced by the content's rentalStatus, or by an empty
        // string when that is absent.
        podcastEpisodes.forEach { e -> e.author = contentDetails?.rentalStatus ?: "" }

        val ctx = requireContext()
        val activeContentId = PlaybackPrefs.getActiveContentId(ctx)
        val isPlaying = PlaybackPrefs.isPlayingPref(ctx)
        // Example: if the saved active content is "A", this content's id is "A" and playback is
        // on, the saved active episode is selected; if either check fails, playingId is used.
        val playingItemId = if (activeContentId == contentDetails?.contentId && isPlaying) {
            PlaybackPrefs.getActiveEpisodeId(ctx)
        } else {
            playingId
        }

        episodeAdapter = EpisodeAdapter(
            items = ArrayList(podcastEpisodes),
            listener = listener,
            maxItems = podcastEpisodes.size,
            selectedId = playingItemId
        )

        // Non-null here because onCreateView sets the binding before onViewCreated runs.
        val b = binding!!

        b.episodeList.apply {
            adapter = episodeAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        // Scoped to the activity, so its state is shared with other fragments that get it from the
        // same activity and factory.
        val vm = ViewModelProvider(requireActivity(), PodcastDetailsViewModelFactory())
            .get(PodcastDetailsViewModel::class.java)

        // Observers use viewLifecycleOwner, so they are removed when the view is destroyed and
        // re-added for a new view.
        vm.progress.observe(viewLifecycleOwner, LiveDataObserver(PodcastDetailsHandler(0, this)))

        b.title.text = contentDetails?.title

        PlaybackPrefs.activeEpisodeIdLive
            .observe(viewLifecycleOwner, LiveDataObserver { PodcastActionHandler(0, this)(it) })

        PlaybackPrefs.positionLive
            .observe(viewLifecycleOwner, LiveDataObserver(ProgressUpdater(0, this)))
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            setOnShowListener(BottomSheetExpandListener())
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the host does not implement the listener, because onViewCreated passes
        // it to the adapter.
        if (context !is EpisodeAdapter.EpisodeListener) {
            throw RuntimeException(
                "$context must implement " +
                        EpisodeAdapter.EpisodeListener::class.java.simpleName
            )
        }
        listener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // Both values may be absent; missing content leaves an empty episode list and no
            // title.
            contentDetails = getParcelableSafe(
                "key-content-details",
                ContentModel::class.java
            )
            playingId = getString("playing-id")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SheetEpisodeBinding.inflate(
            inflater,
            container, false
        )
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference, so later updateProgress calls do nothing until a new view is
        // created.
        binding = null
    }

    /**
     * Finds the row through the adapter's index for the episode and sets its progress; a null id
     * is looked up as an empty string, and rows without a bound PodcastEpisodeViewHolder are left
     * unchanged.
     */
    fun updateProgress(episodeId: String?, progress: Float) {
        binding?.run {
            episodeList.findViewHolderForAdapterPosition(episodeAdapter!!.indexOfEpisode(episodeId.orEmpty()))
                ?.let { holder ->
                    (holder as? PodcastEpisodeViewHolder)?.setProgress(progress)
                }
        }
    }

    // Wraps a function as a LiveData observer; equal when wrapping the same function.
    private class LiveDataObserver(private val function: Function1<Any?, Unit>) :
        Observer<Any?>, FunctionAdapter {

        override fun getFunctionDelegate(): Function<*> = function

        override fun onChanged(value: Any?) {
            function(value)
        }

        /**
         * Matches any observer that is also a FunctionAdapter with the same wrapped function;
         * hashCode uses that function's hash to stay consistent.
         */
        override fun equals(other: Any?): Boolean = when {
            other is Observer<*> && other is FunctionAdapter ->
                function == other.getFunctionDelegate()
            else -> false
        }

        override fun hashCode(): Int = function.hashCode()
    }
}
