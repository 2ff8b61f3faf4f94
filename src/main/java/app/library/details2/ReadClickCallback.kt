package app.library.details2

/** The read button's download has saved the file: the read is tried again, now opening it. */
class ReadClickCallback(private val fragment: BookDetailFragment) : RefreshAction {
    override fun invoke() = BookDetailFragment.onReadClick(fragment)
}
