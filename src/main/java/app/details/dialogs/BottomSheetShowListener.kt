/*
 * Runs when the bottom sheet dialog appears: it stretches the sheet container to full height,
 * hands the sheet's behavior back to the owning EpisodeListDialog, and opens the sheet fully
 * expanded with a custom background.
 */
package app.details.dialogs

import android.content.DialogInterface
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import th.or.evtetix.tkread.R

class BottomSheetShowListener(
    val dialog: EpisodeListDialog,
) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface) {
        // Any dialog that is not a BottomSheetDialog is ignored.
        val sheetDialog = di as? BottomSheetDialog ?: return
        val bottomSheetInternal = sheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (bottomSheetInternal != null) {
            val layoutParams = bottomSheetInternal.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            bottomSheetInternal.layoutParams = layoutParams
        }
        val behavior = BottomSheetBehavior.from(bottomSheetInternal as View)
        dialog.sheetBehavior = behavior
        // The peek height equals the whole screen height, so even the collapsed state shows the
        // full sheet.
        behavior?.setPeekHeight(Resources.getSystem().displayMetrics.heightPixels)
        dialog.sheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        bottomSheetInternal.background =
            sheetDialog.context.getDrawable(R.drawable.bckgrnd_dlg_resume_prompt)
    }
}
