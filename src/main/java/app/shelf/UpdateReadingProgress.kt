/*
 * Saves reading progress for the first ebook whose licenseId matches, inserting a copy carrying
 * the progress and time through the license DAO.
 */
package app.shelf

import app.audiobook2.License

fun MemberShelfViewModel.updateReadingProgress(progress: Float?, licenseId: String?, timestamp: Long) {
    try {
        // EBooks
        val books = ebooks.value
        if (books != null) {
            val i = books.firstOrNull { it.licenseId == licenseId }
            if (i != null) {
                // A null progress throws here and is only printed, so nothing is saved.
                val updated = License.copyWithProgress(i, timestamp, progress!!)
                // Save to DB
                val dao = repository.licenseDao
                dao.insertLicense(updated)
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
