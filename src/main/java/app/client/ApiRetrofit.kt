package app.client

import app.notifications.createRetrofit
import retrofit2.Retrofit

/** The API's Retrofit, for services created by their interface. */
object ApiRetrofit {
    fun getRetrofit(): Retrofit = createRetrofit()
}
