/*
 * Reads and writes an artifact cache in two SQLite tables through Room. The list table holds one
 * header per cache key, and the row table holds any number of rows per key, ordered by sort_key.
 * Inserts go through the two adapter objects, which map entity fields to statement parameters by
 * position. Reads map columns back to entities by name. Each method gets a connection only for the
 * length of its block, and clearCache and replaceList run the interface's default versions inside
 * one transaction, so their steps commit or fail together.
 */
package app.chat5

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Holds no mutable state of its own. Every method obtains a connection from db through
 * performSuspending or performInTransactionSuspending, and all cache keys are bound as parameters,
 * never joined into the SQL text.
 */
class ChatArtifactCacheDao(
    private val db: RoomDatabase
) : ArtifactDao {
    /**
     * Built once and reused for every insertList call. It supplies the SQL text and binds one
     * entity per execution.
     */
    private val listInsertAdapter = ListCacheInsertAdapter()
    /**
     * Reused by insertRows, which hands it the whole list in one call. The adapter prepares the
     * statement once and binds and steps it for each entity.
     */
    private val rowInsertAdapter = RowCacheInsertAdapter()

    /**
     * Because the adapter's SQL is INSERT OR REPLACE, a header that collides on a primary or
     * unique key replaces the stored row instead of raising a conflict error.
     */
    override suspend fun insertList(entity: ArtifactListCacheEntity) {
        // Writes pass false, true and reads pass true, false to performSuspending; keep the same pairing when
        // adding a query.
        performSuspending(db, false, true) { connection ->
            listInsertAdapter.insert(connection, entity)
        }
    }

    override suspend fun insertRows(entities: List<ArtifactRowCacheEntity>) {
        // Runs as one transaction, so if any entity fails to insert, no row from this call
        // remains. An empty list writes nothing.
        performSuspending(db, false, true) { connection ->
            rowInsertAdapter.insert(connection, entities)
        }
    }

    override suspend fun deleteListCache(cacheKey: String) {
        // Deletes from the list table only. A key with no stored header is not an error; the
        // statement simply affects nothing.
        performSuspending(db, false, true) { connection ->
            val _stmt = connection.prepare("DELETE FROM chat_v2_artifact_list_cache WHERE cache_key = ?")
            try {
                _stmt.bindText(1, cacheKey)
                // A DELETE yields no result rows, so a single step() runs it to completion.
                _stmt.step()
            } finally {
                // Closing in finally releases the prepared statement even when binding or stepping
                // throws.
                _stmt.close()
            }
        }
    }

    override suspend fun deleteRowCache(cacheKey: String) {
        // Removes every row stored under the key in one statement, whatever their count, and
        // touches only the row table.
        performSuspending(db, false, true) { connection ->
            val _stmt = connection.prepare("DELETE FROM chat_v2_artifact_row_cache WHERE cache_key = ?")
            try {
                _stmt.bindText(1, cacheKey)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    override suspend fun getList(cacheKey: String): ArtifactListCacheEntity? {
        // Read-only and without a transaction, per the argument pairing. Returns null when nothing
        // matches. If several rows matched, only the first one stepped to is mapped and the rest
        // are ignored.
        return performSuspending(db, true, false) { connection ->
            val _stmt = connection.prepare("SELECT * FROM chat_v2_artifact_list_cache WHERE cache_key = ?")
            try {
                _stmt.bindText(1, cacheKey)
                // Positions are resolved by name once, before stepping, because SELECT * fixes no
                // column order in this code. If a column is missing from the result,
                // getColumnIndexOrThrow throws instead of reading the wrong slot.
                val _columnIndexOfCacheKey = getColumnIndexOrThrow(_stmt, "cache_key")
                val _columnIndexOfUid = getColumnIndexOrThrow(_stmt, "uid")
                val _columnIndexOfEnv = getColumnIndexOrThrow(_stmt, "env")
                val _columnIndexOfChannelType = getColumnIndexOrThrow(_stmt, "channel_type")
                val _columnIndexOfSessionId = getColumnIndexOrThrow(_stmt, "session_id")
                val _columnIndexOfTotal = getColumnIndexOrThrow(_stmt, "total")
                val _columnIndexOfSchemaVersion = getColumnIndexOrThrow(_stmt, "schema_version")
                val _columnIndexOfUpdatedAt = getColumnIndexOrThrow(_stmt, "updated_at")
                val _columnIndexOfCreatedAt = getColumnIndexOrThrow(_stmt, "created_at")
                val _result: ArtifactListCacheEntity?
                if (_stmt.step()) {
                    val _tmpCacheKey: String
                    _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
                    val _tmpUid: String
                    _tmpUid = _stmt.getText(_columnIndexOfUid)
                    val _tmpEnv: String
                    _tmpEnv = _stmt.getText(_columnIndexOfEnv)
                    val _tmpChannelType: String
                    _tmpChannelType = _stmt.getText(_columnIndexOfChannelType)
                    val _tmpSessionId: String
                    _tmpSessionId = _stmt.getText(_columnIndexOfSessionId)
                    val _tmpTotal: Int
                    // SQLite returns integers as 64-bit values. toInt() narrows them, mirroring
                    // the toLong() widening in ListCacheInsertAdapter.bind, so an Int written
                    // there reads back unchanged.
                    _tmpTotal = _stmt.getLong(_columnIndexOfTotal).toInt()
                    val _tmpSchemaVersion: Int
                    _tmpSchemaVersion = _stmt.getLong(_columnIndexOfSchemaVersion).toInt()
                    val _tmpUpdatedAt: Long
                    _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
                    val _tmpCreatedAt: Long
                    _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
                    _result =
                        ArtifactListCacheEntity(
                            _tmpCacheKey,
                            _tmpUid,
                            _tmpEnv,
                            _tmpChannelType,
                            _tmpSessionId,
                            _tmpTotal,
                            _tmpSchemaVersion,
                            _tmpUpdatedAt,
                            _tmpCreatedAt,
                        )
                } else {
                    _result = null
                }
                _result
            } finally {
                // Closed in finally, so the statement is released on both the found and the
                // not-found path, and on exceptions.
                _stmt.close()
            }
        }
    }

    override suspend fun getRows(cacheKey: String): List<ArtifactRowCacheEntity> {
        // Returns every row for the key in ascending sort_key order. For example, stored keys 30,
        // 10 and 20 come back as 10, 20, 30. Rows with equal sort_key have no guaranteed relative
        // order. No match gives an empty list, not null.
        return performSuspending(db, true, false) { connection ->
            val _stmt =
                connection.prepare(
                    "\n        SELECT * FROM chat_v2_artifact_row_cache\n        WHERE cache_key = ?\n        ORDER BY sort_key ASC\n        ",
                )
            try {
                _stmt.bindText(1, cacheKey)
                // As in getList, column indices are looked up once here and reused for every row
                // in the loop, rather than per row.
                val _columnIndexOfCacheKey = getColumnIndexOrThrow(_stmt, "cache_key")
                val _columnIndexOfUid = getColumnIndexOrThrow(_stmt, "uid")
                val _columnIndexOfEnv = getColumnIndexOrThrow(_stmt, "env")
                val _columnIndexOfChannelType = getColumnIndexOrThrow(_stmt, "channel_type")
                val _columnIndexOfSessionId = getColumnIndexOrThrow(_stmt, "session_id")
                val _columnIndexOfRowId = getColumnIndexOrThrow(_stmt, "row_id")
                val _columnIndexOfArtifactId = getColumnIndexOrThrow(_stmt, "artifact_id")
                val _columnIndexOfQuestionId = getColumnIndexOrThrow(_stmt, "question_id")
                val _columnIndexOfRequestId = getColumnIndexOrThrow(_stmt, "request_id")
                val _columnIndexOfFileType = getColumnIndexOrThrow(_stmt, "file_type")
                val _columnIndexOfBusinessType = getColumnIndexOrThrow(_stmt, "business_type")
                val _columnIndexOfStatus = getColumnIndexOrThrow(_stmt, "status")
                val _columnIndexOfVersion = getColumnIndexOrThrow(_stmt, "version")
                val _columnIndexOfCreatedAtRemote = getColumnIndexOrThrow(_stmt, "created_at_remote")
                val _columnIndexOfSortKey = getColumnIndexOrThrow(_stmt, "sort_key")
                val _columnIndexOfPayloadJson = getColumnIndexOrThrow(_stmt, "payload_json")
                val _columnIndexOfPayloadHash = getColumnIndexOrThrow(_stmt, "payload_hash")
                val _columnIndexOfPayloadSizeBytes = getColumnIndexOrThrow(_stmt, "payload_size_bytes")
                val _columnIndexOfPayloadVersion = getColumnIndexOrThrow(_stmt, "payload_version")
                val _columnIndexOfUpdatedAt = getColumnIndexOrThrow(_stmt, "updated_at")
                val _result = mutableListOf<ArtifactRowCacheEntity>()
                // Each step() moves to the next row and returns false after the last one, which
                // ends the loop. An empty result skips the loop entirely.
                while (_stmt.step()) {
                    val _item: ArtifactRowCacheEntity
                    val _tmpCacheKey: String
                    _tmpCacheKey = _stmt.getText(_columnIndexOfCacheKey)
                    val _tmpUid: String
                    _tmpUid = _stmt.getText(_columnIndexOfUid)
                    val _tmpEnv: String
                    _tmpEnv = _stmt.getText(_columnIndexOfEnv)
                    val _tmpChannelType: String
                    _tmpChannelType = _stmt.getText(_columnIndexOfChannelType)
                    val _tmpSessionId: String
                    _tmpSessionId = _stmt.getText(_columnIndexOfSessionId)
                    val _tmpRowId: String
                    _tmpRowId = _stmt.getText(_columnIndexOfRowId)
                    val _tmpArtifactId: String
                    _tmpArtifactId = _stmt.getText(_columnIndexOfArtifactId)
                    val _tmpQuestionId: String
                    _tmpQuestionId = _stmt.getText(_columnIndexOfQuestionId)
                    val _tmpRequestId: String
                    _tmpRequestId = _stmt.getText(_columnIndexOfRequestId)
                    val _tmpFileType: String
                    _tmpFileType = _stmt.getText(_columnIndexOfFileType)
                    val _tmpBusinessType: String
                    _tmpBusinessType = _stmt.getText(_columnIndexOfBusinessType)
                    // Nullable integer columns are tested with isNull first, because getLong on a
                    // NULL column yields 0. Without the check, a missing status would read back as
                    // a real 0 instead of null.
                    val _tmpStatus: Int?
                    if (_stmt.isNull(_columnIndexOfStatus)) {
                        _tmpStatus = null
                    } else {
                        _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
                    }
                    val _tmpVersion: Int?
                    if (_stmt.isNull(_columnIndexOfVersion)) {
                        _tmpVersion = null
                    } else {
                        _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
                    }
                    val _tmpCreatedAtRemote: Long?
                    if (_stmt.isNull(_columnIndexOfCreatedAtRemote)) {
                        _tmpCreatedAtRemote = null
                    } else {
                        _tmpCreatedAtRemote = _stmt.getLong(_columnIndexOfCreatedAtRemote)
                    }
                    val _tmpSortKey: Long
                    _tmpSortKey = _stmt.getLong(_columnIndexOfSortKey)
                    val _tmpPayloadJson: String
                    _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
                    // The same NULL check keeps an absent hash as null rather than turning it into
                    // a text value.
                    val _tmpPayloadHash: String?
                    if (_stmt.isNull(_columnIndexOfPayloadHash)) {
                        _tmpPayloadHash = null
                    } else {
                        _tmpPayloadHash = _stmt.getText(_columnIndexOfPayloadHash)
                    }
                    val _tmpPayloadSizeBytes: Int
                    // Narrowed from 64-bit, matching the toLong() widening in
                    // RowCacheInsertAdapter.bind.
                    _tmpPayloadSizeBytes = _stmt.getLong(_columnIndexOfPayloadSizeBytes).toInt()
                    val _tmpPayloadVersion: Int
                    _tmpPayloadVersion = _stmt.getLong(_columnIndexOfPayloadVersion).toInt()
                    val _tmpUpdatedAt: Long
                    _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
                    _item =
                        ArtifactRowCacheEntity(
                            _tmpCacheKey,
                            _tmpUid,
                            _tmpEnv,
                            _tmpChannelType,
                            _tmpSessionId,
                            _tmpRowId,
                            _tmpArtifactId,
                            _tmpQuestionId,
                            _tmpRequestId,
                            _tmpFileType,
                            _tmpBusinessType,
                            _tmpStatus,
                            _tmpVersion,
                            _tmpCreatedAtRemote,
                            _tmpSortKey,
                            _tmpPayloadJson,
                            _tmpPayloadHash,
                            _tmpPayloadSizeBytes,
                            _tmpPayloadVersion,
                            _tmpUpdatedAt,
                        )
                    // Appended in cursor order, so the list keeps the ORDER BY sort_key sequence.
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    // Runs the base implementation inside a transaction.
    override suspend fun clearCache(cacheKey: String) {
        // The default implementation's calls run inside this single outer transaction. An
        // exception part way through rolls back whatever it had already changed, so the cache is
        // not left half cleared.
        performInTransactionSuspending(db) {
            super.clearCache(cacheKey)
        }
    }

    // Runs the base implementation inside a transaction.
    override suspend fun replaceList(
        list: ArtifactListCacheEntity,
        rows: List<ArtifactRowCacheEntity>,
    ) {
        // The header and rows are handled by the default implementation inside one transaction.
        // The whole replacement commits together or, on an exception, rolls back as a whole.
        performInTransactionSuspending(db) {
            super.replaceList(list, rows)
        }
    }

    /**
     * Supplies the list-table INSERT OR REPLACE statement and maps one header entity onto its nine
     * parameters.
     */
    private class ListCacheInsertAdapter : EntityInsertAdapter<ArtifactListCacheEntity>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `chat_v2_artifact_list_cache` (`cache_key`,`uid`,`env`,`channel_type`,`session_id`,`total`,`schema_version`,`updated_at`,`created_at`) VALUES (?,?,?,?,?,?,?,?,?)"

        override fun bind(
            statement: SQLiteStatement,
            entity: ArtifactListCacheEntity,
        ) {
            // Indices are 1-based and follow the column list in createQuery(). Adding or reordering a column
            // means renumbering here and in getList.
            statement.bindText(1, entity.cacheKey)
            statement.bindText(2, entity.uid)
            statement.bindText(3, entity.env)
            statement.bindText(4, entity.channelType)
            statement.bindText(5, entity.sessionId)
            // The Int fields total and schemaVersion are widened to Long because SQLite binds
            // integers as 64-bit. getList narrows them back with toInt().
            statement.bindLong(6, entity.total.toLong())
            statement.bindLong(7, entity.schemaVersion.toLong())
            // The timestamps are already Long and are bound unchanged.
            statement.bindLong(8, entity.updatedAt)
            statement.bindLong(9, entity.createdAt)
        }
    }

    /**
     * Supplies the row-table INSERT OR REPLACE statement. Its twenty placeholders follow the
     * column list, and bind fills them in that same order.
     */
    private class RowCacheInsertAdapter : EntityInsertAdapter<ArtifactRowCacheEntity>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `chat_v2_artifact_row_cache` (`cache_key`,`uid`,`env`,`channel_type`,`session_id`,`row_id`,`artifact_id`,`question_id`,`request_id`,`file_type`,`business_type`,`status`,`version`,`created_at_remote`,`sort_key`,`payload_json`,`payload_hash`,`payload_size_bytes`,`payload_version`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(
            statement: SQLiteStatement,
            entity: ArtifactRowCacheEntity,
        ) {
            // Parameter indices are 1-based and must stay aligned with the column list in
            // createQuery() and with the column names read in getRows.
            statement.bindText(1, entity.cacheKey)
            statement.bindText(2, entity.uid)
            statement.bindText(3, entity.env)
            statement.bindText(4, entity.channelType)
            statement.bindText(5, entity.sessionId)
            statement.bindText(6, entity.rowId)
            statement.bindText(7, entity.artifactId)
            statement.bindText(8, entity.questionId)
            statement.bindText(9, entity.requestId)
            statement.bindText(10, entity.fileType)
            statement.bindText(11, entity.businessType)
            // Each nullable field is read once into a local, then bound as SQL NULL when absent
            // and as a value otherwise. For example, status = null writes NULL at parameter 12,
            // while status = 3 writes 3. getRows then tells the two apart with isNull.
            val _tmpStatus = entity.status
            if (_tmpStatus == null) {
                statement.bindNull(12)
            } else {
                statement.bindLong(12, _tmpStatus.toLong())
            }
            val _tmpVersion = entity.version
            if (_tmpVersion == null) {
                statement.bindNull(13)
            } else {
                statement.bindLong(13, _tmpVersion.toLong())
            }
            val _tmpCreatedAtRemote = entity.createdAtRemote
            if (_tmpCreatedAtRemote == null) {
                statement.bindNull(14)
            } else {
                statement.bindLong(14, _tmpCreatedAtRemote)
            }
            // sortKey is non-null and always bound, so every stored row carries the value getRows
            // orders by.
            statement.bindLong(15, entity.sortKey)
            // The payload is stored as text exactly as given. Its size and version are bound
            // separately at 18 and 19 and are not computed here.
            statement.bindText(16, entity.payloadJson)
            val _tmpPayloadHash = entity.payloadHash
            if (_tmpPayloadHash == null) {
                statement.bindNull(17)
            } else {
                statement.bindText(17, _tmpPayloadHash)
            }
            // The Int fields are widened to Long for binding, and getRows narrows them back.
            statement.bindLong(18, entity.payloadSizeBytes.toLong())
            statement.bindLong(19, entity.payloadVersion.toLong())
            statement.bindLong(20, entity.updatedAt)
        }
    }

    companion object {
        /**
         * Returns an empty list because every field maps directly to a text or integer column, so
         * no type converter classes are needed.
         */
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
