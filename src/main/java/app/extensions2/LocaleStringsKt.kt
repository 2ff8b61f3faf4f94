package app.extensions2

import app.regex.q_2
import java.util.Locale

/**
 * Only the receiver is passed through q_2.A and lowercased in Locale.US. The argument is compared
 * as given, and any exception gives false.
 */
fun String.equalsIgnoreCase(string: String): Boolean {
    try {
        val expectedUrl = string
        val source = this
        val stripped = q_2.A(source, "")
        val locale = Locale.US
        val lowered = stripped.toLowerCase(locale)
        return expectedUrl == lowered;
    }
    catch (e: Throwable) {
        e.printStackTrace();
    }
    return false
}
