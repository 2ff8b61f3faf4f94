/*
 * Inflates the following screen's layout with no parent and binds its content area, back button,
 * title, progress bar and spacer; the caller attaches root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import th.or.evtetix.tkread.R

/**
 * Views of the following screen (layout activity_tracking), as TrackingActivity uses them; its
 * tabs and pager are looked up by id from root.
 */
class ActivityTrackingBinding(
    val root: LinearLayout,
    val contentLayout: LinearLayout,
    val button: ImageButton,
    val titleText: TextView,
    val progressBar: ProgressBar,
    val bottomSpacer: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityTrackingBinding {
            // The cast requires the layout's root to be a LinearLayout.
            val root = inflater.inflate(R.layout.activity_tracking, null, false) as LinearLayout
            // Each !! turns a missing id into a NullPointerException here, at inflate time,
            // instead of at first use.
            return ActivityTrackingBinding(
                root,
                root.findViewById<LinearLayout>(R.id.tracking_content_layout)!!,
                root.findViewById<ImageButton>(R.id.tracking_back_button)!!,
                root.findViewById<TextView>(R.id.tracking_title_text)!!,
                root.findViewById<ProgressBar>(R.id.tracking_progress_bar)!!,
                root.findViewById<View>(R.id.tracking_bottom_spacer)!!
            )
        }
    }
}
