package app.epub

import org.readium.r2.shared.Publication
import org.readium.r2.streamer.container.Container
import org.readium.r2.streamer.server.Server
import java.net.ServerSocket

object ReaderServerState {
    var userPropertiesPath: String? = null
    var publication: Publication? = null
    var container: Container? = null
    var fileName: String? = null
    var server: Server? = null

    // Port of a briefly opened socket, picked by the system as a free one
    val port: Int = run {
        // Port 0 lets the system choose a free port. This runs once, when the object is first
        // accessed.
        val socket = ServerSocket(0)
        socket.localPort
        socket.close()
        socket.localPort
    }
}
