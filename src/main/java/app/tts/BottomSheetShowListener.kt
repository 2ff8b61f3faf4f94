/*
 * Sets up the TTS settings sheet each time its dialog is shown. It takes the sheet's behavior,
 * opens it fully expanded at screen height, and syncs the reading progress into the fragment and
 * the speech listener's seek position, using a value from saved state when there is one.
 */
package app.tts

import android.content.DialogInterface
import android.os.Bundle
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetShowListener(
    private val fragment: TtsSettingsSheet,
    private val savedState: Bundle?
): DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        if (di is BottomSheetDialog) {
            // Only a BottomSheetDialog is handled here, and the !! throws if its layout lacks this
            // container.
            val coordinator =
                di.findViewById<FrameLayout>(com.melnetec.ebookreader.R.id.design_bottom_sheet)!!
            fragment.behavior = BottomSheetBehavior.from(coordinator)
            fragment.behavior?.peekHeight = fragment.resources.displayMetrics.heightPixels
            fragment.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            coordinator.background = null

            if (savedState != null) {
                val progression = savedState.getFloat("saved-progression")
                fragment.setReadingProgress(progression)
                // toInt truncates, so a saved 12.7 seeks to 12.
                fragment.ttsEventListener.seekTo(progression.toInt())
            } else {
                fragment.setReadingProgress(fragment.readingProgress.toFloat())
                fragment.ttsEventListener.seekTo(fragment.readingProgress)
            }
        }
    }
}
