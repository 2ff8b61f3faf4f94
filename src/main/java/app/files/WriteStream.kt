/*
 * Copies a download response body into a file in fixed-size chunks and reports fractional progress
 * for the given content id after each chunk. When the copy finishes, it calls back with true. On
 * any error it deletes the partial file and calls back with false and the message.
 */
package app.files

import app.filter.SwipeRefreshListFragment
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import okhttp3.ResponseBody

suspend fun writeStream(
    extension: String,
    body: ResponseBody,
    callback: ((Boolean, String?) -> Unit)?,
    file: File,
    listener: SwipeRefreshListFragment.Listener?,
    contentId: String,
) = try {
    // PDFs are read in 4096-byte chunks and everything else in 1024-byte chunks.
    val size = 1024 * if (extension == "pdf") 4 else 1

    val byte_array = ByteArray(size)

    val length = body.contentLength()

    BufferedInputStream(body.source().inputStream(), size).use { source ->
        FileOutputStream(file).use { writer ->
            var count = source.read(byte_array)

            var total = 0

            while (count != -1) {
                total += count

                // contentLength is -1 when the size is unknown, so progress is sent only when it
                // is positive. For example, 2048 bytes of 8192 gives 0.25.
                val progress = total * 1F / length

                if (length > 0) listener?.onDownloadProgress(
                   licenseId = contentId,
                   progress = progress,
                )

                writer.write(byte_array, 0, count)

                count = source.read(byte_array)
            }
        }

        // The body is closed before success is reported.
        body.close()
        callback?.invoke(true, null)
    }
} catch (er: Throwable) {
    er.printStackTrace()

    file.delete()

    callback?.invoke(false, er.message)
}
