package app.binding

import android.widget.FrameLayout
import android.widget.TextView

/**
 * Views of one row of the episode list in the player's table of contents (EpisodeListAdapter
 * inflates the row and finds the label itself): the FrameLayout root and the title label.
 */
class EpisodeItemBinding(val root: FrameLayout, val label: TextView)
