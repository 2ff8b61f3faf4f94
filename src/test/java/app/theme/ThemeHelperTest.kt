/*
 * Feeds theme JSON to ThemeHelper.applyThemeJson under Robolectric and reads back the pref_color_*
 * strings through AppPreferences, checking both keys copied straight across and keys derived from
 * others. The first test uses a full theme and checks thirty-three stored keys, the second a
 * four-colour theme to show the fallbacks, and the third the colour parser applied to those
 * strings.
 */
package app.theme

import android.graphics.Color
import app.image.parseColorOrNull
import app.preferences.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Theme JSON (RoutingActivity's default, or the server's `themes`) to the pref_color_* keys the screens read. */
// The Application of the manifest is not in the compiled set yet: a plain one, with the context holder it sets.
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(application = android.app.Application::class)
class ThemeHelperTest {

    @org.junit.Before
    fun holdContext() {
        // Points the app-wide context holder at Robolectric's application before each test.
        app.preferences.AppContextHolder.appContext = org.robolectric.RuntimeEnvironment.getApplication()
    }

    /**
     * Maps each short key to its stored string; for example, "primary" reads pref_color_primary.
     */
    private fun stored(vararg keys: String) = keys.associateWith { AppPreferences.getString("pref_color_$it") }

    @Test
    fun defaultThemeJsonGivesTheStoredColours() {
        // RoutingActivity's default light theme
        ThemeHelper.applyThemeJson("""{
        "Primary":"#F5333F", "OnPrimary":"#FFFFFF", "PrimaryVariant":"#C30916", "OnPrimaryVariant":"#FFFFFF",
        "Secondary":"#1D252C", "OnSecondary":"#FFFFFF", "Background":"#FFFFFF", "OnBackground":"#1D252C",
        "Surface":"#FFFFFF", "OnSurface":"#1D252C", "Error":"#D7042B", "OnError":"#1D252C",
        "Disable":"#E0E0E0", "OnDisable":"#828282", "Nav":"#FFFFFF", "OnNav":"#000000",
        "GREY1":"#1C1C1E", "GREY2":"#333333", "GREY3":"#4F4F4F", "GREY4":"#828282", "GREY5":"#BDBDBD",
        "GREY6":"#E0E0E0", "GREY7":"#F2F2F2", "GREY8":"#FFFFFF",
        "Title":"#1D252C", "Body":"#FFFFFF", "BookingButton": "#1D252C" }""")

        // Besides one-to-one keys, several come from others: rent_button and license_expire match
        // Primary, section_subtitle matches GREY3, section_subtitle_highlight GREY2, and
        // navigation and on_navigation come from Nav and OnNav.
        val expected = mapOf(
            "primary" to "#F5333F", "on_primary" to "#FFFFFF", "primary_variant" to "#C30916",
            "secondary" to "#1D252C", "on_secondary" to "#FFFFFF", "secondary_variant" to "#FFFFFF",
            "background" to "#FFFFFF", "on_background" to "#1D252C", "surface" to "#FFFFFF", "on_surface" to "#1D252C",
            "error" to "#D7042B", "on_error" to "#1D252C", "title" to "#1D252C", "body" to "#FFFFFF",
            "disable" to "#E0E0E0", "on_disable" to "#828282", "section_title" to "#1D252C",
            "section_subtitle" to "#4F4F4F", "section_subtitle_highlight" to "#333333", "rent_button" to "#F5333F",
            "booking_button" to "#1D252C", "license_expire" to "#F5333F", "license_progress" to "#1D252C",
            "navigation" to "#FFFFFF", "on_navigation" to "#000000",
            "grey_1" to "#1C1C1E", "grey_2" to "#333333", "grey_3" to "#4F4F4F", "grey_4" to "#828282",
            "grey_5" to "#BDBDBD", "grey_6" to "#E0E0E0", "grey_7" to "#F2F2F2", "grey_8" to "#FFFFFF"
        )
        // Spreads the expected keys into stored, so comparing the two maps checks every listed key
        // at once and reports any value that differs.
        assertEquals(expected, stored(*expected.keys.toTypedArray()))
        // as BaseActivity reads them
        assertEquals(Color.rgb(0xF5, 0x33, 0x3F), AppPreferences.getString("pref_color_primary").parseColorOrNull())
    }

    @Test
    fun missingThemeColoursFallBackToTheirBaseColoursThenWhite() {
        // a theme without Title, Body, BookingButton, GREY* and Nav
        ThemeHelper.applyThemeJson("""{"Primary":"#112233","Secondary":"#445566","Background":"#778899","OnBackground":"#AABBCC"}""")

        // With Title, Body and BookingButton absent, title falls back to OnBackground (#AABBCC),
        // body to Background (#778899), and section_title, booking_button and license_progress to
        // Secondary (#445566); rent_button takes Primary. Nav, GREY2 and OnPrimary have no base
        // colour here, so they become #FFFFFF.
        assertEquals(
            mapOf(
                "title" to "#AABBCC", "body" to "#778899", "section_title" to "#445566",
                "booking_button" to "#445566", "license_progress" to "#445566", "rent_button" to "#112233",
                "navigation" to "#FFFFFF", "grey_2" to "#FFFFFF", "on_primary" to "#FFFFFF"
            ),
            stored("title", "body", "section_title", "booking_button", "license_progress", "rent_button",
                "navigation", "grey_2", "on_primary")
        )
    }

    @Test
    fun colourStringsParseWithOrWithoutHashAndBadOnesGiveNull() {
        // Six hex digits parse with or without a leading #, and both forms give the same RGB int.
        assertEquals(Color.rgb(0x1D, 0x25, 0x2C), parseColorOrNull("#1D252C"))
        assertEquals(Color.rgb(0x1D, 0x25, 0x2C), parseColorOrNull("1D252C"))
        // BaseActivity then falls back to white
        assertNull(parseColorOrNull(""))
        // Text that is not a colour, and the empty string above, return null instead of throwing.
        assertNull(parseColorOrNull("not-a-colour"))
        // The same name also works as an extension on a nullable String, and a null receiver gives
        // null.
        assertNull((null as String?).parseColorOrNull())
    }
}
