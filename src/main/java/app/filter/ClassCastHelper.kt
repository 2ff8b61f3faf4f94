package app.filter

/**
 * Builds the message of the exception thrown when a host does not implement a fragment's listener,
 * e.g. "MainActivity@1a2b must implement Listener".
 */
object ClassCastHelper {
    @JvmStatic
    fun mustImplementMessage(host: Any?, type: Class<*>, separator: String): String =
        host.toString() + separator + type.simpleName
}
