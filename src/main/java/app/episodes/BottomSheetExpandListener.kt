/*
 * Expands a bottom-sheet dialog fully once it is shown. It finds the sheet container, makes its
 * background transparent and stretches it to full height. It then sets the peek height to the
 * display height and puts the behavior in the expanded state.
 */
package app.episodes

import th.or.evtetix.tkread.R
import android.content.DialogInterface
import android.content.res.Resources
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetExpandListener : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        val dialog = di as BottomSheetDialog
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        bottomSheet?.let { sheet ->
            val sheetView = sheet as FrameLayout
            sheetView.setBackgroundResource(android.R.color.transparent)
            val lp = sheetView.getLayoutParams()
            // -1 is MATCH_PARENT, so the sheet spans the whole dialog.
            lp.height = -1
            sheetView.setLayoutParams(lp)
            val behavior = BottomSheetBehavior.from(sheetView)
            behavior.setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels)
            behavior.setState(3)
        }
    }
}
