/*
 * Marker type for three-parameter functions; it declares no invoke operator.
 */
package app.functions

interface Function3<in P1, in P2, in P3, out R> : Function<R>
