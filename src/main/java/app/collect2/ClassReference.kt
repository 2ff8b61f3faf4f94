package app.collect2

/**
 * Only keeps the Java class passed in the constructor; Kotlin reflection is not available.
 */
class ClassReference(override val jClass: Class<*>) : ClassProvider {
    /**
     * Equality and hashing depend only on the wrapped Java class.
     */
    override fun equals(other: Any?): Boolean =
        other is ClassReference && jClass == other.jClass

    override fun hashCode(): Int = jClass.hashCode()

    override fun toString() = "$jClass (Kotlin reflection is not available)"
}
