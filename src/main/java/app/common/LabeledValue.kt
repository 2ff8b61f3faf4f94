package app.common

/**
 * A value with its label, as ResultHandlerLambda reads it: the (value, label) Pair that the
 * listeners pass (app/listeners' ActionClickListener reads the same pair as first/second).
 */
typealias LabeledValue = Pair<Any?, Any?>

val LabeledValue.label: Any? get() = second
