/*
 * Marker type for seven-parameter functions; it declares no invoke operator.
 */
package app.functions

interface Function7<in P1, in P2, in P3, in P4, in P5, in P6, in P7, out R> : Function<R>
