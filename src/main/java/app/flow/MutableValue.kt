package app.flow

import kotlinx.coroutines.flow.FlowCollector

interface MutableValue<T> : f8.c_2, FlowCollector<T> {
    /**
     * Values can be set directly or pushed in through emit.
     */
    fun setValue(value: T)
}
