package app.tts

import G7.s_2
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TtsViewModel : ViewModel() {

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

    /** Stores the sentences under [chapterKey], then refreshes the page on the main thread. */
    suspend fun backupChapterSentences(chapterKey: String, sentences: ArrayList<String>) {
        try {
            val map = sentenceMap.value
            // Without a sentence map nothing is stored, but the page is still refreshed.
            if (map != null) {
                val list = s_2.x(sentences)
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
            var clean: String? = if (hr != null) a8.m_2.g(
                href,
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
                    s_2.n(i, pg) ?: "-"
                } ?: "-"
            } else {
                pages?.let { pg ->
                    s_2.m(pg) ?: "-"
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
}
