// Stand-in for Readium 1.x containers (org.readium.r2.streamer.container): read the entries of an
// EPUB, packed (zip) or unpacked (directory), by their root-relative path.
package org.readium.r2.streamer.container

import java.io.File
import java.util.zip.ZipFile
import org.readium.r2.shared.RootFile
import org.readium.r2.shared.drm.DRM

interface Container {
    var rootFile: RootFile
    var drm: DRM?

    fun data(relativePath: String): ByteArray
}

class ArchiveContainer(path: String, mimetype: String) : Container {
    override var rootFile = RootFile(path, mimetype)
    override var drm: DRM? = null
    private val archive = ZipFile(path)

    override fun data(relativePath: String): ByteArray {
        val entry = archive.getEntry(relativePath.removePrefix("/")) ?: throw ContainerError.missingFile(relativePath)
        return archive.getInputStream(entry).use { it.readBytes() }
    }
}

class DirectoryContainer : Container {
    override var rootFile = RootFile()
    override var drm: DRM? = null

    override fun data(relativePath: String): ByteArray {
        val file = File(rootFile.rootPath, relativePath.removePrefix("/"))
        if (!file.isFile) throw ContainerError.missingFile(relativePath)
        return file.readBytes()
    }
}

sealed class ContainerError(message: String) : Exception(message) {
    class missingFile(path: String) : ContainerError("missing file $path")
    class missingLink(title: String?) : ContainerError("missing link $title")
}
