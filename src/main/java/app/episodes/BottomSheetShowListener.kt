/*
 * When the dialog being shown is a BottomSheetDialog, stretches its design_bottom_sheet container
 * to full height and passes that container's BottomSheetBehavior to the fragment. It then sets the
 * peek height to the screen height, expands the sheet and clears its background. Any other dialog
 * type is left untouched.
 */
package app.episodes

import android.content.DialogInterface
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import th.or.evtetix.tkread.R

class BottomSheetShowListener(
    val fragment: PodcastBottomSheet
) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface?) {

        val bottomSheetDialog = di as? BottomSheetDialog

        if (bottomSheetDialog != null) {
            val sheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)

            if (sheet != null) {
                val layoutParams = sheet.layoutParams
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                sheet.layoutParams = layoutParams
            }

            // Initialize behavior from the view
            fragment.behavior = BottomSheetBehavior.from(sheet as View)

            // Make the sheet full-height
            val height = Resources.getSystem().displayMetrics.heightPixels
            // A peek height equal to the full display height means even the collapsed state covers
            // the whole screen.
            fragment.behavior?.setPeekHeight(height)

            // Start fully expanded
            fragment.behavior?.setState(3)

            // Remove the sheet background
            sheet.background = null
        }
    }
}
