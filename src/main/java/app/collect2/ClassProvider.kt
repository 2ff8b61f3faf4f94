package app.collect2

/**
 * A class-based declaration container: it holds the Java class it stands for.
 */
interface ClassProvider {
    val jClass: Class<*>
}
