/*
 * Returns the index of the first delimiter at or after a start index, paired with length 1, or
 * null if none is found.
 */
package app.regex

class CharSearch(val delimiters: CharArray)
: Function2<CharSequence, Int, Pair<Int, Int>?> {

    override fun invoke(p1: CharSequence, p2: Int): Pair<Int, Int>? {
        val index = p1.indexOfAny(delimiters, p2, false)
        return if (index < 0) null else Pair(index, 1)
    }

}
