package work.constraints

import androidx.work.Logger

/**
 * Holds the log tag used for tracking work constraints.
 */
internal class WorkConstraintsTracker {
	companion object {
		/**
		 * Computed once, when the companion is first accessed, and shared by every use.
		 */
		val TAG: String = Logger.tagWithPrefix("WorkConstraintsTracker")
	}
}
