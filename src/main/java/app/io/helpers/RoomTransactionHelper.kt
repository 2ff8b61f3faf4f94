/*
 * Provides a DiskCache that stores nothing, plus two static helpers. One runs a suspend block in a
 * Room transaction, and the other flattens an HTML table into one string per data row.
 */
package app.io.helpers

import java.io.File
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import org.jsoup.nodes.Element
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.cache.DiskCache

class RoomTransactionHelper : DiskCache {
    /**
     * No-op; get below always returns null.
     */
    override fun put(key: Key, value: DiskCache.Writer) {
        // no-op
    }

    /**
     * Every lookup misses, so the cache never returns a file.
     */
    override fun get(key: Key): File? {
        return null
    }

    override fun delete(key: Key) {}

    override fun clear() {}

    companion object {

        @JvmStatic
        suspend fun <R> withTransaction(db: RoomDatabase, block: suspend () -> R): R {
            // Room's own withTransaction: a context that already holds this database's
            // transaction runs the block there; otherwise it takes a transaction thread.
            return db.withTransaction(block)
        }

        /**
         * The first tr is taken as the header. Each later row becomes the header text and cell
         * text of each column, joined with no separator. For example, header Name|Age and row
         * Ann|30 give "NameAnnAge30". A row with fewer cells than the header throws, and the whole
         * result becomes null.
         */
        @JvmStatic
        fun parseTable(element: Element): List<String>? {
            return try {
                val result = ArrayList<String>()

                val rows = element.select("tr")
                val rowCount = rows.size
                val headerRow = rows.getOrNull(0)
                // With no rows, maxCols is 0 and the result is an empty list.
                val maxCols = headerRow?.children()?.size ?: 0

                if (headerRow != null) {
                    for (i in 1 until rowCount) {
                        val row = rows.getOrNull(i)
                        val builder = StringBuilder()

                        for (j in 0 until maxCols) {
                            val headerText = headerRow.children()[j].text()
                            val cellText = row!!.children()[j].text()

                            builder.append(headerText).append(cellText)
                        }

                        result.add(builder.toString())
                    }
                }

                result.toList()
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }
    }
}
