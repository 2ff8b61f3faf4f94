/*
 * Sets page margins to twice the slider position, so position 3 gives 6.
 */
package app.epub

import com.melnetec.ebookreader.epub.EpubActivity

class TextSpacingSettingListener(private val activity: EpubActivity) : (Int, Boolean) -> Unit {
    override fun invoke(value: Int, fromUser: Boolean) {
        val prefs = activity.epubSettings
        prefs.setPageMargins(value * 2)
    }
}
