// Stand-in for Readium 1.x's publication server (org.readium.r2.streamer.server): a small HTTP
// server on the loopback address that serves an EPUB's resources to the reader's web view,
// deciphers those encryption.xml marks with the content key, and serves the styles, scripts and
// fonts the app registers (injected into each XHTML page where registered as Injectable).
package org.readium.r2.streamer.server

import android.content.Context
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.Inflater
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.readium.r2.shared.Injectable
import org.readium.r2.shared.Publication
import org.readium.r2.shared.drm.DRM
import org.readium.r2.streamer.container.Container

class Server(private val port: Int) {

    /** Named text resources (styles, scripts) served under /styles/ and /scripts/. */
    inner class Resources {
        fun add(name: String, body: String, injectable: Injectable? = null) {
            assets[name] = body.toByteArray()
            if (injectable != null) injected[name] = injectable
        }
    }

    val resources = Resources()
    private val assets = ConcurrentHashMap<String, ByteArray>()
    private val injected = ConcurrentHashMap<String, Injectable>()
    private val epubs = ConcurrentHashMap<String, Pair<Publication, Container>>()
    private var userPropertiesPath: String? = null
    private var socket: ServerSocket? = null
    private var thread: Thread? = null

    val isAlive: Boolean get() = thread?.isAlive == true && socket?.isClosed == false

    fun addEpub(publication: Publication, container: Container, fileName: String, userPropertiesPath: String?) {
        epubs[fileName.trimStart('/')] = publication to container
        this.userPropertiesPath = userPropertiesPath
    }

    fun loadCustomFont(name: String, stream: InputStream, context: Context) {
        assets[name] = stream.use { it.readBytes() }
    }

    fun loadCustomResource(stream: InputStream, name: String, injectable: Injectable) {
        assets[name] = stream.use { it.readBytes() }
        injected[name] = injectable
    }

    fun start() {
        val server = ServerSocket(port, 50, InetAddress.getLoopbackAddress())
        socket = server
        thread = Thread {
            while (!server.isClosed) {
                val client = try { server.accept() } catch (e: Exception) { break }
                Thread { client.use { answer(it) } }.start()
            }
        }.apply { isDaemon = true; start() }
    }

    fun stop() {
        socket?.close()
        thread = null
    }

    private fun answer(client: Socket) {
        val reader = BufferedReader(InputStreamReader(client.getInputStream()))
        val request = reader.readLine() ?: return
        // Every request header is read and dropped, so a Range header is ignored and each request
        // gets the whole resource with 200 OK, unlike Readium's NanoHTTPD-based server, which
        // answers range requests with partial content.
        while (reader.readLine()?.isNotEmpty() == true) { }
        val path = URLDecoder.decode(request.split(" ").getOrElse(1) { "/" }.substringBefore('?'), "UTF-8")
        val body = try { find(path) } catch (e: Exception) { null }
        val out = client.getOutputStream()
        if (body == null) {
            write(out, "404 Not Found", "text/plain", "not found".toByteArray())
        } else {
            write(out, "200 OK", body.first, body.second)
        }
    }

    private fun write(out: OutputStream, status: String, type: String, body: ByteArray) {
        out.write(("HTTP/1.1 $status\r\nContent-Type: $type\r\nContent-Length: ${body.size}\r\n" +
            "Access-Control-Allow-Origin: *\r\nConnection: close\r\n\r\n").toByteArray())
        out.write(body)
        out.flush()
    }

    private fun find(path: String): Pair<String, ByteArray>? {
        val parts = path.trimStart('/').split("/", limit = 2)
        if (parts.size < 2) return null
        when (parts[0]) {
            "styles" -> {
                if (parts[1] == "UserProperties.json") userPropertiesPath?.let { return "application/json" to java.io.File(it).readBytes() }
                return assets[parts[1]]?.let { "text/css" to it }
            }
            "scripts" -> return assets[parts[1]]?.let { "application/javascript" to it }
            "fonts", "assets" -> return assets[parts[1]]?.let { "application/octet-stream" to it }
        }
        val (publication, container) = epubs[parts[0]] ?: return null
        val href = "/" + parts[1]
        val link = publication.linkWithHref(href)
        var data = container.data(parts[1])
        val encryption = link?.properties?.encryption
        if (encryption?.scheme == DRM.Brand.lcp) {
            data = decipher(container.drm, data) ?: return null
            if (encryption.compression == "deflate") data = inflate(data)
        }
        val type = link?.typeLink ?: "application/octet-stream"
        if (type == "application/xhtml+xml" || type == "text/html") data = inject(String(data)).toByteArray()
        return type to data
    }

    /** AES-256-CBC with the licence's content key; the first 16 bytes of the resource are the IV. */
    private fun decipher(drm: DRM?, data: ByteArray): ByteArray? {
        val key = drm?.license?.encryptionKey ?: return null
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, 0, 32, "AES"), IvParameterSpec(data, 0, 16))
        return cipher.doFinal(data, 16, data.size - 16)
    }

    private fun inflate(data: ByteArray): ByteArray {
        val inflater = Inflater(true)
        inflater.setInput(data)
        val out = java.io.ByteArrayOutputStream()
        val buffer = ByteArray(8192)
        while (!inflater.finished()) {
            val n = inflater.inflate(buffer)
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break
            out.write(buffer, 0, n)
        }
        inflater.end()
        return out.toByteArray()
    }

    private fun inject(html: String): String {
        val tags = injected.entries.joinToString("") { (name, kind) ->
            when (kind) {
                Injectable.Script -> "<script type=\"text/javascript\" src=\"/scripts/$name\"></script>"
                Injectable.Style -> "<link rel=\"stylesheet\" type=\"text/css\" href=\"/styles/$name\"/>"
            }
        }
        val at = html.indexOf("</head>")
        return if (at < 0) html else html.substring(0, at) + tags + html.substring(at)
    }
}
