/*
 * An immutable linked list of context elements. Each node pairs its newest element with the
 * context to its left, and the leftmost left is a bare element, never EmptyContext. Lookup walks
 * leftward from the newest element. Removal rebuilds only the nodes in front of the removed one.
 * plus folds the added context in through PlusAccumulator. Equality ignores order: two contexts
 * are equal when they have the same size and each element of one is found in the other.
 */
package coroutine.context

import java.io.Serializable

class CombinedContext(val element: CoroutineContext.Element, val left: CoroutineContext) : CoroutineContext, Serializable {
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        if (this.element.get(key) == null) {
            // This node's element doesn't match, so removal moves to the left. An unchanged left
            // returns this same instance, and an emptied left collapses the node to its bare
            // element.
            val newLeft: CoroutineContext = this.left.minusKey(key)
            return if (newLeft === this.left) {
                this
            } else {
                if (newLeft === EmptyContext) {
                    element
                } else {
                    CombinedContext(this.element, newLeft)
                }
            }
        } else {
            // The match is this node's own element, so dropping it leaves only the left side; plus
            // keeps keys unique, so nothing further left can match.
            return this.left
        }
    }


    override fun equals(other: Any?): Boolean {
        return if (this !== other) {
            if (other is CombinedContext) {
                if (other.size() == size() && containsAll(other)) true else false
            } else {
                false
            }
        } else true
    }


    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var cur: CombinedContext = this
        while (true) {
            val cur_element: E? = cur.element.get(key)
            if (cur_element != null) {
                return cur_element
            } else {
                val left: CoroutineContext = cur.left
                if (left !is CombinedContext) {
                    return left.get(key)
                }
                cur = left
                continue
            }
        }
    }


    override fun plus(context: CoroutineContext): CoroutineContext {
        return if (context === EmptyContext) this else context.fold<CoroutineContext>((this as CoroutineContext), PlusAccumulator)
    }


    override fun hashCode(): Int {
        return this.left.hashCode() + this.element.hashCode()
    }


    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        return operation(this.left.fold(initial, operation), this.element)
    }


    override fun toString(): String {
        return "[" + fold("", ToStringAccumulator) + "]"
    }

    private fun size(): Int {
        var cur= this
        // Starts at 2 because this node holds one element and the chain ends in a bare element; a
        // chain holding a, b and c counts 3.
        var size = 2
        while (true) {
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
                size += 1
            } else {
                return size
            }
        }
    }

    // True when every element of this context is found in the given one
    private fun containsAll(context: CombinedContext): Boolean {

        var cur = this
        while (true) {
            if (context.get(cur.element.key) != cur.element) {
                return false
            }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return context.get((next as CoroutineContext.Element).key) == next
            }
        }
    }

    object ToStringAccumulator : (String , CoroutineContext.Element) -> String {
        override fun invoke(acc: String, element: CoroutineContext.Element): String =
            if (acc.length == 0) element.toString()
            else acc + ", " + element
    }
}
