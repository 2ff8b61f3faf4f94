/*
 * An Error carrying only a message; catching Exception does not catch it.
 */
package app.error

class MessageError(message: String?) : Error(message)
