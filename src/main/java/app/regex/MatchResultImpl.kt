/*
 * Holds a Matcher; groups reads its group data live from that matcher.
 */
package app.regex

import java.util.regex.Matcher

public class MatchResultImpl(val matcher: Matcher, input: String)
{
    var groupValues: GroupValues? = null

    val groups = MatchGroups(this)
}
