/*
 * Extends the program wrapper into a full SupportSQLiteStatement. Binding goes through the base
 * class, and execution calls go to the same SQLiteStatement, which is passed in as both delegate
 * and statement.
 */
package sqlite

import android.database.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement

class SqliteStatementWrapper(val statement: SQLiteStatement) : SqliteProgramWrapper(statement), SupportSQLiteStatement{
    override fun executeInsert(): Long {
        return statement.executeInsert()
    }

    override fun executeUpdateDelete(): Int {
        return statement.executeUpdateDelete()
    }

    override fun execute() {
        statement.execute()
    }

    /**
     * Throws SQLiteDoneException when the query returns no rows.
     */
    override fun simpleQueryForLong(): Long {
        return statement.simpleQueryForLong()
    }

    override fun simpleQueryForString(): String? {
        return statement.simpleQueryForString()
    }
}
