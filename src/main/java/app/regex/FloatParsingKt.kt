/*
 * Parses a String as a Float only when it fully matches FloatPatterns.floatRegex, and otherwise
 * returns null.
 */
package app.regex

fun String.toFloatOrNull(): Float?
{
    return try {
        if (FloatPatterns.floatRegex.pattern.matcher(this).matches()) {
            toFloat()
        }
        else null
    }
    catch (nfe: NumberFormatException) { null }
}
