/*
 * Adapts a Retrofit call to a coroutine cancellation handler, ignoring the cause it receives.
 */
package app.retrofit

import retrofit2.Call

/**
 * Cancels [call] when invoked.
 */
internal class CallCancelHandler(
    private val call: Call<*>,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        call.cancel()
    }
}
