/*
 * Configures a bottom-sheet dialog once it is shown so that its sheet fills the screen height,
 * opens fully expanded and uses a custom background. It also stores the sheet's behavior on the
 * owning DescriptionBottomSheet so that fragment can keep controlling it.
 */
package app.listeners

import android.content.DialogInterface
import android.content.res.Resources
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import th.or.evtetix.tkread.R

internal class BottomSheetShowListener(
    private val fragment: DescriptionBottomSheet
) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface?) {
        val dialog = dialogInterface as? BottomSheetDialog
        if (dialog == null) return
        val sheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        sheet?.let {
            val params = it.layoutParams
            // -1 is MATCH_PARENT, so the sheet container stretches to the dialog height instead of
            // wrapping its content.
            params.height = -1
            it.layoutParams = params
        }
        fragment.behavior = BottomSheetBehavior.from(sheet as View)
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        // Peeking at the full display height means even the collapsed state shows the whole sheet.
        fragment.behavior?.peekHeight = screenHeight
        fragment.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        sheet.background = dialog.context.getDrawable(R.drawable.onboarding_bg)
    }
}
