package app.files

import java.io.File
import java.io.FilenameFilter

/** Accepts the files whose name contains name, as findBookUri matches book files. */
class FileNameFilter(private val name: String) : FilenameFilter {
    override fun accept(dir: File?, fileName: String): Boolean = fileName.contains(name)
}
