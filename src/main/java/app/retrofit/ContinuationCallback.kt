/*
 * Bridges a Retrofit callback to a suspended coroutine. A 2xx response with a body resumes it with
 * that body, and a 2xx response with a null body resumes it with an exception. Non-2xx statuses
 * and transport failures also resume it with an exception.
 */
package app.retrofit

import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class ContinuationCallback(
    private val continuation: CancellableContinuation<Any?>,
) : Callback<Any?> {
    override fun onResponse(
        call: Call<Any?>,
        response: Response<Any?>,
    ) {
        if (response.raw().isSuccessful) {
            val body = response.body()
            if (body == null) {
                // The Invocation tag supplies the interface method named in the error; if the tag
                // is missing, the exception is thrown from onResponse and the continuation is not
                // resumed.
                val invocation = call.request().tag(Invocation::class.java)
                    ?: throw KotlinNullPointerException()
                val method = invocation.method()
                continuation.resumeWithException(
                    KotlinNullPointerException(
                        "Response from ${method.declaringClass.name}.${method.name} " +
                            "was null but response body type was declared as non-null",
                    ),
                )
                // Returning here keeps the continuation from being resumed a second time below.
                return
            }
            continuation.resume(body)
        } else {
            // HttpException keeps the whole response, so callers can read the status code and
            // error body.
            continuation.resumeWithException(HttpException(response))
        }
    }

    override fun onFailure(call: Call<Any?>, throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }
}
