/*
 * Adapts a platform SQLiteProgram to the androidx SupportSQLiteProgram interface by forwarding
 * each bind, clear and close call unchanged to delegate. The overrides are final, so subclasses
 * such as the statement wrapper can add execution methods but cannot change how binding works.
 */
package sqlite

import android.database.sqlite.SQLiteProgram
import androidx.sqlite.db.SupportSQLiteProgram

open class SqliteProgramWrapper(val delegate: SQLiteProgram) : SupportSQLiteProgram {
    /**
     * Parameter indexes are 1-based, as in SQLite binding.
     */
    final override fun bindLong(index: Int, value: Long) {
        delegate.bindLong(index, value)
    }

    final override fun bindBlob(index: Int, bytes: ByteArray) {
        delegate.bindBlob(index, bytes)
    }

    final override fun close() {
        delegate.close()
    }

    final override fun clearBindings() {
        delegate.clearBindings()
    }

    final override fun bindString(index: Int, value: String) {
        delegate.bindString(index, value)
    }

    final override fun bindNull(index: Int) {
        delegate.bindNull(index)
    }

    final override fun bindDouble(index: Int, value: Double) {
        delegate.bindDouble(index, value)
    }
}
