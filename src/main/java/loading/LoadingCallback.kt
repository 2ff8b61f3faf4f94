package loading

/** A host that shows and hides a loading indicator for its fragments. */
interface LoadingCallback {
    fun showLoading()

    fun hideLoading()
}
