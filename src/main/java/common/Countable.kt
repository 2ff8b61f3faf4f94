/*
 * Declares a contract for types that report an integer count.
 */
package common

interface Countable {
    fun count(): Int
}
