package app.network

import app.notifications.HttpClientHolder
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url
import th.or.evtetix.tkread.services.JNIProvider

/**
 * Downloads content files from their full (pre-signed) URLs on the shared HttpClientHolder
 * client; no token is sent.
 */
object RetroClient {

    interface DownloadService {
        @Streaming
        @GET
        suspend fun download(@Url url: String): Response<ResponseBody>
    }

    fun getService(): DownloadService =
        Retrofit.Builder()
            .baseUrl(JNIProvider.getApiBaseUrl())
            .client(HttpClientHolder.client)
            .build()
            .create(DownloadService::class.java)
}
