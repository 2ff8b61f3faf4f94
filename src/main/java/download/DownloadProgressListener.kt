package download

/** A screen that mirrors a content download in a progress snackbar. */
interface DownloadProgressListener {
    fun showProgressSnackbar()

    fun onDownloadProgress(licenseId: String, progress: Float)

    fun dismissSnackbar()
}
