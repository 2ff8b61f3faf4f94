package app.text

/** Joins the parts into one string, e.g. a folder path and a folder name. */
object StringConcat {
    @JvmStatic
    fun concat(vararg parts: String?): String = parts.joinToString("") { it.orEmpty() }
}
