/*
 * Stores upload tasks as rows of one SQLite table and moves them through their statuses, with
 * every lookup limited to the given owner_uid. A caller builds a WAITING entity with createTask
 * and stores it with insert. Progress, status, requeue and remove updates each load the current
 * row with findTask, check the move with UploadStateMachine, copy the entity with new fields and
 * write the whole row back through update2. toContentValues flattens an entity into columns and
 * readTask rebuilds it; enums are stored by name and the trace map as escaped key=value lines. The
 * public methods are synchronized on this helper, so two read-check-write sequences on one
 * instance do not interleave.
 */
package app.upload

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.util.UUID
import kotlin.math.abs
import upload2.ErrorCode
import upload2.PageSource
import upload2.UploadResourceType
import upload2.StorageBucket
import upload2.UploadAnalysisFileView
import upload2.UploadStateMachine
import upload2.UploadStatus
import upload2.UploadTaskFilter
import upload2.UploadedFileView
import upload2.UploadRequest

/**
 * The helper opens example_upload_tasks.db at schema version 5 through the application context, so
 * holding it does not keep a shorter-lived context alive.
 */
class UploadTaskDatabase(
    context: Context,
) : SQLiteOpenHelper(context.applicationContext, "example_upload_tasks.db", null, 5) {
    /**
     * CONFLICT_REPLACE means a second insert with the same id replaces the earlier row instead of
     * failing.
     */
    @Synchronized
    fun insert(entity: UploadTaskEntity) {
        writableDatabase.insertWithOnConflict(
            "upload_tasks",
            null,
            entity.toContentValues(),
            SQLiteDatabase.CONFLICT_REPLACE,
        )
    }

    /**
     * Builds a WAITING entity without writing it; the caller must pass it to insert. fileId starts
     * empty, progress and uploadedBytes start at zero, and totalBytes starts at the declared
     * fileSize until progress reports replace it.
     */
    fun createTask(request: UploadRequest, nowMs: Long, ownerUid: String): UploadTaskEntity {
        return UploadTaskEntity(
            id = newTaskId(),
            requestId = newRequestId(),
            clientKey = request.clientKey,
            localFilePath = request.localFilePath,
            fileName = request.fileName,
            fileType = request.fileType,
            fileSize = request.fileSize,
            outsideUrl = request.outsideUrl,
            resourceType = request.resourceType,
            storageBucket = request.storageBucket,
            businessFileType = request.businessFileType,
            projectId = request.projectId,
            pageSource = request.pageSource,
            businessSource = request.businessSource,
            spaceId = request.spaceId,
            saveCloud = request.saveCloud,
            needPollParseResult = request.needPollParseResult,
            bizTag = request.bizTag,
            traceSpec = request.traceSpec,
            fileId = "",
            status = UploadStatus.WAITING,
            progress = 0,
            uploadedBytes = 0L,
            totalBytes = request.fileSize,
            remoteFile = null,
            analysisFile = null,
            errorCode = null,
            errorMessage = null,
            createdAtMs = nowMs,
            updatedAtMs = nowMs,
            ownerUid = ownerUid,
        )
    }

    /**
     * Matches the row by id alone and overwrites every column with the entity's values. Callers
     * therefore pass a full copy of a row they have just read, never a partial one.
     */
    @Synchronized
    fun update2(entity: UploadTaskEntity) {
        writableDatabase.update(
            "upload_tasks",
            entity.toContentValues(),
            "id=?",
            arrayOf(entity.id),
        )
    }

    /**
     * id is the primary key, so at most one row can match. The owner_uid condition makes another
     * owner's task read as absent.
     */
    @Synchronized
    fun findTask(id: String, ownerUid: String): UploadTaskEntity? {
        readableDatabase.query(
            "upload_tasks",
            null,
            "id=? AND owner_uid=?",
            arrayOf(id, ownerUid),
            null,
            null,
            null,
        ).use { cursor ->
            return if (cursor.moveToFirst()) cursor.readTask() else null
        }
    }

    /**
     * Builds the WHERE clause and its bound arguments in step. For bizTag "x" and statuses
     * {WAITING, UPLOADING} the selection is "owner_uid=? AND biz_tag=? AND status IN (?,?)" with
     * arguments [ownerUid, "x", "WAITING", "UPLOADING"]. Results come back newest-updated first.
     */
    @Synchronized
    fun queryTasks(filter: UploadTaskFilter, ownerUid: String): List<UploadTaskEntity> {
        val selectionParts = mutableListOf<String>()
        val selectionArgs = mutableListOf<String>()
        
        // 添加 owner_uid 过滤
        selectionParts += "owner_uid=?"
        selectionArgs += ownerUid
        
        filter.bizTag?.let { bizTag ->
            selectionParts += "biz_tag=?"
            selectionArgs += bizTag
        }
        // An empty status set adds no status condition, so all statuses match. It does not mean
        // that none match.
        if (filter.statuses.isNotEmpty()) {
            val placeholders = filter.statuses.joinToString(",") { "?" }
            selectionParts += "status IN ($placeholders)"
            // Statuses are bound by enum name because toContentValues stores the status column as
            // status.name.
            selectionArgs += filter.statuses.map(UploadStatus::name)
        }

        val selection = selectionParts.takeIf { it.isNotEmpty() }?.joinToString(" AND ")
        readableDatabase.query(
            "upload_tasks",
            null,
            selection,
            selectionArgs.toTypedArray(),
            null,
            null,
            "updated_at_ms DESC",
        ).use { cursor ->
            return buildList {
                while (cursor.moveToNext()) {
                    add(cursor.readTask())
                }
            }
        }
    }

    /**
     * Unlike updateStatus, a move to UPLOADING that the state machine refuses is not an error
     * here. The method returns null and leaves the row as it was.
     */
    @Synchronized
    fun updateUploadProgress(
        id: String,
        ownerUid: String,
        uploadedBytes: Long,
        totalBytes: Long,
        updatedAtMs: Long,
    ): UploadTaskEntity? {
        val task = findTask(id, ownerUid) ?: return null
        return if (UploadStateMachine.canTransition(task.status, UploadStatus.UPLOADING)) {
            // Percent is uploaded*100/total, clamped to 0..100. For 512 of 2048 bytes that is
            // 51200/2048 = 25. For 3000 of 2048 it is 146, stored as 100. A non-positive total
            // keeps the previous percent.
            val nextProgress = if (totalBytes > 0) {
                (uploadedBytes * 100 / totalBytes).coerceIn(0L, 100L).toInt()
            } else {
                task.progress
            }
            val next = task.copy(
                status = UploadStatus.UPLOADING,
                progress = nextProgress,
                uploadedBytes = uploadedBytes,
                totalBytes = totalBytes.takeIf { it > 0L } ?: task.totalBytes,
                errorCode = null,
                errorMessage = null,
                updatedAtMs = updatedAtMs,
            )
            update2(next)
            next
        } else {
            null
        }
    }

    /**
     * Any state-machine refusal throws IllegalStateException from check. Nullable arguments follow
     * two rules. A null progress, fileId, remoteFile or analysisFile keeps the stored value. A
     * null errorCode or errorMessage clears the stored one. uploadedBytes and totalBytes are not
     * changed.
     */
    @Synchronized
    fun updateStatus(
        id: String,
        ownerUid: String,
        status: UploadStatus,
        progress: Int? = null,
        fileId: String? = null,
        remoteFile: UploadedFileView? = null,
        analysisFile: UploadAnalysisFileView? = null,
        errorCode: ErrorCode? = null,
        errorMessage: String? = null,
        updatedAtMs: Long,
    ): UploadTaskEntity? {
        val task = findTask(id, ownerUid) ?: return null
        check(UploadStateMachine.canTransition(task.status, status)) {
            "Illegal upload status transition: ${task.status} -> $status"
        }
        val nextProgress = progress ?: task.progress
        val next = task.copy(
            fileId = fileId ?: task.fileId,
            status = status,
            progress = nextProgress,
            remoteFile = remoteFile ?: task.remoteFile,
            analysisFile = analysisFile ?: task.analysisFile,
            errorCode = errorCode,
            errorMessage = errorMessage,
            updatedAtMs = updatedAtMs,
        )
        update2(next)
        return next
    }

    /**
     * Puts a task back in the queue. Progress and uploadedBytes restart from zero and the error is
     * cleared. totalBytes and fileId are kept. A refused transition throws.
     */
    @Synchronized
    fun requeue(id: String, ownerUid: String, updatedAtMs: Long): UploadTaskEntity? {
        val task = findTask(id, ownerUid) ?: return null
        check(UploadStateMachine.canTransition(task.status, UploadStatus.WAITING)) {
            "Illegal upload status transition: ${task.status} -> ${UploadStatus.WAITING}"
        }
        val next = task.copy(
            status = UploadStatus.WAITING,
            progress = 0,
            uploadedBytes = 0L,
            errorCode = null,
            errorMessage = null,
            updatedAtMs = updatedAtMs,
        )
        update2(next)
        return next
    }

    /**
     * A soft delete: the row stays in the table with status REMOVED. Queries that filter by status
     * no longer return it; an unfiltered query still does.
     */
    @Synchronized
    fun remove(id: String, ownerUid: String, updatedAtMs: Long): UploadTaskEntity? {
        val task = findTask(id, ownerUid) ?: return null
        check(UploadStateMachine.canTransition(task.status, UploadStatus.REMOVED)) {
            "Illegal upload status transition: ${task.status} -> ${UploadStatus.REMOVED}"
        }
        val next = task.copy(
            status = UploadStatus.REMOVED,
            updatedAtMs = updatedAtMs,
        )
        update2(next)
        return next
    }

    /**
     * queryTasks returns rows newest-updated first. Re-sorting by createdAtMs puts the
     * oldest-created waiting task first. sortedBy is stable, so tasks created at the same
     * millisecond keep their updated-DESC order.
     */
    @Synchronized
    fun listWaitingTasks(ownerUid: String): List<UploadTaskEntity> {
        return queryTasks(UploadTaskFilter(statuses = setOf(UploadStatus.WAITING)), ownerUid)
            .sortedBy(UploadTaskEntity::createdAtMs)
    }

    /**
     * Forces every active task of the owner back to WAITING without asking UploadStateMachine. It
     * writes each changed copy and returns them in the order listActiveTasks gave, newest-updated
     * first.
     */
    @Synchronized
    fun refreshTasks(updatedAtMs: Long, ownerUid: String): List<UploadTaskEntity> {
        val refreshed = listActiveTasks(ownerUid).map { task ->
            task.copy(
                status = UploadStatus.WAITING,
                progress = if (task.status == UploadStatus.WAITING) task.progress else 0,
                uploadedBytes = 0L,
                errorCode = null,
                errorMessage = null,
                updatedAtMs = updatedAtMs,
            )
        }
        refreshed.forEach(::update2)
        return refreshed
    }

    /**
     * Runs only when the database file does not exist yet, and builds the full version-5 schema in
     * one step. Nullable columns hold the optional request fields and the flattened remoteFile and
     * analysisFile views.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE upload_tasks (
                id TEXT PRIMARY KEY NOT NULL,
                request_id INTEGER NOT NULL,
                owner_uid TEXT NOT NULL,
                client_key TEXT,
                local_file_path TEXT,
                file_name TEXT NOT NULL,
                file_type TEXT NOT NULL,
                file_size INTEGER NOT NULL,
                outside_url TEXT NOT NULL,
                resource_type TEXT NOT NULL,
                storage_bucket TEXT NOT NULL,
                business_file_type TEXT NOT NULL,
                project_id TEXT,
                page_source TEXT,
                business_source INTEGER,
                space_id TEXT,
                save_cloud INTEGER NOT NULL,
                need_poll_parse INTEGER NOT NULL,
                biz_tag TEXT,
                trace_spec TEXT NOT NULL,
                file_id TEXT NOT NULL,
                status TEXT NOT NULL,
                progress INTEGER NOT NULL,
                uploaded_bytes INTEGER NOT NULL,
                total_bytes INTEGER NOT NULL,
                remote_file_no TEXT,
                remote_file_cdn_url TEXT,
                remote_file_inter_url TEXT,
                remote_file_expire_url TEXT,
                remote_file_name TEXT,
                remote_file_size INTEGER,
                remote_file_type TEXT,
                analysis_file_id TEXT,
                analysis_file_name TEXT,
                analysis_file_type TEXT,
                analysis_file_url TEXT,
                analysis_preview_url TEXT,
                analysis_thumbnail_url TEXT,
                analysis_progress INTEGER,
                analysis_status INTEGER,
                analysis_file_size INTEGER,
                error_code TEXT,
                error_message TEXT,
                created_at_ms INTEGER NOT NULL,
                updated_at_ms INTEGER NOT NULL
            )
            """.trimIndent(),
        )
        // Indexes cover the columns used in WHERE clauses: status, biz_tag and owner_uid in
        // queryTasks, plus client_key.
        db.execSQL("CREATE INDEX idx_upload_task_status ON upload_tasks(status)")
        db.execSQL("CREATE INDEX idx_upload_task_biz_tag ON upload_tasks(biz_tag)")
        db.execSQL("CREATE INDEX idx_upload_task_client_key ON upload_tasks(client_key)")
        db.execSQL("CREATE INDEX idx_upload_task_owner_uid ON upload_tasks(owner_uid)")
    }

    /**
     * The steps add up: each block runs when the stored version is older than that step. A
     * version-1 database therefore gets all four added columns, in order. Existing rows take the
     * DEFAULT values of the NOT NULL columns.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE upload_tasks ADD COLUMN business_file_type TEXT NOT NULL DEFAULT 'common_file_static'")
        }
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE upload_tasks ADD COLUMN remote_file_expire_url TEXT")
        }
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE upload_tasks ADD COLUMN save_cloud INTEGER NOT NULL DEFAULT 0")
        }
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE upload_tasks ADD COLUMN owner_uid TEXT NOT NULL DEFAULT ''")
            // IF NOT EXISTS lets this index statement run without error when the index already
            // exists.
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_upload_task_owner_uid ON upload_tasks(owner_uid)")
        }
    }

    /**
     * Column names here must match those read back in readTask and those created in onCreate. A
     * name missing on either side makes getColumnIndexOrThrow throw when a row is read.
     */
    private fun UploadTaskEntity.toContentValues(): ContentValues {
        return ContentValues().apply {
            put("id", id)
            put("request_id", requestId)
            put("owner_uid", ownerUid)
            put("client_key", clientKey)
            put("local_file_path", localFilePath)
            put("file_name", fileName)
            put("file_type", fileType)
            put("file_size", fileSize)
            put("outside_url", outsideUrl)
            put("resource_type", resourceType.name)
            put("storage_bucket", storageBucket.name)
            put("business_file_type", businessFileType)
            put("project_id", projectId)
            put("page_source", pageSource?.name)
            put("business_source", businessSource)
            put("space_id", spaceId)
            // Booleans are stored as 1 or 0; readTask treats only 1 as true.
            put("save_cloud", if (saveCloud) 1 else 0)
            put("need_poll_parse", if (needPollParseResult) 1 else 0)
            put("biz_tag", bizTag)
            // The trace map goes into a single TEXT column in the line format decoded by
            // parseTraceSpec.
            put("trace_spec", formatTraceSpec(traceSpec))
            put("file_id", fileId)
            put("status", status.name)
            put("progress", progress)
            put("uploaded_bytes", uploadedBytes)
            put("total_bytes", totalBytes)
            put("remote_file_no", remoteFile?.fileNo)
            put("remote_file_cdn_url", remoteFile?.fileCdnUrl)
            put("remote_file_inter_url", remoteFile?.fileInterUrl)
            put("remote_file_expire_url", remoteFile?.fileExpireUrl)
            put("remote_file_name", remoteFile?.fileName)
            put("remote_file_size", remoteFile?.fileSize)
            put("remote_file_type", remoteFile?.fileType)
            put("analysis_file_id", analysisFile?.fileId)
            put("analysis_file_name", analysisFile?.fileName)
            put("analysis_file_type", analysisFile?.fileType)
            put("analysis_file_url", analysisFile?.fileUrl)
            put("analysis_preview_url", analysisFile?.previewUrl)
            put("analysis_thumbnail_url", analysisFile?.thumbnailUrl)
            put("analysis_progress", analysisFile?.progress)
            put("analysis_status", analysisFile?.status)
            put("analysis_file_size", analysisFile?.fileSize)
            put("error_code", errorCode?.name)
            put("error_message", errorMessage)
            put("created_at_ms", createdAtMs)
            put("updated_at_ms", updatedAtMs)
        }
    }

    @Synchronized
    fun listActiveTasks(ownerUid: String): List<UploadTaskEntity> {
        return queryTasks(UploadTaskFilter(statuses = ACTIVE_STATUSES), ownerUid)
    }

    /**
     * Enum columns are rebuilt with valueOf. A stored name that is no longer a constant of that
     * enum throws IllegalArgumentException, and so does every query that returns that row.
     */
    private fun Cursor.readTask(): UploadTaskEntity {
        return UploadTaskEntity(
            id = getString(getColumnIndexOrThrow("id")),
            requestId = getInt(getColumnIndexOrThrow("request_id")),
            clientKey = getStringOrNull("client_key"),
            localFilePath = getStringOrNull("local_file_path"),
            fileName = getString(getColumnIndexOrThrow("file_name")),
            fileType = getString(getColumnIndexOrThrow("file_type")),
            fileSize = getLong(getColumnIndexOrThrow("file_size")),
            outsideUrl = getString(getColumnIndexOrThrow("outside_url")),
            resourceType = UploadResourceType.valueOf(getString(getColumnIndexOrThrow("resource_type"))),
            storageBucket = StorageBucket.valueOf(getString(getColumnIndexOrThrow("storage_bucket"))),
            businessFileType = getString(getColumnIndexOrThrow("business_file_type")),
            projectId = getStringOrNull("project_id"),
            pageSource = getStringOrNull("page_source")?.let(PageSource::valueOf),
            businessSource = getIntOrNull("business_source"),
            spaceId = getStringOrNull("space_id"),
            saveCloud = getInt(getColumnIndexOrThrow("save_cloud")) == 1,
            needPollParseResult = getInt(getColumnIndexOrThrow("need_poll_parse")) == 1,
            bizTag = getStringOrNull("biz_tag"),
            traceSpec = parseTraceSpec(getString(getColumnIndexOrThrow("trace_spec"))),
            fileId = getString(getColumnIndexOrThrow("file_id")),
            status = UploadStatus.valueOf(getString(getColumnIndexOrThrow("status"))),
            progress = getInt(getColumnIndexOrThrow("progress")),
            uploadedBytes = getLong(getColumnIndexOrThrow("uploaded_bytes")),
            totalBytes = getLong(getColumnIndexOrThrow("total_bytes")),
            remoteFile = readRemoteFile(),
            analysisFile = readAnalysisFile(),
            errorCode = getStringOrNull("error_code")?.let(ErrorCode::valueOf),
            errorMessage = getStringOrNull("error_message"),
            createdAtMs = getLong(getColumnIndexOrThrow("created_at_ms")),
            updatedAtMs = getLong(getColumnIndexOrThrow("updated_at_ms")),
            ownerUid = getString(getColumnIndexOrThrow("owner_uid")),
        )
    }

    /**
     * The analysis view exists only when analysis_file_id is non-null. Its other null columns
     * become empty strings, 0, or 1 for status.
     */
    private fun Cursor.readAnalysisFile(): UploadAnalysisFileView? {
        val fileId = getStringOrNull("analysis_file_id") ?: return null
        return UploadAnalysisFileView(
            fileId = fileId,
            fileName = getStringOrNull("analysis_file_name").orEmpty(),
            fileType = getStringOrNull("analysis_file_type").orEmpty(),
            fileUrl = getStringOrNull("analysis_file_url").orEmpty(),
            previewUrl = getStringOrNull("analysis_preview_url").orEmpty(),
            thumbnailUrl = getStringOrNull("analysis_thumbnail_url").orEmpty(),
            progress = getIntOrNull("analysis_progress") ?: 0,
            status = getIntOrNull("analysis_status") ?: 1,
            fileSize = getLongOrNull("analysis_file_size") ?: 0L,
        )
    }

    /**
     * Returns null only when all seven remote_file columns are null. If any one of them is set,
     * the view is built and the remaining fields stay null.
     */
    private fun Cursor.readRemoteFile(): UploadedFileView? {
        val fileNo = getStringOrNull("remote_file_no")
        val fileCdnUrl = getStringOrNull("remote_file_cdn_url")
        val fileInterUrl = getStringOrNull("remote_file_inter_url")
        val fileExpireUrl = getStringOrNull("remote_file_expire_url")
        val fileName = getStringOrNull("remote_file_name")
        val fileSize = getLongOrNull("remote_file_size")
        val fileType = getStringOrNull("remote_file_type")
        return if (
            listOf(fileNo, fileCdnUrl, fileInterUrl, fileExpireUrl, fileName, fileType).all { it == null } &&
            fileSize == null
        ) {
            null
        } else {
            UploadedFileView(
                fileNo = fileNo,
                fileCdnUrl = fileCdnUrl,
                fileInterUrl = fileInterUrl,
                fileName = fileName,
                fileSize = fileSize,
                fileType = fileType,
                fileExpireUrl = fileExpireUrl,
            )
        }
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a column missing from the cursor.
     * A column that exists but holds SQL NULL yields null.
     */
    private fun Cursor.getStringOrNull(columnName: String): String? {
        val index = getColumnIndexOrThrow(columnName)
        return if (isNull(index)) null else getString(index)
    }

    private fun Cursor.getIntOrNull(columnName: String): Int? {
        val index = getColumnIndexOrThrow(columnName)
        return if (isNull(index)) null else getInt(index)
    }

    private fun Cursor.getLongOrNull(columnName: String): Long? {
        val index = getColumnIndexOrThrow(columnName)
        return if (isNull(index)) null else getLong(index)
    }

    companion object {
        /**
         * Tasks in these four statuses are the ones listActiveTasks returns and refreshTasks
         * resets.
         */
        private val ACTIVE_STATUSES = setOf(
            UploadStatus.WAITING,
            UploadStatus.START_UPLOADING,
            UploadStatus.UPLOADING,
            UploadStatus.PARSING,
        )

        // 每行一个 key=value，键和值中的 \、换行和 = 均已转义
        fun parseTraceSpec(raw: String): Map<String, String> {
            // A blank column decodes to an empty map, matching what formatTraceSpec writes for an
            // empty map.
            if (raw.isBlank()) {
                return emptyMap()
            }
            // Splitting on raw newlines is unambiguous because escape writes every newline inside
            // a key or value as the two characters backslash and n.
            return raw.splitToSequence('\n').mapNotNull { line ->
                val separator = line.indexOf('=')
                // Escaped '=' never appears literally, so the first '=' is the separator. A line
                // with no '=', or with an empty key, is skipped. When a decoded key repeats, toMap
                // keeps the last value.
                if (separator <= 0) {
                    null
                } else {
                    unescape(line.substring(0, separator)) to unescape(line.substring(separator + 1))
                }
            }.toMap()
        }

        /**
         * Writes each entry as escaped key, '=', then escaped value, one entry per line. For key
         * "a=b" and value "x" followed by a newline and "y", the line is a\eb=x\ny.
         */
        fun formatTraceSpec(map: Map<String, String>): String {
            return map.entries.joinToString("\n") { "${escape(it.key)}=${escape(it.value)}" }
        }

        /**
         * Backslashes are doubled first, so the backslashes added by the next two replacements are
         * not doubled again.
         */
        private fun escape(value: String): String {
            return value.replace("\\", "\\\\").replace("\n", "\\n").replace("=", "\\e")
        }

        fun newTaskId(): String {
            return UUID.randomUUID().toString()
        }

        /**
         * Takes the low 32 bits of the UUID's most significant long. abs(Int.MIN_VALUE) overflows
         * and stays negative, so that one value maps to 0 and the result always lies in
         * 0..Int.MAX_VALUE.
         */
        fun newRequestId(): Int {
            val value = UUID.randomUUID().mostSignificantBits.toInt()
            if (value == Int.MIN_VALUE) {
                return 0
            }
            return abs(value)
        }

        /**
         * Decodes escape in one left-to-right pass, consuming each backslash together with the
         * character after it. "a\\\\e" therefore decodes to a backslash followed by e, not to '='.
         */
        private fun unescape(value: String): String {
            val builder = StringBuilder(value.length)
            var index = 0
            while (index < value.length) {
                // A backslash that is the last character has nothing to pair with and is copied
                // literally by the plain-append path below.
                if (value[index] == '\\' && index + 1 < value.length) {
                    when (val next = value[index + 1]) {
                        '\\' -> builder.append('\\')
                        'e' -> builder.append('=')
                        'n' -> builder.append('\n')
                        else -> builder.append(next)
                    }
                    index += 2
                    continue
                }
                builder.append(value[index])
                index++
            }
            return builder.toString()
        }
    }
}
