/*
 * Reads and writes three cache tables (sessions, turns and nodes), all keyed by a cache key
 * string, through Room's SQLiteConnection API. Writes use one insert adapter per table, which
 * binds an entity's fields into a numbered INSERT OR REPLACE statement. Deletes remove every row
 * of one table that carries the given cache key. Reads select all rows for a key, find column
 * positions by name and map each row back into its entity, with turns and nodes sorted by
 * sort_key. Each operation borrows a connection through performSuspending, while saveSnapshot and
 * clearByCacheKey wrap the base class logic in one outer transaction.
 */
package app.chat5

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

/**
 * Implements the cache operations declared by ChatCacheBase against the given RoomDatabase. All
 * SQL here is hand-written, so a change to a table's columns must be mirrored in three places: the
 * adapter's query, its bind method and the matching row reader.
 */
internal class ChatCacheDao(
    private val database: RoomDatabase,
) : ChatCacheBase() {
    /**
     * One adapter per table is created with the DAO and reused by every upsert call. Each adapter
     * only supplies SQL text and binding logic, so it holds no per-call state.
     */
    private val sessionInserter = SessionCacheInserter()
    private val turnInserter = TurnCacheInserter()
    private val nodeInserter = NodeCacheInserter()

    // Runs the base implementation inside a single database transaction.
    override suspend fun saveSnapshot(
        session: RoomChatV2SessionCacheEntity,
        turns: List<RoomChatV2TurnCacheEntity>,
        nodes: List<RoomChatV2NodeCacheEntity>,
    ) {
        // Every database write made inside this block shares one transaction. If any step throws,
        // the transaction rolls back, so a snapshot is never left half-written, such as a session
        // row without its turns or nodes.
        performInTransactionSuspending(database) {
            super.saveSnapshot(session, turns, nodes)
        }
    }

    // Runs the base implementation inside a single database transaction.
    override suspend fun clearByCacheKey(cacheKey: String) {
        // The deletions made by the base implementation commit together or not at all, so a
        // partially cleared cache key is never committed.
        performInTransactionSuspending(database) {
            super.clearByCacheKey(cacheKey)
        }
    }

    /**
     * Maps a session entity onto the 13 columns of chat_v2_session_cache.
     */
    private class SessionCacheInserter : EntityInsertAdapter<RoomChatV2SessionCacheEntity>() {
        override fun createQuery(): String {
            // With INSERT OR REPLACE, a row that collides with an existing row on a primary or
            // unique key deletes the old row and inserts this one instead of failing. The new row
            // takes every column from the entity, so no field is merged with the old row.
            return "INSERT OR REPLACE INTO `chat_v2_session_cache` (`cache_key`,`uid`,`env`,`channel_type`,`session_id`,`version`,`title`,`has_more_history`,`history_cursor_json`,`reconnect_checkpoint_json`,`soft_intercept_json`,`updated_at`,`created_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"
        }

        /**
         * Placeholders are numbered from 1 and must follow the column list in createQuery exactly.
         * version is widened from Int to Long. hasMoreHistory is stored as 1 or 0, and
         * querySessionRow turns it back into a Boolean by testing for nonzero.
         */
        override fun bind(
            statement: SQLiteStatement,
            entity: RoomChatV2SessionCacheEntity,
        ) {
            statement.bindText(1, entity.cacheKey)
            statement.bindText(2, entity.uid)
            statement.bindText(3, entity.env)
            statement.bindText(4, entity.channelType)
            statement.bindText(5, entity.sessionId)
            statement.bindLong(6, entity.version.toLong())
            statement.bindText(7, entity.title)
            statement.bindLong(8, if (entity.hasMoreHistory) 1L else 0L)
            statement.bindText(9, entity.historyCursorJson)
            // Each nullable field is read once into a local, so the null check and the bind see
            // the same value. An absent value is bound as SQL NULL rather than empty text, and the
            // same pattern repeats for the other nullable fields.
            val reconnectCheckpointJson = entity.reconnectCheckpointJson
            if (reconnectCheckpointJson == null) {
                statement.bindNull(10)
            } else {
                statement.bindText(10, reconnectCheckpointJson)
            }
            val softInterceptJson = entity.softInterceptJson
            if (softInterceptJson == null) {
                statement.bindNull(11)
            } else {
                statement.bindText(11, softInterceptJson)
            }
            // Both timestamps are bound as raw Longs with no conversion and come back unchanged
            // through getLong.
            statement.bindLong(12, entity.updatedAt)
            statement.bindLong(13, entity.createdAt)
        }
    }

    /**
     * Maps a turn entity onto the 15 columns of chat_v2_turn_cache.
     */
    private class TurnCacheInserter : EntityInsertAdapter<RoomChatV2TurnCacheEntity>() {
        override fun createQuery(): String {
            // Same replace-on-conflict behaviour as the session insert: a colliding turn row is
            // overwritten as a whole from the entity.
            return "INSERT OR REPLACE INTO `chat_v2_turn_cache` (`cache_key`,`uid`,`env`,`channel_type`,`session_id`,`turn_id`,`question_id`,`request_id`,`lifecycle`,`terminal_state`,`error_message`,`like_status`,`has_authoritative_like_status`,`last_offset`,`sort_key`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        }

        /**
         * Binds 15 values in column order. likeStatus is widened from Int to Long, and
         * hasAuthoritativeLikeStatus is stored as 1 or 0.
         */
        override fun bind(
            statement: SQLiteStatement,
            entity: RoomChatV2TurnCacheEntity,
        ) {
            statement.bindText(1, entity.cacheKey)
            statement.bindText(2, entity.uid)
            statement.bindText(3, entity.env)
            statement.bindText(4, entity.channelType)
            statement.bindText(5, entity.sessionId)
            statement.bindText(6, entity.turnId)
            statement.bindText(7, entity.questionId)
            statement.bindText(8, entity.requestId)
            statement.bindText(9, entity.lifecycle)
            val terminalState = entity.terminalState
            if (terminalState == null) {
                statement.bindNull(10)
            } else {
                statement.bindText(10, terminalState)
            }
            val errorMessage = entity.errorMessage
            if (errorMessage == null) {
                statement.bindNull(11)
            } else {
                statement.bindText(11, errorMessage)
            }
            statement.bindLong(12, entity.likeStatus.toLong())
            statement.bindLong(13, if (entity.hasAuthoritativeLikeStatus) 1L else 0L)
            // lastOffset is a nullable Int written through bindLong. Binding NULL keeps "no
            // offset" distinct from an offset of 0, and queryTurnRows preserves that difference by
            // checking isNull before reading.
            val lastOffset = entity.lastOffset
            if (lastOffset == null) {
                statement.bindNull(14)
            } else {
                statement.bindLong(14, lastOffset.toLong())
            }
            // sort_key is the value loadTurns orders by, so it decides where this turn appears in
            // the loaded list.
            statement.bindLong(15, entity.sortKey)
        }
    }

    /**
     * Maps a node entity onto the 22 columns of chat_v2_node_cache.
     */
    private class NodeCacheInserter : EntityInsertAdapter<RoomChatV2NodeCacheEntity>() {
        override fun createQuery(): String {
            // A node row that collides with an existing row on a key is replaced in full by this
            // one.
            return "INSERT OR REPLACE INTO `chat_v2_node_cache` (`cache_key`,`uid`,`env`,`channel_type`,`session_id`,`turn_id`,`question_id`,`request_id`,`node_key`,`card_type`,`source`,`lifecycle`,`payload_json`,`raw_preview`,`artifact_key`,`first_offset`,`latest_offset`,`sort_key`,`payload_version`,`raw_hash`,`raw_size_bytes`,`raw_preview_truncated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        }

        /**
         * Binds 22 values in column order. Five fields are nullable: raw preview, artifact key,
         * both offsets and raw hash. Each is bound as NULL when absent.
         */
        override fun bind(
            statement: SQLiteStatement,
            entity: RoomChatV2NodeCacheEntity,
        ) {
            statement.bindText(1, entity.cacheKey)
            statement.bindText(2, entity.uid)
            statement.bindText(3, entity.env)
            statement.bindText(4, entity.channelType)
            statement.bindText(5, entity.sessionId)
            statement.bindText(6, entity.turnId)
            statement.bindText(7, entity.questionId)
            statement.bindText(8, entity.requestId)
            statement.bindText(9, entity.nodeKey)
            statement.bindText(10, entity.cardType)
            statement.bindText(11, entity.source)
            statement.bindText(12, entity.lifecycle)
            statement.bindText(13, entity.payloadJson)
            val rawPreview = entity.rawPreview
            if (rawPreview == null) {
                statement.bindNull(14)
            } else {
                statement.bindText(14, rawPreview)
            }
            val artifactKey = entity.artifactKey
            if (artifactKey == null) {
                statement.bindNull(15)
            } else {
                statement.bindText(15, artifactKey)
            }
            // firstOffset and latestOffset are handled independently, so a node can have one
            // offset set while the other is NULL.
            val firstOffset = entity.firstOffset
            if (firstOffset == null) {
                statement.bindNull(16)
            } else {
                statement.bindLong(16, firstOffset.toLong())
            }
            val latestOffset = entity.latestOffset
            if (latestOffset == null) {
                statement.bindNull(17)
            } else {
                statement.bindLong(17, latestOffset.toLong())
            }
            // sortKey orders nodes in loadNodes. payloadVersion and rawSizeBytes are widened from
            // Int to Long, and rawPreviewTruncated is stored as 1 or 0.
            statement.bindLong(18, entity.sortKey)
            statement.bindLong(19, entity.payloadVersion.toLong())
            val rawHash = entity.rawHash
            if (rawHash == null) {
                statement.bindNull(20)
            } else {
                statement.bindText(20, rawHash)
            }
            statement.bindLong(21, entity.rawSizeBytes.toLong())
            statement.bindLong(22, if (entity.rawPreviewTruncated) 1L else 0L)
        }
    }

    /**
     * The helpers below are stateless. Each takes its SQL and the connection lent by
     * performSuspending, so it runs inside whatever transaction that call opened.
     */
    companion object {
        /**
         * Prepares the query and binds the cache key to its single placeholder. It then finds each
         * column's position by name, which works with SELECT * whatever the table's column order,
         * and throws if a column is missing. It steps once and returns the entity for the first
         * row, or null when nothing matches.
         */
        private fun querySessionRow(
            sql: String,
            cacheKey: String,
            connection: SQLiteConnection,
        ): RoomChatV2SessionCacheEntity? {
            val statement = connection.prepare(sql)
            try {
                statement.bindText(1, cacheKey)
                val columnIndex = getColumnIndexOrThrow(statement, "cache_key")
                val columnIndex2 = getColumnIndexOrThrow(statement, "uid")
                val columnIndex3 = getColumnIndexOrThrow(statement, "env")
                val columnIndex4 = getColumnIndexOrThrow(statement, "channel_type")
                val columnIndex5 = getColumnIndexOrThrow(statement, "session_id")
                val columnIndex6 = getColumnIndexOrThrow(statement, "version")
                val columnIndex7 = getColumnIndexOrThrow(statement, "title")
                val columnIndex8 = getColumnIndexOrThrow(statement, "has_more_history")
                val columnIndex9 = getColumnIndexOrThrow(statement, "history_cursor_json")
                val columnIndex10 = getColumnIndexOrThrow(statement, "reconnect_checkpoint_json")
                val columnIndex11 = getColumnIndexOrThrow(statement, "soft_intercept_json")
                val columnIndex12 = getColumnIndexOrThrow(statement, "updated_at")
                val columnIndex13 = getColumnIndexOrThrow(statement, "created_at")
                // step returns true only when a row is available. Only the first row is read, so
                // any further matching rows are ignored.
                return if (statement.step()) {
                    // version is narrowed from Long with toInt, which round-trips any value
                    // originally written from an Int. For has_more_history, 1 gives true and 0
                    // gives false, and any other nonzero value would also give true.
                    RoomChatV2SessionCacheEntity(
                        cacheKey = statement.getText(columnIndex),
                        uid = statement.getText(columnIndex2),
                        env = statement.getText(columnIndex3),
                        channelType = statement.getText(columnIndex4),
                        sessionId = statement.getText(columnIndex5),
                        version = statement.getLong(columnIndex6).toInt(),
                        title = statement.getText(columnIndex7),
                        hasMoreHistory = statement.getLong(columnIndex8).toInt() != 0,
                        historyCursorJson = statement.getText(columnIndex9),
                        reconnectCheckpointJson = if (statement.isNull(columnIndex10)) {
                            // A NULL column becomes null, so a session saved without a checkpoint
                            // loads back without one rather than with empty text.
                            null
                        } else {
                            statement.getText(
                                columnIndex10
                            )
                        },
                        softInterceptJson = if (statement.isNull(columnIndex11)) {
                            null
                        } else {
                            statement.getText(
                                columnIndex11
                            )
                        },
                        updatedAt = statement.getLong(columnIndex12),
                        createdAt = statement.getLong(columnIndex13),
                    )
                } else {
                    // A null result means no session row exists for this key, for example one that
                    // was never saved or that deleteSession has removed.
                    null
                }
            } finally {
                // Closing in finally releases the native statement even when binding or a column
                // lookup throws.
                statement.close()
            }
        }

        /**
         * A single step runs the DELETE. Matching no rows is not an error, so deleting an unknown
         * key does nothing.
         */
        private fun deleteSessionRow(
            sql: String,
            cacheKey: String,
            connection: SQLiteConnection,
        ) {
            val statement = connection.prepare(sql)
            try {
                statement.bindText(1, cacheKey)
                statement.step()
            } finally {
                statement.close()
            }
        }

        /**
         * Works like querySessionRow but steps until the cursor is exhausted, building one entity
         * per row. It returns an empty list when the key has no turns, and keeps the row order
         * produced by the SQL.
         */
        private fun queryTurnRows(
            sql: String,
            cacheKey: String,
            connection: SQLiteConnection,
        ): List<RoomChatV2TurnCacheEntity> {
            val statement = connection.prepare(sql)
            try {
                statement.bindText(1, cacheKey)
                val columnIndex = getColumnIndexOrThrow(statement, "cache_key")
                val columnIndex2 = getColumnIndexOrThrow(statement, "uid")
                val columnIndex3 = getColumnIndexOrThrow(statement, "env")
                val columnIndex4 = getColumnIndexOrThrow(statement, "channel_type")
                val columnIndex5 = getColumnIndexOrThrow(statement, "session_id")
                val columnIndex6 = getColumnIndexOrThrow(statement, "turn_id")
                val columnIndex7 = getColumnIndexOrThrow(statement, "question_id")
                val columnIndex8 = getColumnIndexOrThrow(statement, "request_id")
                val columnIndex9 = getColumnIndexOrThrow(statement, "lifecycle")
                val columnIndex10 = getColumnIndexOrThrow(statement, "terminal_state")
                val columnIndex11 = getColumnIndexOrThrow(statement, "error_message")
                val columnIndex12 = getColumnIndexOrThrow(statement, "like_status")
                val columnIndex13 = getColumnIndexOrThrow(statement, "has_authoritative_like_status")
                val columnIndex14 = getColumnIndexOrThrow(statement, "last_offset")
                val columnIndex15 = getColumnIndexOrThrow(statement, "sort_key")
                // A fresh list is built on each call. For example, rows with sort_key 5, 1 and 3
                // arrive and are returned as 1, 3, 5 because loadTurns sorts ascending.
                val destination = ArrayList<RoomChatV2TurnCacheEntity>()
                while (statement.step()) {
                    // A NULL last_offset gives null while a stored 0 gives 0. For
                    // has_authoritative_like_status, 1 reads as true and 0 as false.
                    destination.add(
                        RoomChatV2TurnCacheEntity(
                            cacheKey = statement.getText(columnIndex),
                            uid = statement.getText(columnIndex2),
                            env = statement.getText(columnIndex3),
                            channelType = statement.getText(columnIndex4),
                            sessionId = statement.getText(columnIndex5),
                            turnId = statement.getText(columnIndex6),
                            questionId = statement.getText(columnIndex7),
                            requestId = statement.getText(columnIndex8),
                            lifecycle = statement.getText(columnIndex9),
                            terminalState = if (statement.isNull(columnIndex10)) {
                                null
                            } else {
                                statement.getText(
                                    columnIndex10
                                )
                            },
                            errorMessage = if (statement.isNull(columnIndex11)) {
                                null
                            } else {
                                statement.getText(
                                    columnIndex11
                                )
                            },
                            likeStatus = statement.getLong(columnIndex12).toInt(),
                            hasAuthoritativeLikeStatus = statement.getLong(columnIndex13)
                                .toInt() != 0,
                            lastOffset = if (statement.isNull(columnIndex14)) {
                                null
                            } else {
                                statement.getLong(
                                    columnIndex14
                                ).toInt()
                            },
                            sortKey = statement.getLong(columnIndex15),
                        ),
                    )
                }
                // The list belongs to the caller; nothing in this DAO keeps a reference to it.
                return destination
            } finally {
                statement.close()
            }
        }

        /**
         * One statement removes every turn row carrying the cache key. It is a no-op when none
         * exist.
         */
        private fun deleteTurnRow(
            sql: String,
            cacheKey: String,
            connection: SQLiteConnection,
        ) {
            val statement = connection.prepare(sql)
            try {
                statement.bindText(1, cacheKey)
                statement.step()
            } finally {
                statement.close()
            }
        }

        /**
         * Same pattern as queryTurnRows for the 22 node columns. It returns an empty list when the
         * key has no nodes.
         */
        private fun queryNodeRows(
            sql: String,
            cacheKey: String,
            connection: SQLiteConnection,
        ): List<RoomChatV2NodeCacheEntity> {
            val statement = connection.prepare(sql)
            try {
                statement.bindText(1, cacheKey)
                val columnIndex = getColumnIndexOrThrow(statement, "cache_key")
                val columnIndex2 = getColumnIndexOrThrow(statement, "uid")
                val columnIndex3 = getColumnIndexOrThrow(statement, "env")
                val columnIndex4 = getColumnIndexOrThrow(statement, "channel_type")
                val columnIndex5 = getColumnIndexOrThrow(statement, "session_id")
                val columnIndex6 = getColumnIndexOrThrow(statement, "turn_id")
                val columnIndex7 = getColumnIndexOrThrow(statement, "question_id")
                val columnIndex8 = getColumnIndexOrThrow(statement, "request_id")
                val columnIndex9 = getColumnIndexOrThrow(statement, "node_key")
                val columnIndex10 = getColumnIndexOrThrow(statement, "card_type")
                val columnIndex11 = getColumnIndexOrThrow(statement, "source")
                val columnIndex12 = getColumnIndexOrThrow(statement, "lifecycle")
                val columnIndex13 = getColumnIndexOrThrow(statement, "payload_json")
                val columnIndex14 = getColumnIndexOrThrow(statement, "raw_preview")
                val columnIndex15 = getColumnIndexOrThrow(statement, "artifact_key")
                val columnIndex16 = getColumnIndexOrThrow(statement, "first_offset")
                val columnIndex17 = getColumnIndexOrThrow(statement, "latest_offset")
                val columnIndex18 = getColumnIndexOrThrow(statement, "sort_key")
                val columnIndex19 = getColumnIndexOrThrow(statement, "payload_version")
                val columnIndex20 = getColumnIndexOrThrow(statement, "raw_hash")
                val columnIndex21 = getColumnIndexOrThrow(statement, "raw_size_bytes")
                val columnIndex22 = getColumnIndexOrThrow(statement, "raw_preview_truncated")
                val destination = ArrayList<RoomChatV2NodeCacheEntity>()
                while (statement.step()) {
                    // Each nullable column is checked with isNull first, so NULL offsets,
                    // previews, artifact keys and hashes come back as null rather than 0 or empty
                    // text. Every non-null Int field is narrowed from Long with toInt.
                    destination.add(
                        RoomChatV2NodeCacheEntity(
                            cacheKey = statement.getText(columnIndex),
                            uid = statement.getText(columnIndex2),
                            env = statement.getText(columnIndex3),
                            channelType = statement.getText(columnIndex4),
                            sessionId = statement.getText(columnIndex5),
                            turnId = statement.getText(columnIndex6),
                            questionId = statement.getText(columnIndex7),
                            requestId = statement.getText(columnIndex8),
                            nodeKey = statement.getText(columnIndex9),
                            cardType = statement.getText(columnIndex10),
                            source = statement.getText(columnIndex11),
                            lifecycle = statement.getText(columnIndex12),
                            payloadJson = statement.getText(columnIndex13),
                            rawPreview = if (statement.isNull(columnIndex14)) {
                                null
                            } else {
                                statement.getText(
                                    columnIndex14
                                )
                            },
                            artifactKey = if (statement.isNull(columnIndex15)) {
                                null
                            } else {
                                statement.getText(
                                    columnIndex15
                                )
                            },
                            firstOffset = if (statement.isNull(columnIndex16)) {
                                null
                            } else {
                                statement.getLong(
                                    columnIndex16
                                ).toInt()
                            },
                            latestOffset = if (statement.isNull(columnIndex17)) {
                                null
                            } else {
                                statement.getLong(
                                    columnIndex17
                                ).toInt()
                            },
                            sortKey = statement.getLong(columnIndex18),
                            payloadVersion = statement.getLong(columnIndex19).toInt(),
                            rawHash = if (statement.isNull(columnIndex20)) {
                                null
                            } else {
                                statement.getText(
                                    columnIndex20
                                )
                            },
                            rawSizeBytes = statement.getLong(columnIndex21).toInt(),
                            rawPreviewTruncated = statement.getLong(columnIndex22).toInt() != 0,
                        ),
                    )
                }
                // Rows appear in the order set by the SQL, which is ascending sort_key for
                // loadNodes.
                return destination
            } finally {
                // The statement is closed whether mapping succeeds or throws.
                statement.close()
            }
        }

        /**
         * Removes every node row with the cache key in one statement. Matching nothing is not an
         * error.
         */
        private fun deleteNodeRow(
            sql: String,
            cacheKey: String,
            connection: SQLiteConnection,
        ) {
            val statement = connection.prepare(sql)
            try {
                statement.bindText(1, cacheKey)
                statement.step()
            } finally {
                statement.close()
            }
        }

        /**
         * Returns the standard library's empty list, typed as List<Any>.
         */
        fun emptyList(): List<Any> {
            // The call must be qualified. An unqualified emptyList() here would resolve to this
            // member function and call itself endlessly.
            return kotlin.collections.emptyList()
        }
    }

    /**
     * The flags ask for a writable connection (not read-only) with a transaction. When called
     * inside saveSnapshot's outer transaction, the work runs nested within it and commits with it.
     */
    override suspend fun upsertSession(session: RoomChatV2SessionCacheEntity) {
        performSuspending(database, false, true) { connection ->
            sessionInserter.insert(connection, session)
        }
    }

    /**
     * Deletes the session row for the key in its own write transaction. Turn and node rows with
     * the same key are untouched unless deleteTurns and deleteNodes are also called.
     */
    override suspend fun deleteSession(cacheKey: String) {
        performSuspending(database, false, true) { connection ->
            deleteSessionRow(
                "DELETE FROM chat_v2_session_cache WHERE cache_key = ?",
                cacheKey,
                connection,
            )
        }
    }

    /**
     * The whole list is written in one transaction, so if one row fails, none of the list is kept.
     * An empty list writes no rows.
     */
    override suspend fun upsertTurns(turns: List<RoomChatV2TurnCacheEntity>) {
        performSuspending(database, false, true) { connection ->
            turnInserter.insert(connection, turns)
        }
    }

    /**
     * Removes all turns for the key in a write transaction. Node rows for the same key remain.
     */
    override suspend fun deleteTurns(cacheKey: String) {
        performSuspending(database, false, true) { connection ->
            deleteTurnRow(
                "DELETE FROM chat_v2_turn_cache WHERE cache_key = ?",
                cacheKey,
                connection,
            )
        }
    }

    /**
     * Same all-or-nothing behaviour as upsertTurns, applied to nodes.
     */
    override suspend fun upsertNodes(nodes: List<RoomChatV2NodeCacheEntity>) {
        performSuspending(database, false, true) { connection ->
            nodeInserter.insert(connection, nodes)
        }
    }

    /**
     * Removes all nodes for the key in a write transaction.
     */
    override suspend fun deleteNodes(cacheKey: String) {
        performSuspending(database, false, true) { connection ->
            deleteNodeRow(
                "DELETE FROM chat_v2_node_cache WHERE cache_key = ?",
                cacheKey,
                connection,
            )
        }
    }

    /**
     * Opens a read-only connection with no transaction, since a single SELECT needs none. It
     * returns null when no session is cached for the key.
     */
    override suspend fun loadSession(cacheKey: String): RoomChatV2SessionCacheEntity? {
        return performSuspending(database, true, false) { connection ->
            querySessionRow(
                "SELECT * FROM chat_v2_session_cache WHERE cache_key = ?",
                cacheKey,
                connection,
            )
        }
    }

    /**
     * Rows come back in ascending sort_key. Turns that share a sort_key have no defined order
     * among themselves. The leading newline and indentation in the SQL are ignored by SQLite.
     */
    override suspend fun loadTurns(cacheKey: String): List<RoomChatV2TurnCacheEntity> {
        return performSuspending(database, true, false) { connection ->
            queryTurnRows(
                "\n        SELECT * FROM chat_v2_turn_cache\n        WHERE cache_key = ?\n        ORDER BY sort_key ASC\n        ",
                cacheKey,
                connection,
            )
        }
    }

    /**
     * Read-only load of every node for the key, ordered the same way as loadTurns. Ties on
     * sort_key have no defined order.
     */
    override suspend fun loadNodes(cacheKey: String): List<RoomChatV2NodeCacheEntity> {
        return performSuspending(database, true, false) { connection ->
            queryNodeRows(
                "\n        SELECT * FROM chat_v2_node_cache\n        WHERE cache_key = ?\n        ORDER BY sort_key ASC\n        ",
                cacheKey,
                connection,
            )
        }
    }
}
