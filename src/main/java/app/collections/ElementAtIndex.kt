/*
 * A function object that ignores its argument and always throws IndexOutOfBoundsException naming
 * the stored number.
 */
package app.collections

class ElementAtIndex(val number: Int) : Function1<Int, Any> {
    override fun invoke(it: Int): Any {
        return throw IndexOutOfBoundsException(
            "Collection doesn\'t contain element at index ${number}."
        )
    }
}
