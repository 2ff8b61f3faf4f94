package app.license

/**
 * META-INF/license.lcpl of a downloaded EPUB, read with Gson: links.key.text is the Base64 of the
 * 16-byte IV followed by the content key encrypted with the user key (AES-256-CBC).
 */
class LicenseDocument(val links: Links? = null) {
    class Links(val key: Key? = null)
    class Key(val text: String? = null)
}
