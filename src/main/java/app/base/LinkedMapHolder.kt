package app.base

import java.util.LinkedHashMap

internal abstract class LinkedMapHolder<E, out T : Any>(val backingMap: LinkedHashMap<E, @UnsafeVariance T>)
