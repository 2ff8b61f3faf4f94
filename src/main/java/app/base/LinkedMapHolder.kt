package app.base

import java.util.LinkedHashMap

abstract class LinkedMapHolder<E, out T : Any>(val backingMap: LinkedHashMap<E, @UnsafeVariance T>)
