/*
 * Presents a CursorSource as an Iterable, creating a new CursorSourceIterator over the same source
 * on each iterator() call.
 */
package app.sequence

import app.regex.CursorSource
import app.regex.CursorSourceIterator

class WrappedIterable(private val source: CursorSource): Iterable<Any?> {
	override fun iterator(): Iterator<Any?> {
		return CursorSourceIterator(source)
	}
}
