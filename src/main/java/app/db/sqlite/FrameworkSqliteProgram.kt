/*
 * Adapts an Android framework SQLiteProgram to the SupportSQLiteProgram interface by forwarding
 * each call unchanged to the wrapped delegate, including close.
 */
package app.db.sqlite

import android.database.sqlite.SQLiteProgram
import androidx.sqlite.db.SupportSQLiteProgram

internal open class FrameworkSqliteProgram(private val delegate: SQLiteProgram) : SupportSQLiteProgram {
    /**
     * Bind indexes are passed through as given, so they stay 1-based as the framework expects.
     */
    override fun bindNull(index: Int) {
        delegate.bindNull(index)
    }

    override fun bindLong(index: Int, value: Long) {
        delegate.bindLong(index, value)
    }

    override fun bindDouble(index: Int, value: Double) {
        delegate.bindDouble(index, value)
    }

    override fun bindString(index: Int, value: String) {
        delegate.bindString(index, value)
    }

    override fun bindBlob(index: Int, value: ByteArray) {
        delegate.bindBlob(index, value)
    }

    override fun clearBindings() {
        delegate.clearBindings()
    }

    override fun close() {
        delegate.close()
    }
}
