// Stand-in for Readium 1.x (org.readium.r2.shared) user settings: named CSS properties the
// reader sends to its pages, with only the members the app's code calls.
package org.readium.r2.shared

open class UserProperty(var ref: String, var name: String)

class Enumerable(var index: Int, var values: List<String>, ref: String, name: String) : UserProperty(ref, name) {
    override fun toString() = values[index]
}

class Incremental(
    var value: Float, val min: Float, val max: Float, private val step: Float,
    private val suffix: String, ref: String, name: String
) : UserProperty(ref, name) {
    fun increment() { value = (value + step).coerceAtMost(max) }
    fun decrement() { value = (value - step).coerceAtLeast(min) }
    override fun toString() = value.toString() + suffix
}

class Switchable(private val onValue: String, private val offValue: String, var on: Boolean, ref: String, name: String) :
    UserProperty(ref, name) {
    override fun toString() = if (on) onValue else offValue
}

class UserProperties {
    val properties = mutableListOf<UserProperty>()

    fun addSwitchable(onValue: String, offValue: String, on: Boolean, ref: String, name: String) {
        properties.add(Switchable(onValue, offValue, on, ref, name))
    }

    fun addIncremental(value: Float, min: Float, max: Float, step: Float, suffix: String, ref: String, name: String) {
        properties.add(Incremental(value, min, max, step, suffix, ref, name))
    }

    fun addEnumerable(index: Int, values: List<String>, ref: String, name: String) {
        properties.add(Enumerable(index, values, ref, name))
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : UserProperty> getByRef(ref: String): T = properties.first { it.ref == ref } as T
}
