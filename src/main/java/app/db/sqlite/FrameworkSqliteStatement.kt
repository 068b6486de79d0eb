/*
 * Extends the program wrapper with the execute and query calls of SupportSQLiteStatement,
 * forwarding each to the same framework SQLiteStatement that the parent class binds into.
 */
package app.db.sqlite

import android.database.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement

internal class FrameworkSqliteStatement(
    private val delegate: SQLiteStatement,
) : FrameworkSqliteProgram(delegate), SupportSQLiteStatement {
    override fun execute() {
        delegate.execute()
    }

    /**
     * Returns the affected row count.
     */
    override fun executeUpdateDelete(): Int = delegate.executeUpdateDelete()

    override fun executeInsert(): Long = delegate.executeInsert()

    override fun simpleQueryForLong(): Long = delegate.simpleQueryForLong()

    override fun simpleQueryForString(): String? = delegate.simpleQueryForString()
}
