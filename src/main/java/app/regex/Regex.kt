/*
 * Compiles the given pattern once at construction; toString returns the pattern's source text.
 */
package app.regex

import java.io.Serializable
import java.util.regex.Pattern

public class Regex(regex: String) : Serializable
{
    override fun toString(): String {
        return pattern.toString()
    }

    val pattern: Pattern = Pattern.compile(regex)
}
