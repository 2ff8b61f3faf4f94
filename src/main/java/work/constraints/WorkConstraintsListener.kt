package work.constraints

import androidx.work.impl.model.WorkSpec

/**
 * An interface for reporting when constraints are met.
 */
interface WorkConstraintsListener {
	/**
	 * Takes an ArrayList, while onConstraintsNotMet accepts any List.
	 */
	fun onConstraintsMet(workSpecs: ArrayList<WorkSpec>)

	fun onConstraintsNotMet(workSpecs: List<WorkSpec>)
}
