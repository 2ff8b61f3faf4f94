package app.base

import java.util.LinkedHashMap

abstract class LinkedMapHolder<E, out T : Any>(val backingMap: LinkedHashMap<E, @UnsafeVariance T>) {
    /** The value held for the key, or null. */
    operator fun get(key: E): T? = backingMap[key]

    /** The map itself, under its short name. */
    val map: LinkedHashMap<E, @UnsafeVariance T> get() = backingMap
}
