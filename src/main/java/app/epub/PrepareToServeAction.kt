/*
 * Applies only to EPUB publications. It saves the server port in shared preferences under the
 * publication identifier and fills ReaderServerState with the publication, its container, the file
 * name with a leading slash and the UserProperties.json path that EpubSettings writes. Other
 * publication types change nothing.
 */
package app.epub

import android.content.Context.MODE_PRIVATE
import org.readium.r2.shared.Publication
import org.readium.r2.streamer.container.Container

class PrepareToServeAction(private val publication: Publication, private val reader: BookLoadRequest, private val container: Container, private val fileName: String) {

    operator fun invoke() {
        if (publication.type == Publication.PublicationType.EPUB) {
            // Throws if the EPUB has no identifier, before any state is written.
            val uuid = publication.metadata.identifier!!
            val ebookPrefs = reader.context.getSharedPreferences("org.readium.r2.settings", MODE_PRIVATE)
            ebookPrefs.edit().putString(uuid + "-publicationPort", ReaderServerState.port.toString()).apply()
            val path = "/$fileName"
            val userPropertiesPath = reader.context.filesDir.path + "/styles/UserProperties.json"
            ReaderServerState.publication = publication
            ReaderServerState.container = container
            ReaderServerState.fileName = path
            ReaderServerState.userPropertiesPath = userPropertiesPath

        }
    }

}
