/*
 * Receives a bitmap from a Glide load and saves it as a PNG named fileName in a cache folder under
 * the app's external files directory. It creates the book folder and then the cache folder first;
 * onLoadCleared has nothing to release.
 */
package app.files

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

class BitmapPngTarget(val fileName: String) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val file = runCatching {
            val dir = File(FileUtils.bookFolderPath)
            // mkdir creates only this last level; if it fails, or any step throws, file is null
            // and nothing is written.
            val dirExists = if (!dir.exists()) {
                dir.mkdir()
            } else true
            if (dirExists) {
                val storage = FileUtils.getContext().getExternalFilesDir(null)!!.absolutePath
                val cacheDirPath =
                    storage + FileUtils.bookFolderName + "/cache"
                val cacheDir = File(cacheDirPath)
                if (!cacheDir.exists()) cacheDir.mkdirs()

                File(cacheDirPath, fileName)
            } else null
        }.onFailure {
            it.printStackTrace()
        }.getOrNull()

        // Writing sits outside runCatching, so an error while opening or writing the file
        // propagates out of onResourceReady.
        if (file != null) {
            file.outputStream().use { out ->
                resource.compress(Bitmap.CompressFormat.PNG, 80, out)
            }
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // 해제할 리소스 없음
    }
}
