/*
 * Deletes one file in the book folder selected by FileNameFilter(bookFileName) and reports whether
 * it was removed.
 */
package app.files

import app.text.StringConcat
import java.io.File

fun deleteFileJob(bookFileName: String) = run {
        val storage = FileUtils.getContext()
            .getExternalFilesDir(null)!!
            .absolutePath
        val bookDirPath = StringConcat.concat(storage, FileUtils.bookFolderName)
        val bookDir = File(bookDirPath)
        if (bookDir.isDirectory) {
            val listed = bookDir.listFiles(FileNameFilter(bookFileName))
            if (listed != null && listed.isNotEmpty()) {
                // Only the first listed match is deleted, and listFiles order is unspecified.
                listed[0].delete()
            } else false
        } else false
    }
