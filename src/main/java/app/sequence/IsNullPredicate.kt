/*
 * Reusable predicate that returns true only for a null argument.
 */
package app.sequence

private object IsNullPredicate : Function1<Any?, Boolean> {
    override fun invoke(it: Any?) = it == null
}
