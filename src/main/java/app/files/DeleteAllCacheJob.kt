/*
 * Deletes the book folder and all its contents, returning true only when deleteRecursively removes
 * everything, and false when no such directory exists.
 */
package app.files

import app.text.StringConcat
import java.io.File

fun deleteAllCacheJob() = run {
    val storage = FileUtils.getContext()
        .getExternalFilesDir(null)!!
        .absolutePath
    val bookDirPath = StringConcat.concat(storage, FileUtils.bookFolderName)
    val bookDir = File(bookDirPath)

    if (bookDir.isDirectory) {
        bookDir.deleteRecursively()
    } else false
}
