/*
 * Resumes a suspended coroutine with the full Retrofit response whatever its HTTP status, so
 * callers check success and read error bodies themselves. Only failures reported through onFailure
 * resume it with an exception.
 */
package app.retrofit

import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class PassthroughCallback(
    private val continuation: CancellableContinuation<Response<Any?>>,
) : Callback<Any?> {
    override fun onResponse(
        call: Call<Any?>,
        response: Response<Any?>,
    ) {
        continuation.resume(response)
    }

    override fun onFailure(call: Call<Any?>, throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }
}
