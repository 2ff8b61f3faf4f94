package app.collect

import app.collections.BaseCollection

/**
 * An implementation for [Map.Entry] sets.
 *
 * @param <K> the key type of the maps being viewed
 * @param <V> the value type of the maps being viewed
 */
internal abstract class MapEntrySet<E : Map.Entry<K, V>, K, V> : BaseCollection<E>() {

    final override operator fun contains(element: E): Boolean {
        return (this as TextToSpeechViewModel).backingMap.containsEntry(element)
    }

    final override fun remove(element: E): Boolean {
        val map = (this as TextToSpeechViewModel).backingMap
        // checkMutable runs before the lookup, so it applies even when nothing would be removed.
        map.checkMutable()
        val index = map.indexOfKey(element.key)
        if (index >= 0) {
            // The entry is removed only when both the key and its value match.
            if (map.valuesArray!![index] == element.value) {
                map.removeEntryAt(index)
                return true
            }
        }
        return false
    }
}
