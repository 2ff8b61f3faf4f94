package app.retrofit

import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.io.Reader
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * A Retrofit response read in property style: [raw] is the HTTP response, [body] the converted
 * 2xx body, [errorBody] the text of a non-2xx body. Service methods declared to return it get it
 * through [Factory], which createRetrofit() installs; an HTTP error status does not throw.
 */
class ApiResponse<T>(
    val raw: okhttp3.Response,
    val body: T?,
    val errorBody: ErrorBody?,
) {
    /** The error body read once as text; [reader] hands the same text to a JSON parser. */
    class ErrorBody(val message: String) {
        fun reader(): Reader = message.reader()
    }

    class Factory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
            val wrapped = getParameterUpperBound(0, returnType)
            if (getRawType(wrapped) != ApiResponse::class.java || wrapped !is ParameterizedType) return null
            val bodyType = getParameterUpperBound(0, wrapped)
            return object : CallAdapter<Any?, Call<ApiResponse<Any?>>> {
                override fun responseType(): Type = bodyType
                override fun adapt(call: Call<Any?>): Call<ApiResponse<Any?>> = ApiResponseCall(call)
            }
        }
    }

    private class ApiResponseCall<T>(private val delegate: Call<T>) : Call<ApiResponse<T>> {
        private fun wrap(response: Response<T>): Response<ApiResponse<T>> =
            Response.success(ApiResponse(response.raw(), response.body(), response.errorBody()?.let { ErrorBody(it.string()) }))

        override fun execute(): Response<ApiResponse<T>> = wrap(delegate.execute())

        override fun enqueue(callback: Callback<ApiResponse<T>>) {
            delegate.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    val wrapped = try {
                        wrap(response)
                    } catch (e: Throwable) {
                        callback.onFailure(this@ApiResponseCall, e)
                        return
                    }
                    callback.onResponse(this@ApiResponseCall, wrapped)
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    callback.onFailure(this@ApiResponseCall, t)
                }
            })
        }

        override fun isExecuted(): Boolean = delegate.isExecuted
        override fun cancel() = delegate.cancel()
        override fun isCanceled(): Boolean = delegate.isCanceled
        override fun clone(): Call<ApiResponse<T>> = ApiResponseCall(delegate.clone())
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
    }
}
