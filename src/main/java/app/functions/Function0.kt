/*
 * Zero-argument callable that returns R and supports invoke-call syntax.
 */
package app.functions

interface Function0<R> : Function<R> {
    operator fun invoke(): R
}
