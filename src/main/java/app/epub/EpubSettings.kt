/*
 * Builds the reader's user CSS properties from saved preferences and puts out-of-range numbers
 * back to their defaults. It keeps three copies in step: the SharedPreferences keys, a JSON file
 * under filesDir/styles, and the live web views. Construction writes the JSON once, and each save
 * method writes one preference and then rewrites the whole file. applyPropertyToViews pushes one
 * property into each web view the pager holds through a JavaScript setProperty call. The getters
 * turn property values into the indices and step counts the reader's controls use, and the short
 * aliases expose the same operations under other names.
 */
package app.epub

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import app.preferences.AppPreferences
import com.melnetec.ebookreader.R
import org.json.JSONArray
import org.readium.r2.navigator.R2BasicWebView
import org.readium.r2.navigator.R2WebView
import org.readium.r2.navigator.epub.fxl.R2FXLLayout
import org.readium.r2.navigator.pager.R2EpubPageFragment
import org.readium.r2.navigator.pager.R2PagerAdapter
import org.readium.r2.navigator.pager.R2ViewPager
import org.readium.r2.shared.Enumerable as IntProperty
import org.readium.r2.shared.Incremental as FloatProperty
import org.readium.r2.shared.Switchable as BooleanProperty
import org.readium.r2.shared.UserProperties
import org.readium.r2.shared.UserProperty
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter

class EpubSettings(val context: Context, @JvmField val preferences: SharedPreferences, @JvmField val pager: R2ViewPager, fonts: ArrayList<String>, textAlignment: ArrayList<String>) {
    /**
     * The list order is the appearance index: 0 default, 1 sepia, 2 blue, 3 night. It is declared
     * before properties because that initializer reads it.
     */
    private val appearanceRefs = listOf(
            "readium-default-on", "readium-sepia-on",
            "readium-blue-on", "readium-night-on")
    @JvmField
    val properties = UserProperties().apply {
        addSwitchable("readium-advanced-on", "readium-advanced-off", true, "advancedSettings", "--USER__advancedSettings")
        val pageMargins = preferences.getFloat("pageMargins", 1.0f)
        // Saved values outside 0.5..4.0 fall back to 1.0; a stored 5.0 becomes 1.0, while 0.75 is
        // kept, and steps are 0.25.
        addIncremental(
                if (pageMargins < 0.5f || pageMargins > 4.0f) 1.0f else pageMargins,
                0.5f, 4.0f, 0.25f, "", "pageMargins", "--USER__pageMargins")

        val fontFamily1 = preferences.getInt("fontFamily", 0)
        addEnumerable(fontFamily1, fonts, "fontFamily", "--USER__fontFamily")
        addSwitchable("readium-font-on", "readium-font-off", fontFamily1 > 0, "fontOverride", "--USER__fontOverride")

        val fontSize = preferences.getFloat("fontSize", 160f)
        // A stored 300 lies outside 80..280 and is replaced by 160.
        addIncremental(
                if (fontSize <= 0f || fontSize < 80f || fontSize > 280f) 160f else fontSize,
                80f, 280f, 40f, "%", "fontSize", "--USER__fontSize")

        val lineHeight = preferences.getFloat("lineHeight", 2.0f)
        addIncremental(
                if (lineHeight < 1.0f || lineHeight > 3.0f) 2.0f else lineHeight,
                1.0f, 3.0f, 0.25f, "", "lineHeight", "--USER__lineHeight")
        val textAlign = preferences.getInt("textAlign", 1)
        addEnumerable(textAlign, textAlignment, "textAlign", "--USER__textAlign")

        val appearance = preferences.getInt("appearance", 0)
        addEnumerable(appearance, appearanceRefs, "appearance", "--USER__appearance")
        addSwitchable("readium-scroll-on", "readium-scroll-off", preferences.getBoolean("scroll", false), "scroll", "--USER__scroll")
    }

    // Java callers read properties through a getter as well as the field.
    fun getProperties(): UserProperties = properties

    /**
     * Kotlin runs initializers and init blocks in declaration order, so properties is already
     * built here and the JSON file matches the preferences as soon as the settings object exists.
     */
    init {
        saveProperties()
    }

    fun applyProperty(view: R2BasicWebView, ref: String) {
        properties.getByRef<UserProperty>(ref).also {
            // The property's name and string form are put into a setProperty script that runs in
            // the page, with no result callback.
            view.evaluateJavascript("setProperty(\"${it.name}\", \"${it.toString()}\");", null)
        }
    }

    /**
     * Maps the 80..280 percent size to a 1..6 scale; for example, 160 gives (160 - 40) / 40 = 3.0.
     */
    val fontScale: Float get() = ((properties.getByRef<UserProperty>("fontSize") as FloatProperty).value - 40) / 40

