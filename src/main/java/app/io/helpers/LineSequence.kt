/*
 * Reads lines lazily from a BufferedReader, one line ahead. hasNext reads and caches the next
 * line, and next hands the cached line out. Once readLine returns null, done stays set and no
 * further reads happen. All iterators share the one reader, and nothing here closes it.
 */
package app.io.helpers

import java.io.BufferedReader
import java.util.NoSuchElementException

class LineSequence(
    val reader: BufferedReader,
) : Sequence<String> {
    override fun iterator(): Iterator<String> {
        return object : Iterator<String> {
            private var lineIfNext: String? = null
            private var done = false

            override fun hasNext(): Boolean {
                if (lineIfNext == null && !done) {
                    val line = reader.readLine()
                    lineIfNext = line
                    if (line == null) done = true
                }
                return lineIfNext != null
            }

            override fun next(): String {
                // Calling next without hasNext still works, because hasNext does the read.
                if (!hasNext()) throw NoSuchElementException()
                val next = lineIfNext
                lineIfNext = null
                return next!!
            }
        }
    }
}
