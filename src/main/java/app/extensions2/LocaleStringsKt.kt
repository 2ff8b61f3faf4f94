package app.extensions2

import java.util.Locale

/**
 * The receiver is passed through removePrefix, and both are lowercased in Locale.US before they are
 * compared; any exception gives false.
 */
fun String.equalsIgnoreCase(string: String): Boolean {
    try {
        val expectedUrl = string
        val source = this
        val stripped = source.removePrefix("")
        val locale = Locale.US
        val lowered = stripped.lowercase(locale)
        return expectedUrl.lowercase(locale) == lowered;
    }
    catch (e: Throwable) {
        e.printStackTrace();
    }
    return false
}
