package app.reader

import publication.ReaderLocation

internal interface ReaderNavigator {

    val state: ReaderLocation

    /**
     * setPaginated and setScrollMode ignore this result and pass a no-op onSuccess.
     */
    fun setFixedLayout(enabled: Boolean, onSuccess: () -> Unit): Boolean

    fun setScrollEnabled(enabled: Boolean, onSuccess: () -> Unit): Boolean
}
