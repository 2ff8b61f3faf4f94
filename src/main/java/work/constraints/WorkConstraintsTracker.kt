package work.constraints

import K0.k_2

/**
 * Holds the log tag used for tracking work constraints.
 */
internal class WorkConstraintsTracker {
	companion object {
		/**
		 * Computed once, when the companion is first accessed, and shared by every use.
		 */
		val TAG: String = k_2.f("WorkConstraintsTracker")
	}
}
