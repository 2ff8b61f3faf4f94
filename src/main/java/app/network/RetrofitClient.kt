package app.network

import app.notifications.createRetrofit
import store.api.SearchApi

/** The search client of the all-content and category searches. */
object RetrofitClient {
    fun get(): SearchApi = createRetrofit().create(SearchApi::class.java)
}
