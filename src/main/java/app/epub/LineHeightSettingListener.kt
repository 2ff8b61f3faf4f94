/*
 * Converts a slider position into a line height, assigns it unless the current value is found in
 * the options array, then saves the setting and applies it to the views.
 */
package app.epub

import org.readium.r2.shared.Incremental
import com.melnetec.ebookreader.epub.EpubActivity

class LineHeightSettingListener(private val activity: EpubActivity) : (Int, Boolean) -> Unit {
    override fun invoke(value: Int, fromUser: Boolean) {
        val prefs = activity.epubSettings
        // Position 3 gives 1.75 and position 8 gives 3.0.
        val target = 1.0f + (value * 0.25f)
        val setting = prefs.properties.getByRef<Incremental>("lineHeight")
        // Mixed Int/Double entries never equal a Float value
        val lineHeightOptions = arrayOf<Any>(1, 1.25, 1.5, 1.75, 2, 2.25, 2.5, 2.75, 3)
        val current = setting.value
        val isProtected = lineHeightOptions.contains(current)
        if (!isProtected) setting.value = target
        prefs.saveFloatSetting(setting)
        prefs.applyPropertyToViews("lineHeight")
    }
}
