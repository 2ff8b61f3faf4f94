/*
 * Asks the store API to count a video view; failures are only printed.
 */
package app.library.details

import store.api.createStoreApi

suspend fun incrementViewCounter(contentId: String) {
    try {
        createStoreApi().addVideoView(contentId)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
