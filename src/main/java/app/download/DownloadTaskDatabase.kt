package app.download

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.artifact.download.ChecksumState
import app.artifact.download.ErrorCode
import app.artifact.download.TaskStatus
import java.util.UUID

class DownloadTaskDatabase(context: Context) :
    SQLiteOpenHelper(context.applicationContext, "altavik_download_tasks.db", null, 2) {

    /**
     * Runs only for a fresh database, so the table is created with fallback_saved_dir already
     * present and onUpgrade never needs to add it here.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE download_tasks (
                id TEXT PRIMARY KEY NOT NULL,
                ok_download_id INTEGER NOT NULL,
                url TEXT NOT NULL,
                saved_dir TEXT NOT NULL,
                file_name TEXT NOT NULL,
                fallback_saved_dir TEXT,
                headers TEXT NOT NULL,
                headers_hash TEXT NOT NULL,
                support_repeat INTEGER NOT NULL,
                expected_md5 TEXT,
                expected_bytes INTEGER,
                biz_tag TEXT,
                notification_title TEXT,
                status TEXT NOT NULL,
                progress INTEGER NOT NULL,
                downloaded_bytes INTEGER NOT NULL,
                total_bytes INTEGER NOT NULL,
                checksum_state TEXT NOT NULL,
                error_code TEXT,
                error_message TEXT,
                created_at_ms INTEGER NOT NULL,
                updated_at_ms INTEGER NOT NULL
            )
            """.trimIndent()
        )
        // Matches the four equality columns that findByIdentity filters on.
        db.execSQL("CREATE INDEX idx_download_task_identity ON download_tasks(url, saved_dir, file_name, headers_hash)")
        db.execSQL("CREATE INDEX idx_download_task_status ON download_tasks(status)")
        db.execSQL("CREATE INDEX idx_download_task_biz_tag ON download_tasks(biz_tag)")
    }

    /**
     * Each schema step is guarded by the old version, so a database opened at version 1 gets only
     * the missing column added and its existing rows keep fallback_saved_dir as NULL.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE download_tasks ADD COLUMN fallback_saved_dir TEXT")
        }
    }

    /**
     * CONFLICT_REPLACE makes this an upsert on the id primary key: a row with the same id is
     * deleted and the new values take its place.
     */
    @Synchronized
    fun insertTask(entity: DownloadTaskEntity) {
        writableDatabase.insertWithOnConflict(
            "download_tasks",
            null,
            entity.toContentValues(),
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Rewrites every column of the row whose id matches; if no row has that id, nothing is written
     * and no error is raised.
     */
    @Synchronized
    fun updateTask(entity: DownloadTaskEntity) {
        writableDatabase.update(
            "download_tasks",
            entity.toContentValues(),
            "id=?",
            arrayOf(entity.id)
        )
    }

    /**
     * Returns null without writing when the id is unknown; otherwise marks the task RUNNING,
     * clears any earlier error and returns the stored copy.
     */
    @Synchronized
    fun updateProgress(
        id: String,
        downloadedBytes: Long,
        totalBytes: Long,
        updatedAtMs: Long
    ): DownloadTaskEntity? {
        val current = findById(id) ?: return null
        // Integer percentage clamped to 0..100, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25; an
        // unknown or zero total yields 0 instead of dividing by zero.
        val progress = if (totalBytes > 0) {
            ((downloadedBytes * 100L) / totalBytes).coerceIn(0, 100).toInt()
        } else {
            0
        }
        val updated = current.copy(
            status = TaskStatus.RUNNING,
            progress = progress,
            downloadedBytes = downloadedBytes,
            totalBytes = totalBytes,
            errorCode = null,
            errorMessage = null,
            updatedAtMs = updatedAtMs
        )
        // Calling updateTask and findById from inside this method is fine because @Synchronized
        // locks are reentrant on the same instance.
        updateTask(updated)
        return updated
    }

    /**
     * Replaces errorCode and errorMessage outright, so omitting them clears any earlier error,
     * while a null checksumState keeps the stored one.
     */
    @Synchronized
    fun updateStatus(
        id: String,
        status: TaskStatus,
        checksumState: ChecksumState? = null,
        errorCode: ErrorCode? = null,
        errorMessage: String? = null,
        updatedAtMs: Long
    ): DownloadTaskEntity? {
        val current = findById(id) ?: return null
        val updated = current.copy(
            status = status,
            checksumState = checksumState ?: current.checksumState,
            errorCode = errorCode,
            errorMessage = errorMessage,
            updatedAtMs = updatedAtMs
        )
        updateTask(updated)
        return updated
    }

    /**
     * The id is the primary key, so at most one row can match.
     */
    @Synchronized
    fun findById(id: String): DownloadTaskEntity? {
        readableDatabase.query(
            "download_tasks",
            null,
            "id=?",
            arrayOf(id),
            null,
            null,
            null
        ).use { cursor ->
            return if (cursor.moveToFirst()) cursor.toTask() else null
        }
    }

    /**
     * Finds the newest task, by updated_at_ms, with the same url, directory, file name and header
     * hash, ignoring rows whose status is the string REMOVED.
     */
    @Synchronized
    fun findByIdentity(
        url: String,
        savedDir: String,
        fileName: String,
        headersHash: String
    ): DownloadTaskEntity? {
        readableDatabase.query(
            "download_tasks",
            null,
            "url=? AND saved_dir=? AND file_name=? AND headers_hash=? AND status != ?",
            arrayOf(url, savedDir, fileName, headersHash, "REMOVED"),
            null,
            null,
            "updated_at_ms DESC",
            "1"
        ).use { cursor ->
            return if (cursor.moveToFirst()) cursor.toTask() else null
        }
    }

    /**
     * A null bizTag means any tag and an empty status set means any status; with both absent every
     * row is returned, newest first.
     */
    @Synchronized
    fun queryTasks(
        bizTag: String?,
        statuses: Set<TaskStatus>
    ): List<DownloadTaskEntity> {
        val selections = mutableListOf<String>()
        val args = mutableListOf<String>()
        if (bizTag != null) {
            selections.add("biz_tag=?")
            args.add(bizTag)
        }
        if (statuses.isNotEmpty()) {
            // One placeholder per status, e.g. {ENQUEUED, RUNNING} gives "status IN (?,?)" with
            // the enum names as the bound arguments.
            selections.add("status IN (" + statuses.joinToString(",") { "?" } + ")")
            args.addAll(statuses.map { it.name })
        }
        // A null where clause makes the query match every row; args is then empty, matching the
        // placeholder count.
        val where = if (selections.isEmpty()) null else selections.joinToString(" AND ")
        readableDatabase.query(
            "download_tasks",
            null,
            where,
            args.toTypedArray(),
            null,
            null,
            "updated_at_ms DESC"
        ).use { cursor ->
            return buildList {
                // moveToNext starts before the first row, so this loop visits each row once,
                // starting from the first.
                while (cursor.moveToNext()) {
                    add(cursor.toTask())
                }
            }
        }
    }

    /**
     * Tasks still waiting or downloading, across all biz tags.
     */
    @Synchronized
    fun findActive(): List<DownloadTaskEntity> {
        return queryTasks(
            bizTag = null,
            statuses = setOf(TaskStatus.ENQUEUED, TaskStatus.RUNNING)
        )
    }

    /**
     * Maps one cursor row back to an entity; getColumnIndexOrThrow throws if a column is absent,
     * and valueOf throws if a stored status, checksum state or error code name is not a known enum
     * constant.
     */
    fun Cursor.toTask(): DownloadTaskEntity {
        return DownloadTaskEntity(
            id = getString(getColumnIndexOrThrow("id")),
            okDownloadId = getInt(getColumnIndexOrThrow("ok_download_id")),
            url = getString(getColumnIndexOrThrow("url")),
            savedDir = getString(getColumnIndexOrThrow("saved_dir")),
            fileName = getString(getColumnIndexOrThrow("file_name")),
            fallbackSavedDir = getStringOrNull("fallback_saved_dir"),
            headers = HeaderCodec.parseHeaders(getString(getColumnIndexOrThrow("headers"))),
            headersHash = getString(getColumnIndexOrThrow("headers_hash")),
            supportRepeatDownload = getInt(getColumnIndexOrThrow("support_repeat")) == 1,
            expectedMd5 = getStringOrNull("expected_md5"),
            expectedBytes = getLongOrNull("expected_bytes"),
            bizTag = getStringOrNull("biz_tag"),
            notificationTitle = getStringOrNull("notification_title"),
            status = TaskStatus.valueOf(getString(getColumnIndexOrThrow("status"))),
            progress = getInt(getColumnIndexOrThrow("progress")),
            downloadedBytes = getLong(getColumnIndexOrThrow("downloaded_bytes")),
            totalBytes = getLong(getColumnIndexOrThrow("total_bytes")),
            checksumState = ChecksumState.valueOf(getString(getColumnIndexOrThrow("checksum_state"))),
            errorCode = getStringOrNull("error_code")?.let { ErrorCode.valueOf(it) },
            errorMessage = getStringOrNull("error_message"),
            createdAtMs = getLong(getColumnIndexOrThrow("created_at_ms")),
            updatedAtMs = getLong(getColumnIndexOrThrow("updated_at_ms"))
        )
    }

    /**
     * Needed because getLong on a NULL column would not report the null, so expected_bytes could
     * not round-trip as absent.
     */
    fun Cursor.getLongOrNull(columnName: String): Long? {
        val index = getColumnIndexOrThrow(columnName)
        return if (isNull(index)) null else getLong(index)
    }

    fun Cursor.getStringOrNull(columnName: String): String? {
        val index = getColumnIndexOrThrow(columnName)
        return if (isNull(index)) null else getString(index)
    }

    /**
     * Inverse of toTask: enums are stored by name, the boolean as 1 or 0, and headers through
     * HeaderCodec so they fit in one TEXT column.
     */
    fun DownloadTaskEntity.toContentValues(): ContentValues {
        return ContentValues().apply {
            put("id", id)
            put("ok_download_id", okDownloadId)
            put("url", url)
            put("saved_dir", savedDir)
            put("file_name", fileName)
            put("fallback_saved_dir", fallbackSavedDir)
            put("headers", HeaderCodec.formatHeaders(headers))
            put("headers_hash", headersHash)
            put("support_repeat", if (supportRepeatDownload) 1 else 0)
            put("expected_md5", expectedMd5)
            put("expected_bytes", expectedBytes)
            put("biz_tag", bizTag)
            put("notification_title", notificationTitle)
            put("status", status.name)
            put("progress", progress)
            put("downloaded_bytes", downloadedBytes)
            put("total_bytes", totalBytes)
            put("checksum_state", checksumState.name)
            put("error_code", errorCode?.name)
            put("error_message", errorMessage)
            put("created_at_ms", createdAtMs)
            put("updated_at_ms", updatedAtMs)
        }
    }

    // Headers are stored one "key=value" per line; '\', newline and '=' are escaped as \\, \n and \e.
    companion object HeaderCodec {
        /**
         * An empty map formats to an empty string, which parseHeaders turns back into an empty
         * map.
         */
        fun formatHeaders(headers: Map<String, String>): String {
            return headers.entries.joinToString(separator = "\n") { (key, value) ->
                "${key.escapeValue()}=${value.escapeValue()}"
            }
        }

        /**
         * Splits on line breaks and cuts each line at its first raw '=', which is always the
         * separator because any '=' inside a key or value was written as \e.
         */
        fun parseHeaders(raw: String): Map<String, String> {
            if (raw.isBlank()) return emptyMap()
            return raw.lineSequence()
                .mapNotNull { line ->
                    val index = line.indexOf('=')
                    // Lines with no '=' or with '=' as the first character, meaning an empty key,
                    // are skipped; a repeated key keeps its last value in toMap.
                    if (index <= 0) return@mapNotNull null
                    line.substring(0, index).unescapeValue() to line.substring(index + 1).unescapeValue()
                }
                .toMap()
        }

        fun String.escapeValue(): String {
            // Backslashes are doubled first so the backslashes introduced by the next two
            // replacements are not escaped again; e.g. a=b\c becomes a\eb\\c.
            return replace("\\", "\\\\")
                .replace("\n", "\\n")
                .replace("=", "\\e")
        }

        /**
         * A random UUID string used as a task id.
         */
        fun newTaskId(): String {
            return UUID.randomUUID().toString()
        }

        /**
         * Reads the text left to right and decodes each backslash pair in one step, so a doubled
         * backslash cannot start a second escape.
         */
        fun String.unescapeValue(): String {
            val builder = StringBuilder(length)
            var index = 0
            while (index < length) {
                val char = this[index]
                // A backslash followed by any other character yields that character, and a lone
                // backslash at the very end is copied unchanged; e.g. a\eb\\c decodes to a=b\c.
                if (char == '\\' && index + 1 < length) {
                    val next = this[index + 1]
                    when (next) {
                        'n' -> builder.append('\n')
                        'e' -> builder.append('=')
                        '\\' -> builder.append('\\')
                        else -> builder.append(next)
                    }
                    // Skips both the backslash and the escaped character.
                    index += 2
                } else {
                    builder.append(char)
                    index += 1
                }
            }
            return builder.toString()
        }
    }

}