    /**
     * Appearance indices 1 to 3 each pick their own color; 0 and any other index use the last one.
     */
    val backgroundColor: Int get() = when(appearance) {
            1 -> Color.parseColor("#A98852")
            2 -> Color.parseColor("#C8C8C8")
            3 -> Color.parseColor("#EEEEEE")
            else -> Color.parseColor("#1D252C")
        }

    val textColor: Int
        get() = when(appearance) {
            2 -> Color.parseColor("#0b1f33")
            3 -> Color.parseColor("#333333")
            else -> Color.parseColor("#BBBBBB")
        }

    /**
     * Counts 0.25 steps above 1.0, so a line height of 2.0 gives 4 and 3.0 gives 8.
     */
    val lineHeight: Float get() = (((properties.getByRef<UserProperty>("lineHeight") as FloatProperty).value - 1) / 0.25f)

    /**
     * Landscape turns scroll mode on whatever the saved switch says.
     */
    val isScrollEnabled: Boolean get() = (AppPreferences.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) || (properties.getByRef<UserProperty>("scroll") as BooleanProperty).on

    val appearance: Int get() = (properties.getByRef<UserProperty>("appearance") as IntProperty).index

    val textAlign: Int get() = (properties.getByRef<UserProperty>("textAlign") as IntProperty).index

    fun saveProperties() {
        val json = JSONArray()
        properties.properties.forEach {
            // Each element is added as a string, so the array holds quoted strings rather than
            // JSON objects.
            json.put("{name:\"${it.name}\",value:\"$it\"}")
        }
        val styleFolder = File(context.filesDir.path + "/styles/")
        styleFolder.mkdirs()
        // Overwrites the file at the same path that PrepareToServeAction stores in
        // ReaderServerState.
        File(styleFolder, "UserProperties.json").also {
            PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(it), Charsets.UTF_8), DEFAULT_BUFFER_SIZE)).use { out -> out.println(json) }
        }
    }

    fun scrollToStart2() {
        // Does nothing unless the adapter is an R2PagerAdapter whose current fragment is an
        // R2EpubPageFragment.
        val adapter = pager.adapter as? R2PagerAdapter
        if (adapter != null) {
            val currentFragment = adapter.currentFragment
            if (currentFragment != null) {
                var webView: R2BasicWebView?
                if (currentFragment is R2EpubPageFragment) {
                    webView = currentFragment.webView
                    webView.evaluateJavascript("scrollToStart();", null)
                }
            }
        }
    }

    fun setPageMargins(marginSteps: Int) {
        val property = properties.getByRef<UserProperty>("pageMargins") as FloatProperty
        // Steps are quarter units held to 0.5..4.0: 3 steps give 0.75, 1 step gives 0.25 and is
        // raised to 0.5, and 20 steps give 5.0 and are lowered to 4.0.
        property.value = (marginSteps * 0.25f).coerceIn(0.5f, 4.0f)
        saveFloatSetting(property)
        applyPropertyToViews("pageMargins")
    }

    fun saveIntSetting(property: IntProperty) {
        // The key is the property's ref, which is the same key the initializer reads, so the
        // choice survives a restart; apply() writes asynchronously.
        preferences.edit().putInt(property.ref, property.index).apply()
        saveProperties()
    }

    fun saveFloatSetting(property: FloatProperty) {
        preferences.edit().putFloat(property.ref, property.value).apply()
        saveProperties()
    }

    // The names the reader activity calls these by.
    fun isScrollMode() = isScrollEnabled
    fun lineHeight() = lineHeight
    fun fontSize() = fontScale
    fun appearance() = appearance
    fun pageLayout() = textAlign
    fun accentColor() = textColor
    val userProperties: UserProperties get() = properties
    fun updateEnumerable(property: IntProperty) = saveIntSetting(property)
    fun updateIncremental(property: FloatProperty) = saveFloatSetting(property)
    fun updateViewCss(ref: String) = applyPropertyToViews(ref)
    fun applyUserSettings() = saveProperties()
    fun resetScroll() = scrollToStart2()

    fun applyPropertyToViews(ref: String) {
        val pager = this.pager
        for (i in 0 until pager.childCount) {
            val webView = pager.getChildAt(i).findViewById<View>(R.id.webView)
            if (webView is R2WebView) {
                applyProperty(webView, ref)
            } else {
                // A child without a reflowable web view is checked for a fixed-layout container,
                // and its single-page, second-page and spread web views are each updated when
                // present.
                val fxlView = pager.getChildAt(i).findViewById<View>(R.id.fxlView)
                if (fxlView is R2FXLLayout) {
                    val page1 = fxlView.findViewById<View>(R.id.page1) as? R2BasicWebView
                    val page2 = fxlView.findViewById<View>(R.id.page2) as? R2BasicWebView
                    val spread = fxlView.findViewById<View>(R.id.spread) as? R2BasicWebView
                    page1?.also { applyProperty(it, ref) }
                    page2?.also { applyProperty(it, ref) }
                    spread?.also { applyProperty(it, ref) }
                }
            }
        }
    }
}
