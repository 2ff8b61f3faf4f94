package app.playback

import android.content.Context
import android.os.Looper
import androidx.lifecycle.t_2

object PlaybackPrefs {
    /**
     * Every key below is stored in this one private preferences file.
     */
    private const val pref = "playback-service-settings-preference"

    val activeContentIdLive = t_2<String>().apply {
        k("")
    }
    val activeEpisodeIdLive = t_2<String>().apply {
        k("")
    }
    val activeEpisodeTitleLive = t_2<String>().apply {
        k("")
    }
    val activeEpisodeCoverLive = t_2<String>().apply {
        k("")
    }
    val bufferingLive = t_2<Boolean>().apply {
        k(false)
    }
    val loadingLive = t_2<Boolean>().apply {
        k(false)
    }

    val errorLive = t_2<Boolean>().apply {
        k(false)
    }
    val playingLive = t_2<Boolean>().apply {
        k(false)
    }
    val durationLive = t_2<Long>().apply {
        k(0)
    }
    val positionLive = t_2<Long>().apply {
        k(0)
    }
    val stoppedLive = t_2<Boolean>().apply {
        k(false)
    }
    val pauseStateLive = t_2<Boolean>().apply {
        k(false)
    }

    /**
     * -1 means no pending seek; setPaused and setSeekingPosition treat only values above 0 as a
     * seek.
     */
    val seekPositionLive = t_2<Long>().apply {
        k(-1)
    }

    /**
     * Index 0, the 1X entry, is the default chosen for selectedSpeedLive.
     */
    val speedOptions = listOf(
            Pair(1.0F, "1X"),
            Pair(1.5F, "1.5X"),
            Pair(2.0F, "2X"),
            Pair(3.0F, "3X"),
            Pair(4.0F, "4X")
        )

    val selectedSpeedLive =
        t_2<Pair<Float, String>>().apply {
            k(speedOptions[0])
        }


    fun setActiveContentId(context: Context, id: String) {
        saveString(context, "pref-active-content-id", id)
        // The live value is written with k on the main looper and with i from any other thread.
        if (Looper.myLooper() == Looper.getMainLooper()) activeContentIdLive.k(id) else activeContentIdLive.i(
            id
        )
    }

    fun setActiveEpisodeId(context: Context, id: String) {
        saveString(context, "pref-active-episode-id", id)
        if (Looper.myLooper() == Looper.getMainLooper()) activeEpisodeIdLive.k(id) else activeEpisodeIdLive.i(
            id
        )
    }

    fun setActiveEpisodeTitle(holder: PlayerHolder, title: String) {
        // PlayerHolder is passed where saveString takes a Context.
        saveString(holder, "pref-active-episode-title", title)
        activeEpisodeTitleLive.let {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                it.k(title)
            } else {
                it.i(title)
            }
        }
    }

    fun setActiveEpisodeCover(holder: PlayerHolder, cover: String) {
        saveString(holder, "pref-active-episode-cover", cover)
        activeEpisodeCoverLive.let {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                it.k(cover)
            } else {
                it.i(cover)
            }
        }
    }

    fun getCurrentIndex(context: Context): Int {
        return try {
            // Stored as a Long and narrowed to Int; a failed read returns 0.
            context.getSharedPreferences(pref, Context.MODE_PRIVATE)
                .getLong("pref-current-index", 0L).toInt()
        } catch (e: Throwable) {
            e.printStackTrace()
            0
        }
    }

    fun saveLong(context: Context, key: String, value: Long) {
        context.getSharedPreferences(pref, Context.MODE_PRIVATE)
            .edit()
            .putLong(key, value)
            .apply()
    }

    fun saveString(context: Context, key: String, value: String) {
        context.getSharedPreferences(pref, Context.MODE_PRIVATE)
            .edit()
            .putString(key, value)
            .apply()
    }

    fun isPlayingPref(context: Context): Boolean {
        return try {
            context.getSharedPreferences(pref, Context.MODE_PRIVATE)
                .getBoolean("pref-playing-state", false)
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    fun setPlaying(context: Context, playing: Boolean) {
        context.getSharedPreferences(pref, Context.MODE_PRIVATE)
            .edit()
            .putBoolean("pref-playing-state", playing)
            .apply()
        // Only true resets the other states; false only stores the flag.
        if (playing) {
            // Clears the stored pause flag before the live pause state is reset below.
            setPaused(context, false)
            playingLive.i(true)
            bufferingLive.i(false)
            loadingLive.i(false)
            errorLive.i(false)
            seekPositionLive.i(-1L)
            stoppedLive.i(false)
            pauseStateLive.i(false)
        }
    }

    fun setPaused(context: Context, paused: Boolean) {
        // the pause state is only stored when none of these states is active
        val blocked = pauseStateLive.d().let { state ->
            state == true  || stoppedLive.d() == true  || (  seekPositionLive.d()  ?: -1L )
                .let { va ->
                    va > 0
                }
        }

        if (!blocked) {
            context.getSharedPreferences(pref, Context.MODE_PRIVATE)
                .edit()
                .putBoolean("pref-pause-state", paused)
                .apply()
            if (paused) {
                // setPlaying(false) only stores the flag, so the live playing value is cleared on
                // the next line.
                setPlaying(context, false)
                playingLive.i(false)
            }
        }
    }

    fun setSeekingPosition(context: Context, position: Long) {
        // The position is always stored, but the live value changes only for positions above 0, so
        // 0 keeps the previous seek.
        saveLong(context, "pref-seeking-position", position)
        if (position > 0) seekPositionLive.i(position)
    }

    private fun readPref(context: Context, key: String): String {
        return try {
            context.getSharedPreferences(pref, Context.MODE_PRIVATE)
                .getString(key, "")
                .orEmpty()
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }
    }

    fun getActiveContentId(context: Context): String {
        return readPref(context, "pref-active-content-id")
    }

    fun getActiveEpisodeId(context: Context): String {
        return readPref(context, "pref-active-episode-id")
    }

    fun getPlaylist(context: Context): List<String> {
        val raw = readPref(context, "pref-playlist")
        // An empty string is mapped to an empty list because split would give [""]; "a,b" gives
        // ["a", "b"].
        return if (raw.isEmpty()) emptyList() else raw.split(",")
    }
}
