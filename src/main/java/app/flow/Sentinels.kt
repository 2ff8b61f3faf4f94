/*
 * Process-wide marker objects, NONE and PENDING, created on first access to Sentinels.
 */
package app.flow

object Sentinels {
    val none: h8.x_2 = h8.x_2("NONE")
    val pending: h8.x_2 = h8.x_2("PENDING")
}
