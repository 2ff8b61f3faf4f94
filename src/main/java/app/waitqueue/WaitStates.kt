/*
 * Three distinct marker states that WaitQueue compares against its shared state field.
 */
package app.waitqueue

import h8.x_2

object WaitStates {
    @JvmField
    val stateRegistered: x_2 = x_2("STATE_REG")
    @JvmField
    val stateCompleted : x_2 = x_2("STATE_COMPLETED")
    @JvmField
    val stateCancelled : x_2 = x_2("STATE_CANCELLED")
}
