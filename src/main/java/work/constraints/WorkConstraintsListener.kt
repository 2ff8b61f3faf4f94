package work.constraints

import T0.A_2

/**
 * An interface for reporting when constraints are met.
 */
interface WorkConstraintsListener {
	/**
	 * Takes an ArrayList, while onConstraintsNotMet accepts any List.
	 */
	fun onConstraintsMet(workSpecs: ArrayList<A_2>)

	fun onConstraintsNotMet(workSpecs: List<A_2>)
}
