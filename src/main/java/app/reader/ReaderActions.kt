/*
 * Defines what a reader screen exposes: reloading, saving and setting progress, showing errors,
 * messages and titles, moving between resources, toggling the action bar, hiding menus and opening
 * links. It also gives access to preferences, the publication and the pager.
 */
package app.reader

import android.content.SharedPreferences
import android.view.View
import org.readium.r2.navigator.pager.R2ViewPager
import org.readium.r2.shared.Publication

interface ReaderActions {
    fun reloadContent()
    fun saveLocator(resourcePath: String, progression: Int, total: Int)
    fun setProgression(progress: Double)

    fun showError(error: String)
    fun showMessage(message: String)
    fun showTitle(title: String?)
    fun previousResource(pagerView: View)
    fun nextResource(pagerView: View)
    fun toggleActionBar(pagerView: View)
    fun hideMenus()

    fun openLink(url: String)

    val preferences: SharedPreferences
    val navigatorState: Publication
    val pager: R2ViewPager
    val isFullscreen: Boolean
}
