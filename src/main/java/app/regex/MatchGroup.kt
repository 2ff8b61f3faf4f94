package app.regex

/**
 * Represents a substring captured by a group during a regex match operation.
 * @param value The substring captured by the group during the match operation.
 * @param range The range of indices in the original CharSequence at which this group was matched.
 */
public class MatchGroup(public val value: String, public val range: IntRange)
{
    /**
     * Two groups are equal only when both text and range match, so equal text at different
     * positions differs.
     */
    override fun equals(other: Any?): Boolean {
        return other is MatchGroup && value == other.value && range == other.range
    }

    /**
     * Uses the same two fields as equals, so equal groups hash equally.
     */
    override fun hashCode(): Int {
        var result = value.hashCode()
        result = 31 * result + range.hashCode()
        return result
    }

    override fun toString(): String {
        return "MatchGroup(value=" + value + ", range=" + range + ")"
    }
}
