package app.image

import android.os.Parcelable
import app.session.Resource
import com.google.gson.Gson
import typecapture.TypeToken
import java.io.Reader
import java.lang.reflect.Type

/**
 * Malformed JSON or read errors are logged and return null instead of throwing.
 */
public inline fun <reified T : Parcelable> Reader.fromJsonWithJsonReaderSafe(): Resource<T>? = try {
    val type: Type = object : TypeToken<Resource<T>>() {}.type
    Gson().fromJson<Resource<T>>(this, type)
} catch (e: Throwable) {
    e.printStackTrace()
    null
}
