/*
 * Exposes a match's groups as a list of strings read live from the matcher, where index 0 is the
 * whole match, so size is groupCount plus one. Groups that did not take part read as empty
 * strings.
 */
package app.regex

class GroupValues(val matchResult: MatchResultImpl): AbstractList<String>() {

    override val size: Int get() = matchResult.matcher.groupCount() + 1

    override fun contains(element: String): Boolean = super.contains(element)

    override fun get(index: Int): String = matchResult.matcher.group(index) ?: ""

    override fun indexOf(element: String): Int = super.indexOf(element)

    override fun lastIndexOf(element: String): Int = super.lastIndexOf(element)
}
