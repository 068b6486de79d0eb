package app.db.sqlite

import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * Default implementation of [SupportSQLiteOpenHelper.Factory], that creates a new
 * instance of a Framework's SupportSQLite database helper.
 */
class FrameworkSqliteOpenHelperFactory : SupportSQLiteOpenHelper.Factory {
    override fun create(
        configuration: SupportSQLiteOpenHelper.Configuration,
    ): SupportSQLiteOpenHelper {
        // Each call builds a new helper and passes every configuration field through unchanged;
        // nothing is cached or shared.
        return FrameworkSqliteOpenHelper(
            configuration.context,
            configuration.name,
            configuration.callback,
            configuration.useNoBackupDirectory,
            configuration.allowDataLossOnRecovery,
        )
    }
}
