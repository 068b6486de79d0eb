/*
 * Decides whether a throwable is database-related by scanning its cause chain for SQLiteException
 * or a known message marker, ignoring case.
 */
package database.errors

import android.database.sqlite.SQLiteException

object DatabaseErrors {
    /**
     * take(16) caps the walk, which also ends a cyclic cause chain, and a null message counts as
     * empty and matches no marker.
     */
    fun hasDatabaseError(throwable: Throwable): Boolean =
        generateSequence<Throwable>(throwable) { it.cause }
            .take(16)
            .any { cause ->
                cause is SQLiteException ||
                    cause.message.orEmpty().let { message ->
                        errorMarkers.any { marker -> message.contains(marker, ignoreCase = true) }
                    }
            }

    private val errorMarkers = listOf(
        "migration",
        "room cannot verify",
        "schema identity",
        "database disk image is malformed",
        "file is not a database",
        "database is locked",
    )
}
