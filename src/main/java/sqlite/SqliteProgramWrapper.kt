package sqlite

import android.database.sqlite.SQLiteProgram
import v0.d_2

/**
 * Each bind is final and forwards unchanged to the wrapped SQLiteProgram.
 */
open class SqliteProgramWrapper(val delegate: SQLiteProgram) : d_2 {
    /**
     * Takes the value before the index, the reverse of bindLong's order.
     */
    final override fun E(value: Long, index: Int) {
        delegate.bindLong(index, value)
    }

    final override fun V(index: Int, bytes: ByteArray) {
        delegate.bindBlob(index, bytes)
    }

    final override fun close() {
        delegate.close()
    }

    final override fun l(index: Int, value: String) {
        delegate.bindString(index, value)
    }

    final override fun v(index: Int) {
        delegate.bindNull(index)
    }

    final override fun x(index: Int, value: Double) {
        delegate.bindDouble(index, value)
    }
}
