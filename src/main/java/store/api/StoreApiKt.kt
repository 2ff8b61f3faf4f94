/*
 * Builds a StoreApi client from the Retrofit instance that createRetrofit returns.
 */
package store.api

import app.notifications.createRetrofit

fun createStoreApi(): StoreApi = createRetrofit().create(StoreApi::class.java)
