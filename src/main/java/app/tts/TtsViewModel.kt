package app.tts

import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.preferences.AppPreferences
import data.db.DbUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL
import java.util.Locale

class TtsViewModel : ViewModel() {

    /** Reading speed, 1x to 4x by ordinal. */
    enum class Speed { X1, X2, X3, X4 }

    /** The reader that is told when a clip becomes ready. */
    var listener: TtsEventListener? = null
    var coverUrl = ""
    var language = "th"
    /** Loopback address of the book, e.g. http://127.0.0.1:port/book.epub */
    var baseUrl = ""
    /** HTML of the chapter being read. */
    var content = ""
    /** Id of the clip that plays next: tts_<fileName>-<chapter:3>-<clip:4>. */
    var currentTrackId: String? = null

    val fileName = MutableLiveData<String>()
    val chapterIndex = MutableLiveData(0)
    val clipIndex = MutableLiveData(0)
    val isReady = MutableLiveData(false)
    val isPlaying = MutableLiveData(false)
    val isSpeaking = MutableLiveData(false)
    val isPaused = MutableLiveData(false)
    val progress = MutableLiveData(0f)
    val chapterUrl = MutableLiveData<String>()
    /** Sentences of each chapter, by chapter URL. */
    val sentenceCache = MutableLiveData<MutableMap<String, List<String>>>(mutableMapOf())
    val sheetModel = MutableLiveData<TtsSheetModel>()
    val playbackState = MutableLiveData(Speed.X1)
    val autoAdvance = MutableLiveData(true)
    /** Colour mode of the reader, for the read-aloud sheet. */
    val theme = MutableLiveData<Int>()

    private var speech: TextToSpeech? = null
    private val speechInit = CompletableDeferred<Int>()

    /**
     * Clears the loading flag for page only when enabled is true.
     */
    class ConditionalDisableAction(
        private val enabled: Boolean,
        private val viewModel: TtsViewModel,
        private val page: String
    ) : () -> Unit {
        override fun invoke() {
            if (enabled) {
                val p = page
                viewModel.setPageLoading(p, false)
            }
        }
    }

    class SetSentencesAction(
        private val viewModel: TtsViewModel,
        private val sentences: List<String>,
        private val index: Int
    ) : () -> Unit {
        override fun invoke() {
            viewModel.setSentences(sentences, index)
        }
    }

    fun setPlaying(playing: Boolean) { isPlaying.value = playing }
    fun setSpeaking(speaking: Boolean) { isSpeaking.value = speaking }
    fun setPaused(paused: Boolean) { isPaused.value = paused }
    fun setLoading(loading: Boolean) { isReady.value = !loading }
    fun speed(): Speed = playbackState.value ?: Speed.X1

    /** The chapter to read, as an href inside the book. */
    fun setChapterHref(href: String) {
        chapterUrl.value = baseUrl + href
    }

    fun currentClipIndex(): Int = clipIndex.value ?: 0

    /** Reading starts again at the first sentence of the page on screen, paused. */
    fun resetReading() {
        setSpeaking(false)
        setPlaying(false)
        clipIndex.value = 0
        refreshClip()
    }

    // The names the sheet, the audio controller and the page loader use for the same state.
    val playState get() = isSpeaking
    val pageIndex get() = clipIndex
    val currentPage get() = clipIndex
    val pages get() = clips()
    val sentenceMap get() = sentenceCache
    val currentUrl get() = chapterUrl
    val voiceId get() = fileName
    val albumArtUrl get() = coverUrl
    val baseHref: String? get() = baseUrl.ifEmpty { null }
    var currentHref: String?
        get() = currentTrackId
        set(value) { currentTrackId = value }
    fun currentIndex() = currentClipIndex()
    fun progressIndex() = chapterIndex.value ?: 0
    fun hrefAt(clip: Int) = trackIdAt(clip)
    fun refreshPage() = refreshClip()
    fun loadPage(href: String) = setChapterHref(href)
    fun needsReload(id: String) = hasTrack(id)
    fun prepare(id: String, play: Boolean) = download(id, play)
    fun playbackState() = speed()

    /** Sentences of the current chapter, null until they are extracted. */
    fun clips(): List<String>? = sentenceCache.value?.get(chapterUrl.value)

    fun trackIdAt(clip: Int): String =
        "tts_" + fileName.value + "-" + (chapterIndex.value ?: 0).toString().padStart(3, '0') + "-" + clip.toString().padStart(4, '0')

    private fun trackFile(clip: Int) =
        File(DbUtils.ttsFilePath(AppPreferences.context, fileName.value ?: "", chapterIndex.value ?: 0, clip))

    /** True when the clip of this id is already recorded. */
    fun hasTrack(id: String): Boolean = id == trackIdAt(clipOf(id)) && trackFile(clipOf(id)).exists()

