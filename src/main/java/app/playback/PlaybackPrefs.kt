/*
 * Keeps the playback service's state in two forms: values persisted in one private
 * SharedPreferences file under string keys, and MutableLiveData fields that screens observe. The
 * id, title and cover setters write the preference first and then publish the value, using
 * setValue on the main thread and postValue elsewhere, while setPlaying and setPaused always post.
 * setPlaying(true) clears the pause state and setPaused(true) clears the playing state, and
 * neither call leads back to itself. Readers catch any failure and return a default instead.
 */
package app.playback

import android.content.Context
import android.os.Looper
import androidx.lifecycle.MutableLiveData

object PlaybackPrefs {
    /**
     * Name of the shared preferences file that every read and write in this object uses.
     */
    private const val pref = "playback-service-settings-preference"

    /** The object itself, for callers that read it as instance. */
    @JvmField
    val instance: PlaybackPrefs = this

    /**
     * Each live field starts with a default (empty string, false or 0), so observers get a value
     * before the first update arrives.
     */
    val activeContentIdLive = MutableLiveData<String>().apply {
        setValue("")
    }
    val activeEpisodeIdLive = MutableLiveData<String>().apply {
        setValue("")
    }
    val activeEpisodeTitleLive = MutableLiveData<String>().apply {
        setValue("")
    }
    val activeEpisodeCoverLive = MutableLiveData<String>().apply {
        setValue("")
    }
    val bufferingLive = MutableLiveData<Boolean>().apply {
        setValue(false)
    }
    val loadingLive = MutableLiveData<Boolean>().apply {
        setValue(false)
    }

    val errorLive = MutableLiveData<Boolean>().apply {
        setValue(false)
    }
    val playingLive = MutableLiveData<Boolean>().apply {
        setValue(false)
    }
    val durationLive = MutableLiveData<Long>().apply {
        setValue(0)
    }
    val positionLive = MutableLiveData<Long>().apply {
        setValue(0)
    }
    val stoppedLive = MutableLiveData<Boolean>().apply {
        setValue(false)
    }
    val pauseStateLive = MutableLiveData<Boolean>().apply {
        setValue(false)
    }

    /**
     * -1 means no pending seek; setPaused treats any value above zero as a seek in progress.
     */
    val seekPositionLive = MutableLiveData<Long>().apply {
        setValue(-1)
    }

    /**
     * True when the episode has ended and the next playlist entry should be loaded.
     */
    val loadingNextFile = MutableLiveData<Boolean>().apply {
        setValue(false)
    }

    /**
     * Speed choices as factor and label pairs; the first one, 1.0F with "1X", is the starting
     * selection.
     */
    val speedOptions = listOf(
            Pair(1.0F, "1X"),
            Pair(1.5F, "1.5X"),
            Pair(2.0F, "2X"),
            Pair(3.0F, "3X"),
            Pair(4.0F, "4X")
        )

    val selectedSpeedLive =
        MutableLiveData<Pair<Float, String>>().apply {
            setValue(speedOptions[0])
        }


    fun setActiveContentId(context: Context, id: String) {
        saveString(context, "pref-active-content-id", id)
        // LiveData.setValue may only be called on the main thread, so other threads use postValue,
        // which delivers the value later on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) activeContentIdLive.setValue(id) else activeContentIdLive.postValue(
            id
        )
    }

    fun setActiveEpisodeId(context: Context, id: String) {
        saveString(context, "pref-active-episode-id", id)
        if (Looper.myLooper() == Looper.getMainLooper()) activeEpisodeIdLive.setValue(id) else activeEpisodeIdLive.postValue(
            id
        )
    }

    fun setActiveEpisodeTitle(holder: PlayerHolder, title: String) {
        // The holder is passed where a Context is expected, so the title goes into the same
        // preferences file as the ids.
        saveString(holder, "pref-active-episode-title", title)
        activeEpisodeTitleLive.let {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                it.setValue(title)
            } else {
                it.postValue(title)
            }
        }
    }

    fun setActiveEpisodeCover(holder: PlayerHolder, cover: String) {
        saveString(holder, "pref-active-episode-cover", cover)
        activeEpisodeCoverLive.let {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                it.setValue(cover)
            } else {
                it.postValue(cover)
            }
        }
    }

    /**
     * The index is stored as a Long and narrowed with toInt; a missing key or any read failure
     * gives 0.
     */
    fun getCurrentIndex(context: Context): Int {
        return try {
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
        // Starting playback resets the pause, buffering, loading, error, stopped and pending-seek
        // states, all through postValue, so observers see them on a later main-thread pass;
        // stopping changes only the stored flag.
        if (playing) {
            setPaused(context, false)
            playingLive.postValue(true)
            bufferingLive.postValue(false)
            loadingLive.postValue(false)
            errorLive.postValue(false)
            seekPositionLive.postValue(-1L)
            stoppedLive.postValue(false)
            pauseStateLive.postValue(false)
        }
    }

    /**
     * For example, with seekPositionLive at 5000 the call is blocked and nothing changes; with it
     * at -1, or null (read as -1), and both flags false, the value is stored.
     */
    fun setPaused(context: Context, paused: Boolean) {
        // the pause state is only stored when none of these states is active
        val blocked = pauseStateLive.getValue().let { state ->
            state == true  || stoppedLive.getValue() == true  || (  seekPositionLive.getValue()  ?: -1L )
                .let { va ->
                    va > 0
                }
        }

        if (!blocked) {
            context.getSharedPreferences(pref, Context.MODE_PRIVATE)
                .edit()
                .putBoolean("pref-pause-state", paused)
                .apply()
            // A pause also clears the stored and live playing state through setPlaying(false),
            // which takes no action for false beyond storing it, so control does not come back
            // here.
            if (paused) {
                setPlaying(context, false)
                playingLive.postValue(false)
            }
        }
    }

    /**
     * The position is always saved, but only values above 0 are published, so 0 or -1 leave
     * seekPositionLive unchanged.
     */
    fun setSeekingPosition(context: Context, position: Long) {
        saveLong(context, "pref-seeking-position", position)
        if (position > 0) seekPositionLive.postValue(position)
    }

    /**
     * A missing key, a stored null and any read failure all come back as an empty string.
     */
    fun readPref(context: Context, key: String): String {
        return try {
            context.getSharedPreferences(pref, Context.MODE_PRIVATE)
                .getString(key, "")
                .orEmpty()
        } catch (e: Throwable) {
            e.printStackTrace()
            ""
        }
    }

    /** The same as getActiveContentId. */
    fun activeContentId(context: Context): String = getActiveContentId(context)

    fun getActiveContentId(context: Context): String {
        return readPref(context, "pref-active-content-id")
    }

    fun getActiveEpisodeId(context: Context): String {
        return readPref(context, "pref-active-episode-id")
    }

    /**
     * The playlist is one comma-separated string: "a,b" gives [a, b]; an empty value is checked
     * first because splitting "" would give a one-item list holding "".
     */
    fun getPlaylist(context: Context): List<String> {
        val raw = readPref(context, "pref-playlist")
        return if (raw.isEmpty()) emptyList() else raw.split(",")
    }
}
