/*
 * Builds one shared OkHttp client on first access, keeping up to four idle connections for 30
 * seconds, with a one-minute connect timeout and two-minute read and write timeouts.
 */
package app.notifications

import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object HttpClientHolder {
    val client: OkHttpClient =
        OkHttpClient.Builder()
            .connectionPool(ConnectionPool(4, 30000L, TimeUnit.MILLISECONDS))
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(2, TimeUnit.MINUTES)
            .writeTimeout(2, TimeUnit.MINUTES)
            .build()
}
