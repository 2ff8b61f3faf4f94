/*
 * Holds the parameters for loading a book. A mutable builder has fluent setters that each return
 * the builder itself, and constructing the request copies every builder field once into read-only
 * properties. Only the context must be supplied; the other values default to null, zero or false.
 */
package app.epub

import android.content.Context
import android.net.Uri

/**
 * Values are copied at construction, so changing the builder afterwards does not affect a request
 * already built.
 */
class BookLoadRequest(builder: Builder) {
    val uri: Uri? = builder.uri
    val title: String? = builder.title
    val author: String? = builder.author
    val language: String? = builder.language
    val context: Context = builder.context
    val path: String? = builder.path
    val timestamp: Long = builder.timestamp
    val reloadEnabled: Boolean = builder.reloadEnabled

    class Builder(val context: Context) {
        var uri: Uri? = null
        var title: String? = null
        var author: String? = null
        var language: String? = null
        var path: String? = null
        var timestamp: Long = 0
        var reloadEnabled: Boolean = false

        fun setUri(uri: Uri?) = apply { this.uri = uri }
        fun setTitle(title: String?) = apply { this.title = title }
        fun setAuthor(author: String?) = apply { this.author = author }
        fun setLanguage(language: String?) = apply { this.language = language }
        fun setPath(path: String?) = apply { this.path = path }
        fun setTimestamp(timestamp: Long) = apply { this.timestamp = timestamp }
        fun setReloadEnabled(reloadEnabled: Boolean) = apply { this.reloadEnabled = reloadEnabled }
    }
}
