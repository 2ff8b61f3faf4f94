/*
 * Drains the iterator into a list. Empty and single-element sequences get emptyList or listOf
 * without an ArrayList; two or more elements are copied into an ArrayList in iteration order.
 */
package app.sequence

internal fun <T> Sequence<T>.toList(): List<T> {
    return this.iterator().let { i ->
        if (!i.hasNext()) emptyList()
        else {
            val first = i.next()
            if (!i.hasNext()) listOf(first)
            else {
                val destination = ArrayList<T>()
                destination.add(first)
                while (i.hasNext()) destination.add(i.next())
                destination
            }
        }
    }
}
