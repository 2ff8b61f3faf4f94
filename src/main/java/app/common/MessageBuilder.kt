package app.common

/** Builds the message of a host that lacks a required interface: "<host> must implement <type>". */
object MessageBuilder {
    @JvmStatic
    fun build(host: Any, type: Class<*>, text: String): String = host.toString() + text + type.name
}
