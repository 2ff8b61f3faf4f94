package app.io.helpers

import java.io.File
import java.util.concurrent.RejectedExecutionException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import L8.h_2
import r0.l_2
import r0.m_2
import r0.n_2
import r0.v_2
import r1.g_2
import p1.e_2
import t1.a_2

class RoomTransactionHelper : a_2 {
    /**
     * No-op; b below always returns null.
     */
    override fun a(key: e_2, value: g_2) {
        // no-op
    }

    override fun b(key: e_2): File? {
        return null
    }

    companion object {

        @JvmStatic
        suspend fun <R> withTransaction(db: l_2, block: suspend () -> R): R {
            val transactionBlock = n_2(db, block, null)
            val currentContext = kotlin.coroutines.coroutineContext
            // If the context already holds this element with a dispatcher, the block runs there
            // instead of taking a new executor thread.
            val transactionDispatcher = currentContext[v_2.o]?.m
            if (transactionDispatcher != null) {
                return withContext(transactionDispatcher, transactionBlock)
            }

            return suspendCancellableCoroutine { continuation ->
                try {
                    // A refusing executor cancels the caller with IllegalStateException rather
                    // than leaving it suspended.
                    db.c.execute(m_2(currentContext, continuation, db, transactionBlock))
                } catch (e: RejectedExecutionException) {
                    continuation.cancel(
                        IllegalStateException(
                            "Unable to acquire a thread to perform the database transaction.",
                            e
                        )
                    )
                }
            }
        }

        @JvmStatic
        fun parseTable(element: h_2): List<String>? {
            return try {
                val result = ArrayList<String>()

                // The first tr is the header. Every later row becomes header and cell text joined
                // column by column: header "A","B" with row "1","2" gives "A1B2". No rows gives an
                // empty list.
                val rows = element.S("tr")
                val rowCount = rows.size
                val headerRow = rows.getOrNull(0)
                // The column count comes from the header only.
                val maxCols = headerRow?.G()?.size ?: 0

                if (headerRow != null) {
                    for (i in 1 until rowCount) {
                        val row = rows.getOrNull(i)
                        val builder = StringBuilder()

                        for (j in 0 until maxCols) {
                            val headerText = headerRow.G()[j].T()
                            val cellText = row!!.G()[j].T()

                            builder.append(headerText).append(cellText)
                        }

                        result.add(builder.toString())
                    }
                }

                result.toList()
            } catch (e: Throwable) {
                // Any exception, including a row shorter than the header, returns null rather than
                // a partial list.
                e.printStackTrace()
                null
            }
        }
    }
}
