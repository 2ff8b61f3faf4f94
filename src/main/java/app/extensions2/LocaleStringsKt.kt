package app.extensions2

import java.util.Locale

/**
 * Only the receiver is passed through removePrefix and lowercased in Locale.US. The argument is compared
 * as given, and any exception gives false.
 */
fun String.equalsIgnoreCase(string: String): Boolean {
    try {
        val expectedUrl = string
        val source = this
        val stripped = source.removePrefix("")
        val locale = Locale.US
        val lowered = stripped.lowercase(locale)
        return expectedUrl == lowered;
    }
    catch (e: Throwable) {
        e.printStackTrace();
    }
    return false
}
