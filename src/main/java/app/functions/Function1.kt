/*
 * One-argument callable from P1 to R with an invoke operator.
 */
package app.functions

interface Function1<in P1, out R> : Function<R> {
    operator fun invoke(p1: P1): R
}
