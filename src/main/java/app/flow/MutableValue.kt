/*
 * Combines a readable state flow with emit and a direct setValue.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

interface MutableValue<T> : StateFlow<T>, FlowCollector<T> {
    fun setValue(value: T)
}
