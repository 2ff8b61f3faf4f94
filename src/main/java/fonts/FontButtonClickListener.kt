package fonts

import android.os.Bundle
import android.view.View
import com.melnetec.ebookreader.epub.EpubActivity
import ui.fonts.FontFamilyFragment

/** Opens the font list over the reader with the current font and colour mode. */
class FontButtonClickListener(private val activity: EpubActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        val fragment = FontFamilyFragment()
        fragment.arguments = Bundle().apply {
            putInt("font-selected", activity.preferences.getInt("fontFamily", 0))
            putStringArray("font-list", activity.fonts)
            putInt("current-color-mode", activity.epubSettings.appearance)
        }
        activity.showFragment(fragment)
    }
}
