/*
 * When the episode settings dialog is shown, this stretches its bottom-sheet frame to full height,
 * opens it expanded and stores its BottomSheetBehavior in the owning sheet's behavior field.
 */
package app.episode

import th.or.evtetix.tkread.R
import android.content.DialogInterface
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetShowListener(
        private val owner: EpisodeSettingsSheet)
    : DialogInterface.OnShowListener {
    override fun onShow(d: DialogInterface?) {
        val dialog = d as? BottomSheetDialog
                ?: return

        // Let the sheet fill the screen and open fully expanded
        val bottomSheet: FrameLayout? = dialog.findViewById(R.id.design_bottom_sheet)
        bottomSheet?.let {
            val layoutParams = it.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.layoutParams = layoutParams
        }

        val sheet = bottomSheet as View
        owner.behavior = BottomSheetBehavior.from(sheet)
        // A peek height equal to the screen height in pixels keeps the whole sheet visible even in
        // the collapsed state.
        owner.behavior?.setPeekHeight(Resources.getSystem().displayMetrics.heightPixels)
        owner.behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        // Drops the frame's own background so only the content's background is drawn.
        sheet.background = null
    }
}
