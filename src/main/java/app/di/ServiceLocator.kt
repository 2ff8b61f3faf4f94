package app.di

import app.notifications.createRetrofit
import store.api.SearchApi

/** The search client of the title and writer searches. */
object ServiceLocator {
    fun bookApi(): SearchApi = createRetrofit().create(SearchApi::class.java)
}
