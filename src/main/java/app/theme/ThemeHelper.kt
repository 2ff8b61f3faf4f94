/*
 * Stores a colour theme given as JSON into app preferences, and lets a view tree run its
 * pooling-container detach listeners. applyThemeJson parses the JSON into a ColorTheme and writes
 * one preference per colour role. When a value is null it falls back to white or to a related
 * role. runDetachListeners walks the view and its descendants, reads each one's listener holder
 * from a view tag and calls that holder's listeners.
 */
package app.theme

import th.or.evtetix.tkread.R
import android.view.View
import androidx.core.view.allViews
import json.JsonParser
import app.preferences.AppPreferences
import app.session.ColorTheme

/**
 * Helps dynamically change theme.
 */
object ThemeHelper {

    @JvmStatic
    fun View.runDetachListeners() {
        // allViews yields this view and every descendant, so the whole subtree is visited.
        allViews.forEach {

            // Get listeners of the view and run detach listener.
            // R.id.pooling_container_listener_holder_tag is the view tag holding the listener holder.
            var listenerHolder = it.getTag(R.id.pooling_container_listener_holder_tag) as DetachListenerHolder?
            if (listenerHolder == null) {
                // A missing holder is created and stored on the view so later lookups find one.
                listenerHolder = DetachListenerHolder()
                it.setTag(R.id.pooling_container_listener_holder_tag, listenerHolder)
            }
            // Listeners are called from last to first.
            var i = listenerHolder.listeners.size
            while (--i >= 0) listenerHolder.listeners[i].onDetach()
        }
    }

    @JvmStatic
    fun applyThemeJson(themeJson: String?) {
        var theme: ColorTheme
        try {
            // A parse or preference failure is caught below and only printed; any keys written
            // before the failure stay written.
            theme = JsonParser().fromJson(ColorTheme::class.java, themeJson)

            // Fallback for any role without a value.
            val defColor = "#FFFFFF"

            AppPreferences.putString2("pref_color_primary", theme.primary() ?: defColor)
            AppPreferences.putString2("pref_color_on_primary", theme.onPrimary() ?: defColor)
            AppPreferences.putString2("pref_color_primary_variant", theme.primaryVariant() ?: defColor)
            AppPreferences.putString2("pref_color_secondary", theme.secondary() ?: defColor)
            AppPreferences.putString2("pref_color_on_secondary", theme.onSecondary() ?: defColor)
            AppPreferences.putString2("pref_color_secondary_variant", theme.secondaryVariant() ?: defColor)
            AppPreferences.putString2("pref_color_background", theme.background() ?: defColor)
            AppPreferences.putString2("pref_color_on_background", theme.onBackground() ?: defColor)
            AppPreferences.putString2("pref_color_surface", theme.surface() ?: defColor)
            AppPreferences.putString2("pref_color_on_surface", theme.onSurface() ?: defColor)
            AppPreferences.putString2("pref_color_error", theme.error() ?: defColor)
            AppPreferences.putString2("pref_color_on_error", theme.onError() ?: defColor)

            // Chained fallback: title uses the title colour, else on-background, else white; e.g.
            // title null and onBackground "#222222" stores "#222222".
            AppPreferences.putString2("pref_color_title", theme.title() ?: theme.onBackground() ?: defColor)
            AppPreferences.putString2("pref_color_body", theme.body() ?: theme.background() ?: defColor)

            // disable state
            AppPreferences.putString2("pref_color_disable", theme.disable() ?: defColor)
            AppPreferences.putString2("pref_color_on_disable", theme.onDisable() ?: defColor)

            // The section title falls back to secondary, where pref_color_title falls back to
            // on-background.
            AppPreferences.putString2("pref_color_section_title", theme.title() ?: theme.secondary() ?: defColor)
            AppPreferences.putString2("pref_color_section_subtitle", theme.sectionSubtitle() ?: defColor)
            AppPreferences.putString2("pref_color_section_subtitle_highlight", theme.sectionSubtitleHighlight() ?: defColor)
            // The rent button and license expiry reuse primary, and license progress reuses
            // secondary.
            AppPreferences.putString2("pref_color_rent_button", theme.primary() ?: defColor)
            AppPreferences.putString2("pref_color_booking_button", theme.bookingButton() ?: theme.secondary() ?: defColor)
            AppPreferences.putString2("pref_color_license_expire", theme.primary() ?: defColor)
            AppPreferences.putString2("pref_color_license_progress", theme.secondary() ?: defColor)
            AppPreferences.putString2("pref_color_navigation", theme.navigation() ?: defColor)
            AppPreferences.putString2("pref_color_on_navigation", theme.onNavigation() ?: defColor)

            // grey colors
            AppPreferences.putString2("pref_color_grey_1", theme.grey1() ?: defColor)
            // Grey 2 and grey 3 take the section subtitle highlight and section subtitle colours
            // rather than values of their own.
            AppPreferences.putString2("pref_color_grey_2", theme.sectionSubtitleHighlight() ?: defColor)
            AppPreferences.putString2("pref_color_grey_3", theme.sectionSubtitle() ?: defColor)
            AppPreferences.putString2("pref_color_grey_4", theme.grey4() ?: defColor)
            AppPreferences.putString2("pref_color_grey_5", theme.grey5() ?: defColor)
            AppPreferences.putString2("pref_color_grey_6", theme.grey6() ?: defColor)
            AppPreferences.putString2("pref_color_grey_7", theme.grey7() ?: defColor)
            AppPreferences.putString2("pref_color_grey_8", theme.grey8() ?: defColor)


        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }


}
