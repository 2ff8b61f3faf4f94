package app.regex

/**
 * A collection of the groups captured in a [MatchResultImpl]; groups that did not match are null.
 */
class MatchGroups(val matchResult: MatchResultImpl): AbstractCollection<MatchGroup?>() {

    /**
     * Counts group 0 too, so size is always at least 1.
     */
    override val size: Int get() = matchResult.matcher.groupCount() + 1

    operator fun get(index: Int): MatchGroup? {
        val matchGroup = matchResult.matcher

        // Matcher.start gives -1 for a group that did not match, which becomes a null entry.
        val range = matchGroup.start(index) until matchGroup.end(index)
        if (range.first < 0)
            return null
        val groupValue = matchGroup.group(index)

        return MatchGroup(groupValue, range)
    }

    override fun contains(element: MatchGroup?): Boolean = super.contains(element)

    /**
     * False because group 0 always exists.
     */
    override fun isEmpty(): Boolean = false

    /**
     * Each group is rebuilt from the matcher on every iteration.
     */
    override fun iterator(): Iterator<MatchGroup?> = indices.asSequence().map { this[it] }.iterator()
}
