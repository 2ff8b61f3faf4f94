/*
 * Exposes the current Locator plus fixed-layout and scroll toggles that take a success callback.
 */
package app.reader

import org.readium.r2.shared.Locator

internal interface ReaderNavigator {

    val state: Locator

    fun setFixedLayout(enabled: Boolean, onSuccess: () -> Unit): Boolean

    fun setScrollEnabled(enabled: Boolean, onSuccess: () -> Unit): Boolean
}
