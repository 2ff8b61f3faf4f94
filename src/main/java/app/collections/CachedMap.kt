/*
 * Adds one method, getCacheKey, to the read-only Map contract.
 */
package app.collections

interface CachedMap<K, V> : Map<K, V> {
    fun getCacheKey(): Any
}
