package app.shelf

import store.api.StoreApi
import store.api.createStoreApi

/** The store client the login statistics task posts through. */
object ApiClient {
    fun storeApi(): StoreApi = createStoreApi()
}
