package app.notifications

import app.preferences.AppPreferences
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Signs every API request with the stored token: "Authorization: Bearer <token>" from
 * AppPreferences.authorizationHeader, left off while no token is stored.
 */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val header = AppPreferences.authorizationHeader
        val request = chain.request().newBuilder()
        if (header.isNotEmpty()) request.header("Authorization", header)
        return chain.proceed(request.build())
    }
}
