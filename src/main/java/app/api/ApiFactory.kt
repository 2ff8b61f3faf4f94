package app.api

import app.notifications.createRetrofit
import store.api.SearchApi

/** The search client of the publisher and tag searches. */
object ApiFactory {
    fun service(): SearchApi = createRetrofit().create(SearchApi::class.java)
}
