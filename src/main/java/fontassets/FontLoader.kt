package fontassets

import android.content.Context
import android.content.res.AssetManager
import org.readium.r2.streamer.server.Server
import java.io.IOException

/** Registers the font assets/fonts/<file> with the reader's server; a missing asset is skipped. */
object FontLoader {
    fun addFont(server: Server, context: Context, assets: AssetManager, file: String) {
        try {
            server.loadCustomFont(file, assets.open("fonts/$file"), context)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
