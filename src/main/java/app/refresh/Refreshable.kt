package app.refresh

/** Something that reloads its content on demand; ToggleClickListener's kind 1 target. */
interface Refreshable {
    fun refresh()
}
