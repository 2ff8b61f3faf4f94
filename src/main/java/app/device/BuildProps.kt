package app.device

/**
 * The system properties of the device, as `getprop` lists them ("[key]: [value]" lines), read
 * once and kept. Where getprop cannot run, the map is empty.
 */
object BuildProps {
    private var props: Map<String, String>? = null

    fun read(): Map<String, String> {
        props?.let { return it }
        val result = HashMap<String, String>()
        try {
            val process = ProcessBuilder("getprop").redirectErrorStream(true).start()
            process.inputStream.bufferedReader().useLines { lines ->
                lines.forEach { line ->
                    val match = Regex("""^\[(.+?)]: \[(.*)]$""").find(line.trim()) ?: return@forEach
                    result[match.groupValues[1]] = match.groupValues[2]
                }
            }
            process.waitFor()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        props = result
        return result
    }
}