    private fun clipOf(id: String) = id.substringAfterLast('-').toIntOrNull() ?: 0

    /** Points currentTrackId at the clip in clipIndex and moves the progress with it. */
    fun refreshClip() {
        currentTrackId = trackIdAt(currentClipIndex())
        val size = clips()?.size ?: 0
        if (size > 0) progress.value = 100f * currentClipIndex() / size
    }

    fun setPageLoading(page: String, loading: Boolean) {
        if (page == chapterUrl.value) setLoading(loading)
    }

    fun setSentences(sentences: List<String>, index: Int) {
        val url = chapterUrl.value ?: return
        sentenceCache.value = (sentenceCache.value ?: mutableMapOf()).also { it[url] = sentences }
        clipIndex.value = index
        refreshClip()
    }

    /** Shows the page's title and chapter on the read-aloud sheet. */
    fun updatePage(title: String, chapter: String, url: String) {
        viewModelScope.launch { setCurrentPage(url, title, chapter) }
    }

    /** A new chapter is on screen: its sentences are extracted from the chapter's HTML. */
    fun updateChapter(title: String, chapter: String, url: String) {
        chapterUrl.value = url
        sheetModel.value = TtsSheetModel(title, chapter, "-", url)
        viewModelScope.launch(Dispatchers.IO) { loadSentences(url) }
    }

    private suspend fun loadSentences(url: String) {
        if (sentenceCache.value?.containsKey(url) == true) return
        try {
            content = URL(url).readText()
            SentenceExtractionJob(this, ConditionalDisableAction(true, this, url))()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Records the clip of this id with the platform's speech engine into its wav file, then marks
     * it ready and, when play is set and reading is on, starts it through the listener.
     */
    fun download(id: String, play: Boolean) {
        setLoading(true)
        val clip = clipOf(id)
        val file = trackFile(clip)
        viewModelScope.launch {
            chapterUrl.value?.let { withContext(Dispatchers.IO) { loadSentences(it) } }
            val text = clips()?.getOrNull(clip) ?: run { setLoading(false); return@launch }
            file.parentFile?.mkdirs()
            val engine = speech ?: TextToSpeech(AppPreferences.context) { speechInit.complete(it) }.also { speech = it }
            if (speechInit.await() != TextToSpeech.SUCCESS) { setLoading(false); return@launch }
            // The reader's language check: an engine without it records nothing, and the
            // read-aloud button then says so.
            val reader = listener as? com.melnetec.ebookreader.epub.EpubActivity
            if (reader == null) engine.language = Locale(language) else TtsLanguageSetter(language, engine, reader) {}()
            if (reader?.unsupportedLanguage != null) { setLoading(false); return@launch }
            engine.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) {}
                override fun onError(utteranceId: String?) { isReady.postValue(false) }
                override fun onDone(utteranceId: String?) {
                    viewModelScope.launch(Dispatchers.Main) {
                        isReady.value = true
                        if (play && isSpeaking.value == true && utteranceId == currentTrackId) listener?.onReadingStarted()
                    }
                }
            })
            engine.synthesizeToFile(text, null, file, id)
        }
    }

    /** Stores the sentences under [chapterKey], then refreshes the page on the main thread. */
    suspend fun backupChapterSentences(chapterKey: String, sentences: ArrayList<String>) {
        try {
            val map = sentenceMap.value
            // Without a sentence map nothing is stored, but the page is still refreshed.
            if (map != null) {
                val list = sentences.toList()
                map[chapterKey] = list
            }
            val q = Dispatchers.Main
            withContext(q) {
                refreshPage()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /** Loads the page for [href] and publishes the sheet model with the sentence to show first. */
    suspend fun setCurrentPage(href: String, title: String, chapter: String) {
        try {
            val hr = baseHref
            var clean: String? = if (hr != null) href.replace(
                hr,
                ""
            ) else null
            // When baseHref is null no page is loaded, yet the sheet model is still published.
            if (clean != null) {
                val p = clean
                withContext(Dispatchers.Main) {
                    loadPage(p)
                }
            }
            val sheet = sheetModel.value
            // Same page as before: keep the current sentence, else start with the first one
            val first: String = if (href == sheet?.urlSource) {
                pages?.let { pg ->
                    val i = currentIndex()
                    // "-" is shown when pages is null or the lookup finds nothing.
                    pg.getOrNull(i) ?: "-"
                } ?: "-"
            } else {
                pages?.let { pg ->
                    pg.firstOrNull() ?: "-"
                } ?: "-"
            }
            val sheetData = TtsSheetModel(title, chapter, first, href)
            // sheetModel is assigned on the main thread.
            withContext(Dispatchers.Main) {
                sheetModel.value = sheetData
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onCleared() {
        speech?.shutdown()
    }
}
