package app.files

import java.io.File
import java.io.FilenameFilter

/** Accepts the files whose name before its last dot equals name, as findBookUri matches book files. */
class FileNameFilter(private val name: String) : FilenameFilter {
    override fun accept(dir: File?, fileName: String): Boolean = fileName.substringBeforeLast(".") == name
}
