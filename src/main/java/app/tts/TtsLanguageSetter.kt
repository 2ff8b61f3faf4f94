/*
 * Applies a language code to the speech engine and runs the given action only when the engine
 * accepts it.
 */
package app.tts

import android.speech.tts.TextToSpeech
import com.melnetec.ebookreader.epub.EpubActivity
import java.util.Locale

class TtsLanguageSetter(
    private val language: String,
    private val speech: TextToSpeech,
    private val activity: EpubActivity,
    private val viewModel: () -> Unit
) {
    suspend operator fun invoke() {
        try {
            val languaghe = Locale(language)
            // On missing data or no support, the language is recorded on the activity instead;
            // errors are only printed.
            when (speech.setLanguage(languaghe)) {
                TextToSpeech.LANG_MISSING_DATA, TextToSpeech.LANG_NOT_SUPPORTED -> {
                    activity.unsupportedLanguage = languaghe.language
                }
                else -> {
                    viewModel.invoke()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
