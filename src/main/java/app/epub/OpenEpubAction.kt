/*
 * Copies the document at reader.uri into app storage and parses it step by step into a Readium
 * Publication. container.xml gives the OPF path and the OPF gives the publication. encryption.xml,
 * the navigation document or NCX, and the metadata languages then fill in encryption data,
 * navigation lists and reading direction. A failure while opening the container or reading
 * container.xml or the OPF yields a null PubBox and the error handler. On success the reader
 * activity is launched on the main dispatcher and an LCP content key is derived from license.lcpl
 * when one exists. The publication then goes to PrepareToServeAction on the IO dispatcher once the
 * license holder has been attached.
 */
package app.epub

import android.app.Activity
import android.util.Base64
import android.util.Log
import app.extensions2.decrypt
import app.extensions2.handleOpenBookError
import app.extensions2.setBooleanPref
import app.license.LicenseDocument
import com.google.gson.Gson
import handlers.LinkRelMatcher
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.readium.r2.streamer.container.ArchiveContainer
import org.readium.r2.streamer.container.Container
import org.readium.r2.streamer.container.ContainerError
import org.readium.r2.streamer.container.DirectoryContainer
import org.readium.r2.streamer.parser.PubBox
import org.readium.r2.streamer.parser.normalize
import org.readium.r2.streamer.parser.epub.EPUBConstant
import org.readium.r2.streamer.parser.epub.EpubParser
import org.readium.r2.streamer.parser.epub.NameSpaceResolver
import org.readium.r2.shared.ContentLayoutStyle
import org.readium.r2.shared.Encryption
import org.readium.r2.shared.LangType
import org.readium.r2.shared.Link
import org.readium.r2.shared.Publication
import org.readium.r2.shared.RootFile
import org.readium.r2.shared.drm.DRM
import org.readium.r2.shared.parser.xml.XmlParser
import org.w3c.dom.NodeList

/**
 * Built per BookLoadRequest. invoke copies and parses synchronously on the calling thread, and
 * only the activity launch and the serving step are dispatched to coroutines.
 */
