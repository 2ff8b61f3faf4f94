/*
 * Plays recorded per-sentence audio files through one MediaPlayer and steps through the sentences.
 * The TtsViewModel, taken from the activity's ViewModelProvider, supplies the sentence index,
 * chapter and file name that audioFilePath turns into a path, and the speed that applySpeed sets
 * on the player. play creates or reloads the player, and onCompletion advances the index.
 * onCompletion then either reloads the finished player with the next recorded clip through
 * ReloadPlayerAction, or asks the view model to record that clip. stop releases the player so the
 * next play builds a new one.
 */
package app.tts

import android.media.MediaPlayer
import android.net.Uri
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.melnetec.ebookreader.epub.EpubActivity
import data.db.DbUtils
import java.io.File
import kotlin.NoWhenBranchMatchedException
import kotlin.jvm.internal.FunctionAdapter

/** Plays the recorded TTS audio of the current sentence and moves on to the next one when it ends */
class TtsAudioController(
    private val activity: EpubActivity,
    private val parentActivity: EpubActivity
) : MediaPlayer.OnCompletionListener {

    /**
     * Set once in init, so it is the same instance any other code gets from this activity's
     * ViewModelProvider.
     */
    private val viewModel: TtsViewModel
    /** The name the reader activity reads the model by. */
    val ttsVm: TtsViewModel get() = viewModel
    /**
     * Null until play finds an existing audio file, and again after stop.
     */
    var player: MediaPlayer? = null
    /**
     * Holds the speed the player last reported; ReloadPlayerAction reapplies it to each reloaded
     * clip.
     */
    var speed = 1f

    init {
        val action = DeferredAction(0, this)
        // Lazily computed class name; the value is never read
        lazy(action)
        val model = ViewModelProvider(activity, TtsViewModelFactory()).get(TtsViewModel::class.java)
        // A new reading speed applies to the clip that is playing.
        val speedObserver: (Any?) -> Unit = { applySpeed() }
        // The activity is the lifecycle owner, so speed updates stop reaching the player once the
        // activity is destroyed.
        model.playbackState.observe(activity, ObserverAdapter(speedObserver))
        viewModel = model
    }

    /** Starts the audio of the current sentence unless playback is switched off or already running. */
    fun play() {
        // Only an explicit false blocks playback; a null playState passes this check.
        if(viewModel.playState.value == false) {
            return
        }
        if (player?.isPlaying == true) {
            return
        }
        // On the first call or after stop, the player is built from the file. If the file is
        // missing, player stays null, start does nothing and isPlaying is left unchanged.
        if (player == null) {
            val path = audioFilePath(this)
            val file = File(path)
            if (player == null && file.exists()) {
                player = MediaPlayer.create(activity, Uri.fromFile(file))
                player?.setOnCompletionListener(this)
                player?.setVolume(1f, 1f)
                applySpeed()
            }
            player?.start()
            if (player != null) {
                viewModel.setPlaying(true)
            }
            return
        }
        // An existing but idle player is reset and loaded with the current sentence's file, so a
        // changed index plays the new clip.
        player!!.reset()
        val path2 = audioFilePath(this)
        try {
            player?.setDataSource(activity, Uri.fromFile(File(path2)))
            player?.prepare()
        } catch (e: Throwable) {
            e.printStackTrace()
            // A missing or unreadable file leaves the player reset but unprepared.
            return
        }
        applySpeed()
        // Unlike the creation path, this path needs true: a null playState leaves the clip
        // prepared but not started.
        if (viewModel.playState.value == true) {
            player?.start()
            viewModel.setPlaying(true)
        }
    }

    private fun applySpeed() {
        val speedString = viewModel.speed()
        // The ordinal maps to a factor: X1 gives 1, X4 gives 4.
        val speedNumber = when (speedString.ordinal) {
            0 -> 1
            1 -> 2
            2 -> 3
            3 -> 4
            else -> throw NoWhenBranchMatchedException()
        }
        if (player != null) {
            val params = player!!.playbackParams.setSpeed(speedNumber.toFloat())
            player!!.playbackParams = params
            // Read back from the player, so speed holds the value the player actually uses.
            speed = player!!.playbackParams.speed
        }
    }

    fun stop() {
        player?.stop()
        player?.release()
        player = null
        viewModel.setPlaying(false)
    }

    override fun onCompletion(player: MediaPlayer) {
        // When autoAdvance is null or false, playback ends with the current clip.
        if(viewModel.autoAdvance.value == true) {
            val i = viewModel.currentIndex()
            val nextPage = i + 1
            val showsBounds = viewModel.pageIndex
            val pages = viewModel.pages
            // Example: with 10 sentences, index 9 gives nextPage 10, which is out of range, so the
            // index wraps to 0 and currentHref is not set here.
            if (nextPage >= 1 && nextPage < (pages?.size ?: 0)) {
                viewModel.currentHref = viewModel.hrefAt(nextPage)
                showsBounds.value = nextPage
            } else {
                showsBounds.value = 0
            }
            // Recomputes currentHref and progress from the new index.
            viewModel.refreshPage()

            // Wrapped around to the start: report full progress and stop advancing
            if (viewModel.currentIndex() == 0) {
                viewModel.progress.value = 100f
                parentActivity.onSettingsClicked()
                return
            }
            // Reuses the player that just finished instead of creating a new one.
            val reloadAction = ReloadPlayerAction(player, this)
            val tts = parentActivity.ttsViewModel
            val currentHref = tts.currentHref
            // True only when the next clip's wav file already exists, so it can play at once.
            val needsReload = currentHref?.let { tts.needsReload(it) }
            if (needsReload == true) {
                reloadAction.invoke()
                return
            }

            parentActivity.ttsViewModel.setLoading(true)
            // The missing clip is recorded next; it starts once ready.
            currentHref?.let { tts.download(it, true) }
            parentActivity.ttsControls?.showLoadingState()
        }
    }

    companion object {
        /**
         * A null chapter counts as 0; the result is the path that play and ReloadPlayerAction
         * load.
         */
        fun audioFilePath(controller: TtsAudioController): String {
            val viewModel = controller.viewModel
            val index = viewModel.currentIndex()
            val chapterIndex = viewModel.chapterIndex.value ?: 0
            val fileName = viewModel.fileName.value ?: ""
            return DbUtils.ttsFilePath(controller.activity, fileName, chapterIndex, index)
        }
    }

    /** Loads the current sentence's audio into the given player and starts it at the last speed. */
    class ReloadPlayerAction(
        private val player: MediaPlayer?,
        private val outer: TtsAudioController
    ) : () -> Unit {
        override fun invoke() {
            try {
                // If reset fails, nothing is loaded; if a later step fails, the error is printed
                // and the player is not started. A null player makes every step do nothing.
                player?.reset()
            } catch (e: Throwable) {
                e.printStackTrace()
                return
            }
            try {
                player?.setDataSource(outer.activity, Uri.fromFile(File(audioFilePath(outer))))
                player?.prepare()
                player?.let {
                    // Uses the controller's remembered speed rather than asking the view model
                    // again.
                    val params = it.playbackParams.setSpeed(outer.speed)
                    it.playbackParams = params
                }
                player?.start()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Wraps a lambda as a LiveData Observer whose equality and hash follow the wrapped function,
     * so two adapters around the same lambda count as equal.
     */
    class ObserverAdapter(
        private val function: (Any?) -> Unit
    ) : Observer<Any?>, FunctionAdapter {

        override fun getFunctionDelegate(): Function<*> {
            return function
        }

        override fun onChanged(value: Any?) {
            function.invoke(value)
        }

        override fun equals(other: Any?): Boolean {
            // Only an object that is both an Observer and a FunctionAdapter can be equal, compared
            // by its delegate.
            if (other !is Observer<*> || other !is FunctionAdapter) return false
            val l = other.getFunctionDelegate()
            return function == l
        }

        override fun hashCode(): Int {
            return this.function.hashCode()
        }
    }

}
