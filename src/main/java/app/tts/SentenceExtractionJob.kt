/*
 * Turns the current chapter's HTML into a list of lines to speak, then stores them and runs an
 * optional callback. invoke parses the view model's content and backs the lines up on an IO
 * coroutine only when the sentence cache has no entry for the chapter URL. A parse failure is
 * printed and ends the run with no backup and no callback.
 */
package app.tts

import androidx.lifecycle.viewModelScope
import app.io.helpers.RoomTransactionHelper.Companion.parseTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

class SentenceExtractionJob(
    private val viewModel: TtsViewModel,
    private val callback: TtsViewModel.ConditionalDisableAction?
) {
    suspend operator fun invoke() {
        val content = viewModel.content + "${viewModel.chapterUrl.value}"
        // Any Throwable, not only a parse error, becomes null here.
        val results = try {
            extractSentences(content)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
        if (results != null) {
            // Throws if the chapter URL is null at this point.
            val url = viewModel.chapterUrl.value!!
            val current = viewModel.sentenceCache.value
            val sentences = current?.keys
            if (current == null || sentences == null || !sentences.contains(url)) {
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.backupChapterSentences(url, results)
                }
            }
            callback?.invoke()
        }
    }

    private fun extractSentences(content: String): ArrayList<String> {
        val sentences = ArrayList<String>()
        val doc = Jsoup.parse(content)
        // select("*") returns the body and all its descendants in document order, so a table is
        // reached before its cells.
        val elements = doc.body().select("*")
        // Elements inside a table are read through the table and skipped afterwards
        val dedupe = ArrayList<Element>()
        elements.forEach { element ->
            if (!dedupe.contains(element)) {
                // Headings and paragraphs with empty text are dropped, and any tag other than
                // these, img and table adds nothing.
                if ((element.tagName() == "p" ||
                            element.tagName() == "h1" ||
                            element.tagName() == "h2" ||
                            element.tagName() == "h3") &&
                    element.text().isNotEmpty()
                ) {
                    sentences.add(element.text())
                } else if (element.tagName() == "img") {
                    sentences.add("รูปภาพ " + element.attr("alt"))
                } else if (element.tagName() == "table") {
                    dedupe.addAll(element.getAllElements())
                    // A non-empty alt on the table gives one line; otherwise each parsed row gives
                    // its own line, and a null parse adds none.
                    val caption = element.attr("alt")
                    if (caption.isNotEmpty()) {
                        sentences.add("ตาราง $caption")
                    } else {
                        val parsed = parseTable(element)
                        parsed?.forEach { row ->
                            sentences.add("ตาราง $row")
                        }
                    }
                }
            }
        }
        return sentences
    }
}