class OpenEpubAction(
    private val reader: BookLoadRequest
) {

    operator fun invoke() {
        // Returns silently, without the error handler, when there is no URI or the URI has no
        // path.
        val uri = reader.uri ?: return
        if (uri.path == null) return
        val context = reader.context

        // The left-hand preference in the "elibrary-epub-preference" store is reset to false on
        // every open, before the book is read.
        context.setBooleanPref("elibrary-epub-preference", "pref_left_hand_user", false)

        // An unopenable URI only prints the stack trace and returns. A null stream from
        // openInputStream ends the call the same way.
        val inputStream = try {
            context.contentResolver.openInputStream(uri)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        } ?: return

        // The book is copied into app-private storage because the parser opens it by path. The
        // file is named after reader.author, or a random UUID when that is null or not a plain
        // file name, so a repeated author value overwrites the earlier copy. Both streams are
        // closed before parsing starts.
        val fileName = reader.author?.takeIf {
            it.isNotEmpty() && it != "." && it != ".." && !it.contains('/') && !it.contains('\u0000')
        } ?: UUID.randomUUID().toString()
        val filePath = context.filesDir.path + "/" + fileName
        inputStream.use {
            FileOutputStream(File(filePath)).use {
                inputStream.copyTo(it)
            }
        }
        val file = File(filePath)
        val path = file.absolutePath
        val name = file.name
        // The parser is used here only for its sub-parsers (opfParser, encp, ndp, ncxp). The
        // parsing steps below are driven from this method rather than by a single parser call.
        val parser = EpubParser()
        // Every return@let null below makes pubBox null, which sends control to the error branch
        // at the end of invoke.
        val pubBox = path.let { path ->
            val container: Container = try {
                // A missing file raises inside the try, so it ends in the same null result as a
                // bad container. A directory gets a DirectoryContainer rooted at the path, and a
                // file is opened as an archive.
                if (File(path).exists() == false) throw ContainerError.missingFile(path)
                if (File(path).isDirectory) {
                    DirectoryContainer().apply {
                        this.rootFile = RootFile(path, "application/epub+zip")
                    }
                } else {
                    ArchiveContainer(path, "application/epub+zip")
                }
            } catch (e: Exception) {
                return@let null
            }

            // container.xml is required, and a book without it is rejected.
            val addEntryBytes = try {
                container.data("META-INF/container.xml")
            } catch (e: Exception) {
                return@let null
            }
            container.rootFile.apply {
                mimetype = "application/epub+zip"
            }
            // The OPF path comes from the first rootfile's full-path attribute, for example
            // "OEBPS/content.opf". It falls back to "content.opf" at the archive root when any
            // element or the attribute is missing, and the value is also stored on rootFile.
            val opfPath: String =
                container.rootFile.apply {
                    val data = ByteArrayInputStream(addEntryBytes)
                    val opfXmlDocument = XmlParser().apply {
                        parseXml(data, false)
                    }

                    this.rootFilePath = (opfXmlDocument.getFirst("container")
                        ?.getFirst("rootfiles")?.getFirst(
                            "rootfile"
                        )?.attributes?.get("full-path") as? String
                        ?: "content.opf")
                }.rootFilePath
            // An OPF that cannot be read at that path rejects the book.
            val opfData = try {
                container.data(opfPath)
            } catch (e: Exception) {
                return@let null
            }
            val opfXmlDocument = XmlParser().apply {
                val data = ByteArrayInputStream(opfData)
                parseXml(data, false)
            }
            // The version attribute is required. A missing or non-numeric value gives null.
            val version = opfXmlDocument.root().attributes["version"] ?: return@let null
            val doubleVersion = version.toDoubleOrNull() ?: return@let null
            // The version is passed as a double, so "3.0" becomes 3.0. A null result from parseOpf
            // also rejects the book.
            val pub =
                parser.opfParser.parseOpf(opfXmlDocument, opfPath, doubleVersion) ?: return@let null

            // LCP
            val lcplData =
                runCatching { container.data("META-INF/license.lcpl") }.getOrNull()
            // A readable license.lcpl only creates an empty DRM here. The key itself is read from
            // the same file after parsing succeeds.
            val lcp = lcplData?.let {
                DRM()
            }

            // Encryption
            try {
                // encryption.xml is optional, and a missing or unreadable file skips this whole
                // block. It is parsed namespace-aware, unlike container.xml and the OPF.
                container.data("META-INF/encryption.xml")
            } catch (e: Exception) {
                null
            }?.let {
                XmlParser().apply {
                    val data = ByteArrayInputStream(it)
                    parseXml(data, true)
                }
            }?.let {
                it.getFirst("encryption")?.let {
                    it.get("EncryptedData")?.let {
                        // Each EncryptedData entry yields a fresh Encryption, attached to at most
                        // one resource link.
                        for (node in it) {
                            val e = Encryption()
                            node.getFirst("KeyInfo")?.getFirst("RetrievalMethod")?.attributes?.get(
                                "URI"
                            )?.let {
                                // The LCP scheme is set only when the key points at the license's
                                // content_key and license.lcpl was found. Other retrieval URIs
                                // leave the scheme unset.
                                if (it == "license.lcpl#/encryption/content_key")
                                    if (lcp != null) e.scheme =
                                        DRM.Brand.lcp
                            }
                            node.getFirst("EncryptionMethod")?.let {
                                e.algorithm = it.attributes.get(
                                    "Algorithm"
                                )
                            }

                            parser.encp.let {
                                node.getFirst("EncryptionProperties")?.let {
                                    it.get("EncryptionProperty")?.let {
                                        for (property in it) {
                                            // Compression Method "8" maps to "deflate" and any
                                            // other value maps to "none". OriginalLength is read
                                            // with toInt, so it has to be a decimal integer
                                            // string.
                                            property.getFirst("Compression")?.let {
                                                it.attributes.let {
                                                    val len = it["OriginalLength"]

                                                    if (len != null) e.originalLength = len.toInt()
                                                    val method = it["Method"]
                                                    if (method != null) e.compression =
                                                        if (method == "8") "deflate" else "none"
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Entries without a CipherReference URI are skipped, and continue
                            // moves on to the next EncryptedData node.
                            val href =
                                node.getFirst("CipherData")?.getFirst("CipherReference")
                                    ?.attributes?.get(
                                        "URI"
                                    ) ?: continue
                            // The href is normalized against "/" before the lookup. When no
                            // publication link has that href, the Encryption is discarded.
                            pub.linkWithHref(normalize("/", href))
                                ?.apply { properties.encryption = e }
                        }
                    }
                }
            }

            // Navigation document
            val navLink = pub.linkWithPredicate(LinkRelMatcher(1, "contents"))
            // pageList and tocLinks are the publication's own lists, so adding to them below fills
            // the publication directly.
            val pageList: MutableList<Link> = pub.pageList
            val tocLinks: MutableList<Link> = pub.tableOfContents

            // navLink is the link matched by LinkRelMatcher(1, "contents"). When there is none,
            // only the NCX fallback can fill the table of contents.
            if (navLink != null) {
                val navDocument = try {
                    // The navigation file is read twice. The XmlParser tree feeds navLinks, and
                    // the raw bytes feed the DOM and XPath pass. A failure here drops only the
                    // navigation step, not the book.
                    val data = EpubParser.parseXml(navLink, container)
                    val href = navLink.href ?: throw ContainerError.missingLink(navLink.title)
                    // Container entries are addressed without a leading slash, so
                    // "/OEBPS/nav.xhtml" is read as "OEBPS/nav.xhtml".
                    val path = if (href.first() == '/') href.drop(1) else href
                    val publicationData = container.data(path)
                    data to publicationData
                } catch (e: Exception) {
                    null
                }

                navDocument?.let { (data, publicationData) ->
                    navLink.href?.let {
                        parser.ndp.apply {
                            // navigationDocumentPath is set first because each table-of-contents
                            // href below is normalized against it.
                            navigationDocumentPath = it
                            val links = ArrayList<Link>()
                            val document = DocumentBuilderFactory.newInstance().apply {
                                isNamespaceAware = true
                            }.newDocumentBuilder().parse(ByteArrayInputStream(publicationData))
                            val xPath = XPathFactory.newInstance().newXPath().apply {
                                namespaceContext = NameSpaceResolver()
                            }
                            // The query selects both anchors and spans inside the toc nav, in
                            // document order, so any nesting is flattened into one list.
                            val nodes = xPath.evaluate(
                                "/xhtml:html/xhtml:body/xhtml:nav[@epub:type='toc']//xhtml:a|/xhtml:html/xhtml:body/xhtml:nav[@epub:type='toc']//xhtml:span",
                                document, XPathConstants.NODESET
                            ) as NodeList
                            for (i in 0 until nodes.length) {
                                val namedItem = nodes.item(i).attributes.getNamedItem("href")
                                // Only nodes with an href become links, so spans without one are
                                // dropped. The node's full text content becomes the title.
                                if (namedItem != null) {
                                    val link = Link()
                                    link.href = normalize(navigationDocumentPath, namedItem.nodeValue)
                                    link.title = nodes.item(i).textContent
                                    links.add(link)
                                }
                            }
                            tocLinks.addAll(links)
                            // The other lists come from one navLinks call per nav type on the
                            // parsed tree. They are appended to what the publication already
                            // holds.
                            pub.landmarks.addAll(navLinks(data, "landmarks"))
                            pub.listOfAudioFiles.addAll(navLinks(data, "loa"))
                            pub.listOfIllustrations.addAll(navLinks(data, "loi"))
                            pub.listOfTables.addAll(navLinks(data, "lot"))
                            pub.listOfVideos.addAll(navLinks(data, "lov"))
                            pageList.addAll(navLinks(data, "page-list"))
                        }
                    }
                }
            }

            // NCX, used when the navigation document gave no table of contents or page list
            pub.resources.firstOrNull {
                // Only the first resource with the NCX media type is considered.
                it.typeLink == "application/x-dtbncx+xml"
            }?.let {
                // An NCX that fails to parse is skipped quietly.
                val data = try {
                    EpubParser.parseXml(it, container)
                } catch (e: Exception) {
                    null
                }
                if (data != null) it.href?.let { href ->
                    parser.ncxp.apply {
                        ncxDocumentPath = href

                        // NCX entries fill only lists that are still empty after the navigation
                        // document. A nav toc therefore wins over navMap, and a nav page-list wins
                        // over pageList.
                        if (tocLinks.isEmpty())
                            tocLinks.addAll(
                                nodeArray(
                                    data.root().getFirst("navMap"),
                                    "navPoint"
                                )
                            )
                        if (pageList.isEmpty())
                            pageList.addAll(
                                nodeArray(
                                    data.root().getFirst("pageList"),
                                    "pageTarget"
                                )
                            )
                    }
                }
            }

            // Reading direction
            var language = LangType.other
            // The first language among the six listed codes decides, and break ends the scan,
            // while continue skips other codes. For ["en", "ja"], "en" is skipped and "ja" gives
            // LangType.cjk. With no match the type stays LangType.other.
            for (lang in pub.metadata.languages) {

                language = when (lang) {
                    "ar", "fa", "he" -> LangType.afh
                    "zh", "ja", "ko" -> LangType.cjk
                    else             -> continue
                }
                break
            }
            val userRTLOverride = pub.metadata.direction
            // The branch is picked by enum ordinal, so this mapping follows LangType's declaration
            // order. An OPF direction of "rtl" switches ordinal 0 to cjkv and the fallback branch
            // to rtl, while ordinal 1 is always rtl.
            val readingDirection = when (language.ordinal) {
                0    -> if (userRTLOverride == "rtl") ContentLayoutStyle.cjkv else ContentLayoutStyle.cjkh
                1    -> ContentLayoutStyle.rtl
                else -> if (userRTLOverride == "rtl") ContentLayoutStyle.rtl else ContentLayoutStyle.ltr
            }
            // The style name is stored as a string and parsed back with valueOf to look up the
            // preset for that layout style.
            pub.cssStyle = readingDirection.name

            val r = EPUBConstant.userSettingsUIPreset.get(
                ContentLayoutStyle.valueOf(
                    pub.cssStyle as String
                )
            )
            // With no preset for the style, userSettingsUIPreset is left as it was. WEBPUB
            // publications get the forced-scroll preset instead of the looked-up one.
            r?.let {
                if (pub.type == Publication.PublicationType.WEBPUB) pub.userSettingsUIPreset =
                    EPUBConstant.forceScrollPreset else pub.userSettingsUIPreset = r
            }
            // drm stays null when no license.lcpl was read. The key step after parsing checks this
            // field to decide whether to read the license again.
            container.drm = lcp

            PubBox(pub, container)
        }

        pubBox?.let { box ->
            CoroutineScope(Dispatchers.Main).launch {
                // The activity launch is queued on the main dispatcher before the content key is
                // derived, and it is not awaited.
                LaunchEpubAction(reader, box.publication, path, name)()
            }
            // The user key is the 32-byte SHA-256 of the UTF-8 bytes of reader.path. It stays null
            // when reader.path is null or the algorithm is unavailable.
            val digester = reader.path?.let {
                try {
                    MessageDigest.getInstance("SHA-256")
                        .digest(it.toByteArray())
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                    null
                }
            }
            // The same Ref is wrapped by ContentKeyHolder, whose getter reads element on each
            // access, so the holder reports null until decryption fills it.
            val secret = Ref.ObjectRef<ByteArray>()
            if (box.container.drm != null) {
                val str = String(box.container.data("META-INF/license.lcpl"))
                // Gson maps the license JSON onto LicenseDocument, and the base64 key text is
                // taken from links.key.text. A null at any step leaves secret empty.
                val fromJson = Gson().fromJson(str, LicenseDocument::class.java) as LicenseDocument
                val rights = fromJson.links?.key?.text
                if (rights != null) {
                    // The first 16 bytes are the IV, the rest is the encrypted content key
                    val keyData = if (rights.isEmpty()) ByteArray(0) else try {
                        // Invalid base64 is logged and treated as empty data. A decoded 48-byte
                        // value splits into a 16-byte IV and a 32-byte encrypted key.
                        Base64.decode(rights.toByteArray(), Base64.NO_WRAP)
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                        ByteArray(0)
                    }
                    val encryptedKey = keyData.copyOfRange(16, keyData.size)
                    // Without a user key the action ends here. The license holder is never
                    // attached and PrepareToServeAction is not started, though the activity launch
                    // is already queued.
                    if (digester == null) return
                    secret.element = decrypt(
                        encryptedKey,
                        digester, keyData.copyOfRange(0, 16)
                    )
                }
            }
            // The holder is attached whenever a DRM exists, even if no key text was found. In that
            // case encryptionKey reads null.
            box.container.drm?.let { it.license = ContentKeyHolder(secret) }
            // Serving starts only after the license holder has been attached, so the container
            // passed to PrepareToServeAction already carries it.
            CoroutineScope(Dispatchers.IO).launch {
                PrepareToServeAction(box.publication, reader, box.container, name)()
            }
        } ?: run {
            // A failed parse is logged under tag "H". It is reported through handleOpenBookError
            // only when the context is an Activity, and otherwise nothing is shown.
            Log.d("H", "-> cannot parse EPUB publication")
            (context as? Activity)?.let {
                handleOpenBookError(it, null)
            }
        }
    }
}
