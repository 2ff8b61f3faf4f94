package sqlite

import android.database.sqlite.SQLiteStatement
import v0.f_2

class SqliteStatementWrapper(val statement: SQLiteStatement) : SqliteProgramWrapper(statement), f_2{
    /**
     * executeInsert returns the new row ID, or -1 if nothing was inserted.
     */
    override fun f0(): Long {
        return statement.executeInsert()
    }

    override fun o(): Int {
        return statement.executeUpdateDelete()
    }
}
