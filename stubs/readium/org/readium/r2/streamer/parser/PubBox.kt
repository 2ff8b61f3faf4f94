// Stand-in for Readium 1.x (org.readium.r2.streamer.parser): a parsed publication with the
// container its resources are read from, and path resolution inside a publication.
@file:JvmName("PublicationParserKt")
package org.readium.r2.streamer.parser

import java.net.URI
import org.readium.r2.shared.Publication
import org.readium.r2.streamer.container.Container

class PubBox(var publication: Publication, var container: Container)

/** Resolves href against the document at base: ("OEBPS/content.opf", "ch1.xhtml") gives "/OEBPS/ch1.xhtml". */
fun normalize(base: String, href: String?): String {
    if (href.isNullOrEmpty()) return ""
    val absoluteBase = if (base.startsWith("/")) base else "/$base"
    return URI(null, null, absoluteBase, null).resolve(URI(null, null, href.substringBefore('#'), null)).path +
        (if (href.contains('#')) "#" + href.substringAfter('#') else "")
}
