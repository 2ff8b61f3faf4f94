package viewmodel

/**
 * Extras that start out with all entries of the given [Extras].
 */
class MutableExtras(initialExtras: Extras) : Extras() {
    init {
        // putAll replaces any entry already in map under the same key.
        map.putAll(initialExtras.map)
    }
}
