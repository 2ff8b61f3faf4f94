// Stand-in for Readium 1.x (org.readium.r2.shared), which no registry serves: the publication
// model the EPUB reader reads, with only the members the app's code calls.
package org.readium.r2.shared

import java.io.Serializable

class Publication : Serializable {
    enum class PublicationType { EPUB, CBZ, FXL, WEBPUB, AUDIO, DiViNa }

    var metadata = Metadata()
    @JvmField var readingOrder: MutableList<Link> = mutableListOf()
    var resources: MutableList<Link> = mutableListOf()
    var tableOfContents: MutableList<Link> = mutableListOf()
    var landmarks: MutableList<Link> = mutableListOf()
    var listOfAudioFiles: MutableList<Link> = mutableListOf()
    var listOfIllustrations: MutableList<Link> = mutableListOf()
    var listOfTables: MutableList<Link> = mutableListOf()
    var listOfVideos: MutableList<Link> = mutableListOf()
    var pageList: MutableList<Link> = mutableListOf()
    var images: MutableList<Link> = mutableListOf()
    var userSettingsUIPreset: MutableMap<ReadiumCSSName, Boolean> = mutableMapOf()
    var cssStyle: String? = null
    var type = PublicationType.EPUB

    /** The first manifest or spine link the predicate accepts. */
    fun linkWithPredicate(predicate: (Link) -> Boolean): Link? =
        (resources + readingOrder).firstOrNull(predicate)

    /** The manifest or spine link of the given href (leading slash ignored). */
    fun linkWithHref(href: String): Link? =
        (resources + readingOrder).firstOrNull { it.href?.trimStart('/') == href.trimStart('/') }
}

class Metadata : Serializable {
    var identifier: String? = null
    var titleText: String? = null
    var languages: MutableList<String> = mutableListOf()
    var direction: String = "default"

    fun title(): String = titleText ?: ""
}

class Link : Serializable {
    @JvmField var href: String? = null
    var typeLink: String? = null
    var title: String? = null
    var rel: MutableList<String> = mutableListOf()
    var properties = Properties()
    var children: MutableList<Link> = mutableListOf()
}

class Properties : Serializable {
    var contains: MutableList<String> = mutableListOf()
    var encryption: Encryption? = null
}

class Encryption : Serializable {
    var algorithm: String? = null
    var compression: String? = null
    var originalLength: Int? = null
    var scheme: org.readium.r2.shared.drm.DRM.Brand? = null
}

class RootFile(var rootPath: String = "", var mimetype: String = "") : Serializable {
    var rootFilePath: String = ""
}

/** Reading progression / layout of a publication, chosen from its language. */
enum class ContentLayoutStyle { cjkv, cjkh, rtl, ltr }

enum class LangType { afh, cjk, other }

enum class ReadiumCSSName { scroll }

/** Kind of a resource the server injects into each XHTML page. */
enum class Injectable { Script, Style }

class Locations : Serializable {
    var progression: Double? = null
}

class Locator(
    val href: String?,
    val type: String?,
    val title: String?,
    val locations: Locations
) : Serializable
