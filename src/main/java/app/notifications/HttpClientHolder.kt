package app.notifications

import B6.a_2
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Process-wide shared client; connect waits up to one minute, reads and writes two.
 */
object HttpClientHolder {
    val client: OkHttpClient =
        OkHttpClient.Builder()
            .connectionPool(a_2(4, 30000L, TimeUnit.MILLISECONDS))
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(2, TimeUnit.MINUTES)
            .writeTimeout(2, TimeUnit.MINUTES)
            .build()
}
