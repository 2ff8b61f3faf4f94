/*
 * Parses JSON from a Reader or a String into Resource<T> with Gson. The TypeToken is built from
 * the reified T so that Gson sees the full generic type. Any failure is printed and yields null.
 */
package app.image

import android.os.Parcelable
import app.session.Resource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Reader
import java.lang.reflect.Type

public inline fun <reified T : Parcelable> Reader.fromJsonWithJsonReaderSafe(): Resource<T>? = try {
    // Without the reified T, erasure would leave Gson without the element type.
    val type: Type = object : TypeToken<Resource<T>>() {}.type
    Gson().fromJson<Resource<T>>(this, type)
} catch (e: Throwable) {
    e.printStackTrace()
    null
}

/**
 * Parses the response envelope (usually an error body) as Resource<T>; null when it is not
 * parseable.
 */
@JvmName("parseResourceFromReader")
public inline fun <reified T> parseFromReader(reader: Reader): Resource<T>? = try {
    Gson().fromJson<Resource<T>>(reader, object : TypeToken<Resource<T>>() {}.type)
} catch (e: Throwable) {
    e.printStackTrace()
    null
}

public inline fun <reified T> Reader.parseFromReader(): Resource<T>? = parseFromReader<T>(this)

/**
 * The string is wrapped in a Reader and goes through the same parse.
 */
public inline fun <reified T> parseFromReader(json: String): Resource<T>? = parseFromReader<T>(json.reader())
