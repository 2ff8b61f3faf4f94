// Stand-in for Readium 1.x's audiobook navigator (org.readium.r2.navigator.audiobook): an activity
// that plays the publication's reading order with the platform MediaPlayer, keeps the position
// and seeks forward and back by fixed steps. Only the members the app's listeners call.
package org.readium.r2.navigator.audiobook

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.readium.r2.shared.Link
import org.readium.r2.shared.Publication
import kotlin.coroutines.CoroutineContext

open class R2AudiobookActivity : AppCompatActivity(), CoroutineScope {
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    lateinit var publication: Publication
    /** Position in the current item, in milliseconds. */
    var startTime = 0.0
    /** Length of the current item, in milliseconds. */
    var finalTime = 0.0
    val forwardTime = 10_000
    val backwardTime = 10_000
    var mediaPlayer: R2MediaPlayer? = null

    /** Copies the player's position into startTime every 100 ms while it plays. */
    val updateProgress: Runnable = object : Runnable {
        override fun run() {
            val player = mediaPlayer?.mediaPlayer ?: return
            if (mediaPlayer?.isPrepared == true) {
                startTime = player.currentPosition.toDouble()
                finalTime = player.duration.toDouble()
            }
            updateUI()
            if (player.isPlaying) Handler(Looper.getMainLooper()).postDelayed(this, 100L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        publication = intent.getSerializableExtra("publication") as Publication
        mediaPlayer = R2MediaPlayer(publication.readingOrder, this)
    }

    override fun onDestroy() {
        mediaPlayer?.mediaPlayer?.release()
        super.onDestroy()
    }

    /** Called when the position, the item or the play state changes. */
    open fun updateUI() {}

    /** Called while an item is being prepared (true) and once it is ready (false). */
    open fun showProgress(loading: Boolean) {}

    /** Moves to the next item of the reading order; false on the last one. */
    fun goForward(animated: Boolean, completion: () -> Unit = {}): Boolean {
        val player = mediaPlayer ?: return false
        if (player.index + 1 >= player.items.size) return false
        player.play(player.index + 1)
        completion()
        return true
    }

    /** Moves to the previous item of the reading order; false on the first one. */
    fun goBackward(animated: Boolean, completion: () -> Unit = {}): Boolean {
        val player = mediaPlayer ?: return false
        if (player.index == 0) return false
        player.play(player.index - 1)
        completion()
        return true
    }
}

/** Plays the items of a reading order one at a time with the platform MediaPlayer. */
class R2MediaPlayer(val items: List<Link>, private val activity: R2AudiobookActivity) : MediaPlayer.OnPreparedListener {
    val mediaPlayer = MediaPlayer()
    var index = 0
    var isPaused = false
    var isPrepared = false

    /** Loads item i and starts it once prepared. */
    fun play(i: Int) {
        index = i
        isPrepared = false
        isPaused = false
        mediaPlayer.reset()
        mediaPlayer.setDataSource(items[i].href)
        mediaPlayer.setOnPreparedListener(this)
        mediaPlayer.prepareAsync()
        showProgress(true)
    }

    override fun onPrepared(mp: MediaPlayer) {
        isPrepared = true
        showProgress(false)
        mp.start()
        activity.updateProgress.run()
    }

    fun pause() {
        if (mediaPlayer.isPlaying) mediaPlayer.pause()
        isPaused = true
        activity.updateUI()
    }

    /** Seeks the current item to position milliseconds. */
    fun seekTo(position: Double) {
        if (isPrepared) mediaPlayer.seekTo(position.toInt())
        activity.updateUI()
    }

    fun showProgress(loading: Boolean) = activity.showProgress(loading)
}
