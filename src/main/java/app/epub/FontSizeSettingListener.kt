/*
 * Maps a slider position to a font size, moves the fontSize setting to it, then saves the setting
 * and applies it to the views.
 */
package app.epub

import org.readium.r2.shared.Incremental
import com.melnetec.ebookreader.epub.EpubActivity
import kotlin.math.roundToInt

class FontSizeSettingListener(private val activity: EpubActivity) : (Int, Boolean) -> Unit {
    override fun invoke(value: Int, fromUser: Boolean) {
        val prefs = activity.epubSettings
        // Position 0 gives 40, position 2 gives 120 and position 6 gives 280.
        val target = 40f + (value * 40f)
        val setting = prefs.properties.getByRef<Incremental>("fontSize")
        val current = setting.value.roundToInt()
        val isProtected = listOf(80, 120, 160, 200, 240, 280).contains(current)
        // When the current size rounds to a listed value it is not assigned directly, and only the
        // stepping loop below moves it.
        if (!isProtected) setting.value = target
        // Step the setting one increment at a time until it reaches the target
        while (true) {
            val currentValue = setting.value.toFloat()
            // Only whole parts are compared, so 120.4 counts as having reached a target of 120.
            val shouldIncrement = currentValue.toInt() != target.toInt()
            if (!shouldIncrement) break
            when {
                currentValue > target -> setting.decrement()
                currentValue < target -> setting.increment()
            }
        }
        prefs.saveFloatSetting(setting)
        prefs.applyPropertyToViews("fontSize")
    }
}
