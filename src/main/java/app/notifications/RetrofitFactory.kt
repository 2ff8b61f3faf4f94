/*
 * Builds a Retrofit instance that converts JSON with a default Gson and adapts calls through
 * ApiResponse.Factory. Requests go over an OkHttp client with its own timeouts and a
 * RequestInterceptor. Each createRetrofit call builds a new client instead of reusing
 * HttpClientHolder.client.
 */
package app.notifications

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import app.retrofit.ApiResponse
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import th.or.evtetix.tkread.services.JNIProvider
import java.util.concurrent.TimeUnit

fun createGsonConverterFactory(): GsonConverterFactory {
    val gson = GsonBuilder().create()
    return GsonConverterFactory.create(gson)
}

fun createRetrofit(): Retrofit {
    val retrofitBuilder = Retrofit.Builder()
    val converter = createGsonConverterFactory()
    retrofitBuilder.addConverterFactory(converter)
    retrofitBuilder.addCallAdapterFactory(ApiResponse.Factory())

    retrofitBuilder.client(
        OkHttpClient.Builder().apply {
            connectTimeout(100, TimeUnit.SECONDS)
            writeTimeout(60, TimeUnit.SECONDS)
            readTimeout(200, TimeUnit.SECONDS)
            // If constructing or adding the interceptor throws, the error is printed and the
            // client is built without it.
            runCatching { addInterceptor(RequestInterceptor()) }
                .onFailure { throwable -> throwable.printStackTrace() }
        }.build(),
    )

    // Retrofit's build() throws if no base URL has been set, so this must come before the build
    // call.
    retrofitBuilder.baseUrl(JNIProvider.getApiBaseUrl())
    return retrofitBuilder.build()
}
