// Stand-in for Readium 1.x's EPUB parsers (org.readium.r2.streamer.parser.epub): the package
// document (OPF), the navigation document and the NCX, read into a Publication.
package org.readium.r2.streamer.parser.epub

import java.io.ByteArrayInputStream
import javax.xml.namespace.NamespaceContext
import org.readium.r2.shared.ContentLayoutStyle
import org.readium.r2.shared.Link
import org.readium.r2.shared.Publication
import org.readium.r2.shared.ReadiumCSSName
import org.readium.r2.shared.parser.xml.Node
import org.readium.r2.shared.parser.xml.XmlParser
import org.readium.r2.streamer.container.Container
import org.readium.r2.streamer.parser.normalize

class EpubParser {
    val opfParser = OPFParser()
    val ndp = NavigationDocumentParser()
    val ncxp = NCXParser()
    val encp = EncryptionParser()

    companion object {
        /** Reads the XML document a link points at from the container. */
        @JvmStatic
        fun parseXml(link: Link, container: Container): XmlParser {
            val href = link.href ?: throw org.readium.r2.streamer.container.ContainerError.missingLink(link.title)
            return XmlParser().apply { parseXml(ByteArrayInputStream(container.data(href.removePrefix("/")))) }
        }
    }
}

class OPFParser {
    /** Metadata, manifest and spine of the package document at filePath. */
    fun parseOpf(document: XmlParser, filePath: String, epubVersion: Double): Publication? {
        // This stub reads only the unique identifier, title, languages, page progression
        // direction, manifest and spine, plus the nav and cover rels, and never reads epubVersion;
        // Readium's OPF parser also fills in contributors, publishers, rendition and other
        // metadata, so publications built here lack them.
        val root = document.root()
        val publication = Publication()
        val metadata = root.getFirst("metadata") ?: return null
        publication.metadata.identifier = (root.attributes["unique-identifier"]
            ?.let { id -> metadata.get("identifier")?.firstOrNull { it.attributes["id"] == id } }
            ?: metadata.getFirst("identifier"))?.text?.trim()
        publication.metadata.titleText = metadata.getFirst("title")?.text?.trim()
        metadata.get("language")?.forEach { lang -> lang.text?.trim()?.let { publication.metadata.languages.add(it) } }
        val manifest = root.getFirst("manifest")?.get("item") ?: return null
        val coverId = metadata.get("meta")?.firstOrNull { it.attributes["name"] == "cover" }?.attributes?.get("content")
        val links = HashMap<String, Link>()
        for (item in manifest) {
            val link = Link()
            link.href = normalize(filePath, item.attributes["href"])
            link.typeLink = item.attributes["media-type"]
            val properties = item.attributes["properties"]?.split(" ") ?: emptyList()
            if ("nav" in properties) link.rel.add("contents")
            if ("cover-image" in properties || item.attributes["id"] == coverId) link.rel.add("cover")
            link.properties.contains.addAll(properties)
            item.attributes["id"]?.let { links[it] = link }
            publication.resources.add(link)
        }
        val spine = root.getFirst("spine")
        spine?.attributes?.get("page-progression-direction")?.let { publication.metadata.direction = it }
        spine?.get("itemref")?.forEach { ref ->
            links[ref.attributes["idref"]]?.let {
                publication.resources.remove(it)
                publication.readingOrder.add(it)
            }
        }
        return publication
    }
}

class NavigationDocumentParser {
    var navigationDocumentPath: String = ""

    /** The links of the nav element of the given epub:type, children nested one list deep. */
    fun navLinks(document: XmlParser, navType: String): List<Link> {
        val nav = findNav(document.root(), navType) ?: return emptyList()
        return nav.getFirst("ol")?.let { links(it) } ?: emptyList()
    }

    private fun findNav(node: Node, navType: String): Node? {
        if (node.name == "nav" && node.attributes["type"] == navType) return node
        return node.children.asSequence().mapNotNull { findNav(it, navType) }.firstOrNull()
    }

    private fun links(ol: Node): List<Link> = ol.get("li")?.map { li ->
        Link().apply {
            val anchor = li.getFirst("a") ?: li.getFirst("span")
            href = anchor?.attributes?.get("href")?.let { normalize(navigationDocumentPath, it) }
            title = anchor?.text?.trim()
            li.getFirst("ol")?.let { children.addAll(links(it)) }
        }
    } ?: emptyList()
}

class NCXParser {
    var ncxDocumentPath: String = ""

    /** The links of the given element kind (navPoint, pageTarget) under node. */
    fun nodeArray(node: Node?, name: String): List<Link> = node?.get(name)?.map { point ->
        Link().apply {
            href = point.getFirst("content")?.attributes?.get("src")?.let { normalize(ncxDocumentPath, it) }
            title = point.getFirst("navLabel")?.getFirst("text")?.text?.trim()
            children.addAll(nodeArray(point, name))
        }
    } ?: emptyList()
}

/**
 * This class has no members in the stub, whereas Readium's EncryptionParser reads encryption.xml
 * into each link's encryption properties, so links parsed here carry no encryption unless other
 * code sets it.
 */
class EncryptionParser

object EPUBConstant {
    /** Settings the reader's UI locks for a web publication. */
    val forceScrollPreset: MutableMap<ReadiumCSSName, Boolean> = mutableMapOf(ReadiumCSSName.scroll to true)

    /** Settings the UI locks, by reading progression. */
    val userSettingsUIPreset: Map<ContentLayoutStyle, MutableMap<ReadiumCSSName, Boolean>> = mapOf(
        ContentLayoutStyle.ltr to mutableMapOf(),
        ContentLayoutStyle.rtl to mutableMapOf(),
        ContentLayoutStyle.cjkv to mutableMapOf(),
        ContentLayoutStyle.cjkh to mutableMapOf()
    )
}

/** The XHTML, OPS (epub) and OPF prefixes for XPath over EPUB documents. */
class NameSpaceResolver : NamespaceContext {
    override fun getNamespaceURI(prefix: String?): String? = when (prefix) {
        "xhtml" -> "http://www.w3.org/1999/xhtml"
        "epub" -> "http://www.idpf.org/2007/ops"
        "opf" -> "http://www.idpf.org/2007/opf"
        else -> null
    }

    override fun getPrefix(namespaceURI: String?): String? = null
    override fun getPrefixes(namespaceURI: String?): MutableIterator<String>? = null
}
