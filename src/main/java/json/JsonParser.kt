package json

import com.google.gson.Gson

/**
 * Reads and writes JSON with Gson; the class comes first in fromJson.
 */
class JsonParser {

    private val gson = Gson()

    /** Null json gives null. */
    fun <T> fromJson(classOfT: Class<T>, json: String?): T = gson.fromJson(json, classOfT)

    fun toJson(src: Any?): String = gson.toJson(src)
}
