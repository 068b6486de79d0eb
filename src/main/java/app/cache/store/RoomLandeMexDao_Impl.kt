/*
 * Stores and loads cached session snapshots in three SQLite tables through Room's connection API.
 * Three insert adapters turn each entity into a positional INSERT, and the load methods rebuild
 * entities column by column through Row. For each table, the column list, the bind positions and
 * the read mapping must therefore stay in step. Each single write or delete runs in its own write
 * transaction, while upsertSnapshot and deleteSession wrap the base class's multi-step sequences
 * in one outer transaction. Reads run read-only and return every row stored under one cache_key.
 */
package app.cache.store

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Room implementation of RoomLandeMexDao over code_native_session_cache, code_native_turn_cache
 * and code_native_item_cache. Inserts replace a row with the same key; reads come back in
 * sort_key order.
 */
internal class RoomLandeMexDao_Impl(
    private val __db: RoomDatabase,
) : RoomLandeMexDao() {
    /**
     * Binds ten columns by 1-based position, in the order the query lists them. Adding or moving a
     * column means changing this query, this bind and loadSession together.
     */
    private val sessionAdapter = object : EntityInsertAdapter<RoomLandeMexSessionCacheEntity>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `code_native_session_cache` (`cache_key`,`uid`,`env`,`protocol_family`,`session_id`,`version`,`title`,`runtime_summary_json`,`updated_at`,`created_at`) VALUES (?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: RoomLandeMexSessionCacheEntity) {
            statement.bindText(1, entity.cacheKey)
            statement.bindText(2, entity.uid)
            statement.bindText(3, entity.env)
            statement.bindText(4, entity.protocolFamily)
            statement.bindText(5, entity.sessionId)
            // The Int version is stored as INTEGER. loadSession narrows it back with toInt, so any
            // Int value survives the round trip.
            statement.bindLong(6, entity.version.toLong())
            statement.bindText(7, entity.title)
            // Only the runtime summary may be null in this table. It is written as SQL NULL and
            // read back through textOrNull.
            statement.bindTextOrNull(8, entity.runtimeSummaryJson)
            statement.bindLong(9, entity.updatedAt)
            statement.bindLong(10, entity.createdAt)
        }
    }

    /**
     * Binds twenty-one columns in query order. sort_key at position 20 is the value loadTurns
     * orders by.
     */
    private val turnAdapter = object : EntityInsertAdapter<RoomLandeMexTurnCacheEntity>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `code_native_turn_cache` (`cache_key`,`uid`,`env`,`protocol_family`,`session_id`,`turn_id`,`question_id`,`request_id`,`thread_id`,`lifecycle`,`terminal_status`,`terminal_code`,`terminal_message`,`terminal_reason`,`context_json`,`plan_snapshot_json`,`pending_server_requests_json`,`like_status`,`has_authoritative_like_status`,`sort_key`,`payload_version`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: RoomLandeMexTurnCacheEntity) {
            statement.bindText(1, entity.cacheKey)
            statement.bindText(2, entity.uid)
            statement.bindText(3, entity.env)
            statement.bindText(4, entity.protocolFamily)
            statement.bindText(5, entity.sessionId)
            statement.bindText(6, entity.turnId)
            // The optional ids, terminal fields and JSON fields go through bindTextOrNull. Among
            // positions 7 to 17, lifecycle is the only text that must be non-null.
            statement.bindTextOrNull(7, entity.questionId)
            statement.bindTextOrNull(8, entity.requestId)
            statement.bindTextOrNull(9, entity.threadId)
            statement.bindText(10, entity.lifecycle)
            statement.bindTextOrNull(11, entity.terminalStatus)
            statement.bindTextOrNull(12, entity.terminalCode)
            statement.bindTextOrNull(13, entity.terminalMessage)
            statement.bindTextOrNull(14, entity.terminalReason)
            statement.bindTextOrNull(15, entity.contextJson)
            statement.bindTextOrNull(16, entity.planSnapshotJson)
            statement.bindTextOrNull(17, entity.pendingServerRequestsJson)
            // likeStatus is widened from Int to Long here and narrowed back with toInt on load.
            statement.bindLong(18, entity.likeStatus.toLong())
            // SQLite has no boolean type, so the flag is stored as 1 or 0. loadTurns treats any
            // nonzero value as true.
            statement.bindLong(19, if (entity.hasAuthoritativeLikeStatus) 1L else 0L)
            statement.bindLong(20, entity.sortKey)
            statement.bindLong(21, entity.payloadVersion.toLong())
        }
    }

    /**
     * Binds twenty-one columns. Apart from the key columns, the texts that must be non-null are
     * stable_id, method, lifecycle, render_policy and payload_json.
     */
    private val itemAdapter = object : EntityInsertAdapter<RoomLandeMexItemCacheEntity>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `code_native_item_cache` (`cache_key`,`uid`,`env`,`protocol_family`,`session_id`,`turn_id`,`stable_id`,`item_id`,`client_id`,`card_id`,`question_id`,`request_id`,`method`,`type`,`lifecycle`,`render_policy`,`payload_json`,`display_json`,`diagnostics_json`,`sort_key`,`payload_version`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: RoomLandeMexItemCacheEntity) {
            statement.bindText(1, entity.cacheKey)
            statement.bindText(2, entity.uid)
            statement.bindText(3, entity.env)
            statement.bindText(4, entity.protocolFamily)
            statement.bindText(5, entity.sessionId)
            statement.bindText(6, entity.turnId)
            statement.bindText(7, entity.stableId)
            statement.bindTextOrNull(8, entity.itemId)
            statement.bindTextOrNull(9, entity.clientId)
            statement.bindTextOrNull(10, entity.cardId)
            statement.bindTextOrNull(11, entity.questionId)
            statement.bindTextOrNull(12, entity.requestId)
            statement.bindText(13, entity.method)
            statement.bindTextOrNull(14, entity.type)
            statement.bindText(15, entity.lifecycle)
            statement.bindText(16, entity.renderPolicy)
            statement.bindText(17, entity.payloadJson)
            statement.bindTextOrNull(18, entity.displayJson)
            statement.bindTextOrNull(19, entity.diagnosticsJson)
            // sort_key is what loadItems orders by, so it fixes the order in which items come
            // back.
            statement.bindLong(20, entity.sortKey)
            statement.bindLong(21, entity.payloadVersion.toLong())
        }
    }

    /**
     * Each single write runs as a writable call inside a transaction. Under upsertSnapshot, it
     * runs within that outer transaction.
     */
    override suspend fun upsertSession(session: RoomLandeMexSessionCacheEntity) =
        performSuspending(__db, false, true) { sessionAdapter.insert(it, session) }

    /**
     * Inserts the whole list through one adapter call, and an empty list writes no rows. INSERT OR
     * REPLACE overwrites any row that has the same key.
     */
    override suspend fun upsertTurns(turns: List<RoomLandeMexTurnCacheEntity>) =
        performSuspending(__db, false, true) { turnAdapter.insert(it, turns) }

    override suspend fun upsertItems(items: List<RoomLandeMexItemCacheEntity>) =
        performSuspending(__db, false, true) { itemAdapter.insert(it, items) }

    /**
     * Deletes by cache_key only. All three delete methods share the private delete helper.
     */
    override suspend fun deleteSessionRow(cacheKey: String) =
        delete("DELETE FROM code_native_session_cache WHERE cache_key = ?", cacheKey)

    override suspend fun deleteTurns(cacheKey: String) =
        delete("DELETE FROM code_native_turn_cache WHERE cache_key = ?", cacheKey)

    override suspend fun deleteItems(cacheKey: String) =
        delete("DELETE FROM code_native_item_cache WHERE cache_key = ?", cacheKey)

    /**
     * Reuses the list query and takes its first row, or returns null when no session row has this
     * key.
     */
    override suspend fun loadSession(cacheKey: String): RoomLandeMexSessionCacheEntity? =
        query("SELECT * FROM code_native_session_cache WHERE cache_key = ?", cacheKey) { s ->
            RoomLandeMexSessionCacheEntity(
                cacheKey = s.text("cache_key"),
                uid = s.text("uid"),
                env = s.text("env"),
                protocolFamily = s.text("protocol_family"),
                sessionId = s.text("session_id"),
                version = s.long("version").toInt(),
                title = s.text("title"),
                runtimeSummaryJson = s.textOrNull("runtime_summary_json"),
                updatedAt = s.long("updated_at"),
                createdAt = s.long("created_at"),
            )
        }.firstOrNull()

    /**
     * Returns turns in ascending sort_key. An unknown key gives an empty list, not null.
     */
    override suspend fun loadTurns(cacheKey: String): List<RoomLandeMexTurnCacheEntity> =
        query("SELECT * FROM code_native_turn_cache WHERE cache_key = ? ORDER BY sort_key ASC", cacheKey) { s ->
            RoomLandeMexTurnCacheEntity(
                cacheKey = s.text("cache_key"),
                uid = s.text("uid"),
                env = s.text("env"),
                protocolFamily = s.text("protocol_family"),
                sessionId = s.text("session_id"),
                turnId = s.text("turn_id"),
                questionId = s.textOrNull("question_id"),
                requestId = s.textOrNull("request_id"),
                threadId = s.textOrNull("thread_id"),
                lifecycle = s.text("lifecycle"),
                terminalStatus = s.textOrNull("terminal_status"),
                terminalCode = s.textOrNull("terminal_code"),
                terminalMessage = s.textOrNull("terminal_message"),
                terminalReason = s.textOrNull("terminal_reason"),
                contextJson = s.textOrNull("context_json"),
                planSnapshotJson = s.textOrNull("plan_snapshot_json"),
                pendingServerRequestsJson = s.textOrNull("pending_server_requests_json"),
                likeStatus = s.long("like_status").toInt(),
                hasAuthoritativeLikeStatus = s.long("has_authoritative_like_status") != 0L,
                sortKey = s.long("sort_key"),
                payloadVersion = s.long("payload_version").toInt(),
            )
        }

    /**
     * Same shape as loadTurns, over the item table. Nullable columns are read with textOrNull to
     * match the bindTextOrNull calls on insert.
     */
    override suspend fun loadItems(cacheKey: String): List<RoomLandeMexItemCacheEntity> =
        query("SELECT * FROM code_native_item_cache WHERE cache_key = ? ORDER BY sort_key ASC", cacheKey) { s ->
            RoomLandeMexItemCacheEntity(
                cacheKey = s.text("cache_key"),
                uid = s.text("uid"),
                env = s.text("env"),
                protocolFamily = s.text("protocol_family"),
                sessionId = s.text("session_id"),
                turnId = s.text("turn_id"),
                stableId = s.text("stable_id"),
                itemId = s.textOrNull("item_id"),
                clientId = s.textOrNull("client_id"),
                cardId = s.textOrNull("card_id"),
                questionId = s.textOrNull("question_id"),
                requestId = s.textOrNull("request_id"),
                method = s.text("method"),
                type = s.textOrNull("type"),
                lifecycle = s.text("lifecycle"),
                renderPolicy = s.text("render_policy"),
                payloadJson = s.text("payload_json"),
                displayJson = s.textOrNull("display_json"),
                diagnosticsJson = s.textOrNull("diagnostics_json"),
                sortKey = s.long("sort_key"),
                payloadVersion = s.long("payload_version").toInt(),
            )
        }

    /**
     * Runs the base class's delete-then-upsert sequence in one transaction. If any step throws,
     * the earlier deletes roll back, so the previous snapshot stays instead of a half-written one.
     */
    override suspend fun upsertSnapshot(
        session: RoomLandeMexSessionCacheEntity,
        turns: List<RoomLandeMexTurnCacheEntity>,
        items: List<RoomLandeMexItemCacheEntity>,
    ) = performInTransactionSuspending(__db) { super.upsertSnapshot(session, turns, items) }

    /**
     * Deletes items, turns and the session row in one transaction, so a failure midway leaves no
     * orphaned turns or items.
     */
    override suspend fun deleteSession(cacheKey: String) =
        performInTransactionSuspending(__db) { super.deleteSession(cacheKey) }

    /**
     * Prepares the statement, binds the key as parameter 1 and steps it once. use closes the
     * statement even when step throws.
     */
    private suspend fun delete(sql: String, cacheKey: String) =
        performSuspending(__db, false, true) { connection: SQLiteConnection ->
            connection.prepare(sql).use { statement ->
                statement.bindText(1, cacheKey)
                statement.step()
            }
            // step returns a Boolean, so Unit is returned explicitly to keep the delete methods
            // typed as Unit.
            Unit
        }

    /**
     * Runs read-only and outside a transaction. It calls row once per result row and collects the
     * results in result order.
     */
    private suspend fun <T> query(sql: String, cacheKey: String, row: (Row) -> T): List<T> =
        performSuspending(__db, true, false) { connection: SQLiteConnection ->
            connection.prepare(sql).use { statement ->
                statement.bindText(1, cacheKey)
                val result = ArrayList<T>()
                // One Row wraps the statement for all rows and reads whichever row the last step
                // moved to. So row must only run after step returned true.
                val columns = Row(statement)
                // step returns false after the last row, which ends the loop. With no matching
                // rows, the list stays empty.
                while (statement.step()) result.add(row(columns))
                result
            }
        }

    /** Reads the current row's columns by name. */
    private class Row(private val statement: SQLiteStatement) {
        /**
         * Looks the column up by name on every call and throws if the result has no such column.
         */
        fun text(column: String): String = statement.getText(getColumnIndexOrThrow(statement, column))

        /**
         * Checks for NULL before reading, so a value that bindTextOrNull wrote as NULL comes back
         * as null.
         */
        fun textOrNull(column: String): String? {
            val index = getColumnIndexOrThrow(statement, column)
            return if (statement.isNull(index)) null else statement.getText(index)
        }

        /**
         * Reads INTEGER columns. Callers narrow the Int fields with toInt and turn the flag back
         * into a Boolean.
         */
        fun long(column: String): Long = statement.getLong(getColumnIndexOrThrow(statement, column))
    }

    companion object {
        /**
         * Returns an empty list because every column is bound as plain text or integer, so no type
         * converter is needed.
         */
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}

/**
 * Writes SQL NULL for a null value, which bindText cannot take.
 */
private fun SQLiteStatement.bindTextOrNull(index: Int, value: String?) {
    if (value == null) bindNull(index) else bindText(index, value)
}
