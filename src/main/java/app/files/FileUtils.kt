/*
 * Locates, downloads and clears book files kept in a book folder, named by a string resource,
 * under the app's external files directory, plus a cache subfolder. Every path is rebuilt from
 * getContext() on each call, so the lazily fetched context must be available before any member is
 * used. Lookups return a file Uri or null. The download runs on Dispatchers.IO in the caller's
 * scope and reports failures through the callback.
 */
package app.files

import android.content.Context
import android.net.Uri
import androidx.core.net.toUri
import app.R
import app.filter.SwipeRefreshListFragment.Listener
import app.network.RetroClient
import app.preferences.AppPreferences
import app.text.StringConcat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

object FileUtils {
    /** The same as deleteAllCacheJob: removes the whole book folder. */
    fun deleteAllFiles(): Boolean = deleteAllCacheJob()

    /**
     * Fetched from AppPreferences on first access only, then reused by every getContext call.
     */
    val contextHolder = lazy { AppPreferences.getContext() }

    val bookFolderName
        get() = getContext().getString(R.string.app_name_book)

    /**
     * Throws when external storage is unavailable, because the null result of getExternalFilesDir
     * is forced with !!.
     */
    val bookFolderPath: String
        get() = StringConcat.concat(
            getContext()
                .getExternalFilesDir(null)!!
                .absolutePath, bookFolderName
        )

    /**
     * Returns the file in the book folder whose name before its last dot equals bookId. When several match, the last
     * in listFiles order wins, and that order is unspecified. Null if the folder is missing,
     * nothing matches, or any step throws.
     */
    fun findBookUri(bookId: String) = runCatching {
        val storage = getContext()
            .getExternalFilesDir(null)!!
            .absolutePath
        val bookDirPath = storage + bookFolderName
        val bookDir = File(bookDirPath)
        val founds = if (bookDir.exists() && bookDir.isDirectory) {
            val listed = bookDir.listFiles()
            listed?.mapNotNull { f ->
                val name = f.name
                // For example, report.v2.pdf yields report.v2, and a name with no dot is compared
                // whole.
                if (name.substringBeforeLast(".") == bookId) {
                    f
                } else null
            } ?: emptyList()
        } else emptyList()
        founds.lastOrNull()
    }.onFailure {
        it.printStackTrace()
    }.getOrNull()?.let {
        Uri.fromFile(it)
    }

    fun getCacheFileUri(fileName: String) = runCatching {
        val storage = getContext()
            .getExternalFilesDir(null)!!
            .absolutePath
        val cacheDirPath =
            storage + bookFolderName + "/cache"
        val filePath = "$cacheDirPath/$fileName"
        val path = File(filePath)
        // A directory with this name, or no entry at cacheDirPath/fileName, gives null.
        if (path.exists() && path.isFile) {
            path
        } else null
    }.onFailure {
        it.printStackTrace()
    }.getOrNull()?.let {
        Uri.fromFile(it)
    }

    fun downloadFile(
        fragmentActivity: CoroutineScope,
        url: String,
        licenseId: String,
        titleListener: Listener?,
        callback: ((Boolean, String?) -> Unit)?,
    ) {
        fragmentActivity.launch(Dispatchers.IO) {
            runCatching {
                val extension = runCatching {
                    // The extension is the text after the last dot of the last path segment. So
                    // abc.epub gives epub, a segment with no dot is used whole, and pdf is used
                    // only when there is no path segment.
                    url.toUri().lastPathSegment?.split(".")
                        ?.lastOrNull()
                }.onFailure {
                    it.printStackTrace()
                }.getOrNull() ?: "pdf"
                val bookFileName = "${licenseId}.${extension}"

                val userFile = runCatching {
                    val dir = File(bookFolderPath)
                    val dirExists = if (!dir.exists()) {
                        dir.mkdir()
                    } else true
                    if (dirExists) File(bookFolderPath, bookFileName) else null
                }.onFailure {
                    it.printStackTrace()
                }.getOrNull()

                // A missing folder or an unsuccessful response reports (false, null), while a
                // thrown exception reports (false, its message). These callbacks run on an IO
                // thread, not the main thread.
                if (userFile == null) {
                    callback?.invoke(false, null)
                    return@launch
                }

                RetroClient.getService().download(url).let { resp ->
                    if (resp.isSuccessful) {
                        // A null body throws here and is reported by the outer onFailure.
                        val body = resp.body()!!
                        withContext(Dispatchers.IO) {
                            writeStream(
                                extension, body, callback,
                                userFile, titleListener, licenseId
                            )
                        }
                    } else {
                        callback?.invoke(false, null)
                    }
                }
            }.onFailure {
                it.printStackTrace()
                callback?.invoke(false, it.message)
            }
        }
    }

    fun getContext(): Context {
        return contextHolder.value as Context
    }
}
