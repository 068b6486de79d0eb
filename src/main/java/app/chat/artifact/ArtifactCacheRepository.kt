/*
 * Caches a chat session's artifact version rows on the device. write turns each row DTO into JSON
 * and stores the rows with a list entity for the session through ArtifactStore, and read rebuilds
 * the DTO list from those stored rows. Both paths first get a ChatV2CacheScope for the session id
 * from ClientFactory and stop when that scope is invalid. The scope's toKey() is the storage key
 * for both the list and its rows. Failures never reach the caller: read falls back to an empty
 * result, write drops the data, and each failure is reported through the LogRegistry sinks.
 */
package app.chat.artifact

import app.cache.payload.ChatV2CacheScope
import app.cache.payload.ClientFactory
import app.chat5.ArtifactListCacheEntity
import app.chat5.ArtifactRowCacheEntity
import app.landemex.LogRegistry
import com.altavik.shared.chatv2.dto.ChatV2ArtifactVersionRowDto
import java.time.Clock
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * CHAT V2 我的作品列表缓存 Repository。
 *
 *  - 隔离：只通过 [ArtifactStore] 读写；异常被 runCatching 吞掉并上报
 *  - 兜底：读失败降级为空结果，写失败静默忽略，不向调用方抛出。
 */
class ArtifactCacheRepository(
    private val store: ArtifactStore,
    private val scopeProvider: ClientFactory,
    private val clock: Clock,
) : ArtifactCache {

    /**
     * Used for both encoding and decoding. Unknown keys are ignored, so a stored payload with
     * fields this DTO lacks still decodes, and encodeDefaults keeps fields that hold default
     * values in the stored JSON.
     */
    private val json: Json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    /**
     * Never throws, except to pass on cancellation. Any other failure is reported and logged, and the caller gets an empty result with
     * fromCache = true, so it will still fetch.
     */
    override suspend fun read(sessionId: String): ChatV2SessionArtifactsResult<ChatV2ArtifactVersionRowDto> =
        runCatching { loadRows(sessionId) }
            .onFailure { error ->
                if (error is CancellationException) throw error
                // Cancellation is rethrown just above this line, so it is neither reported nor
                // turned into an empty result.
                recordCacheFailure(error, "chat_v2_artifact_cache_read")
                val registry = LogRegistry
                // The warning with the session id goes out only when logging or debug logging is
                // on and at least one sink is registered.
                if ((registry.isEnabled() || LogRegistry.debugEnabled) && registry.sinks.isNotEmpty()) {
                    val message = "event=my_works_cache_read_failed sessionId=$sessionId"
                    for (sink in registry.sinks) {
                        sink.w(LOG_TAG, message, error)
                    }
                }
            }
            .getOrElse { emptyResult() }

    /**
     * Returns normally even when saving fails; the failure is reported and logged with the
     * result's total and row count.
     */
    override suspend fun write(sessionId: String, result: ChatV2SessionArtifactsResult<ChatV2ArtifactVersionRowDto>) {
        runCatching { persistRows(sessionId, result) }
            .onFailure { error ->
                recordCacheFailure(error, "chat_v2_artifact_cache_write")
                val registry = LogRegistry
                if ((registry.isEnabled() || LogRegistry.debugEnabled) && registry.sinks.isNotEmpty()) {
                    val message = "event=my_works_cache_write_failed " +
                        "sessionId=$sessionId total=${result.total} rows=${result.items.size}"
                    for (sink in registry.sinks) {
                        sink.w(LOG_TAG, message, error)
                    }
                }
            }
    }

    // ---------------------- 内部实现 ----------------------

    private fun emptyResult(): ChatV2SessionArtifactsResult<ChatV2ArtifactVersionRowDto> =
        ChatV2SessionArtifactsResult(items = emptyList(), total = 0, fromCache = true)

    /**
     * Returns emptyResult (total 0) for an invalid scope, a missing list entity, or rows that all
     * fail to decode. It returns no items with the stored total when the list exists but has no
     * rows. Otherwise it returns the decoded rows with the stored total; for example, stored total
     * 12 and three rows with one unreadable gives two items and total 12.
     */
    private suspend fun loadRows(sessionId: String): ChatV2SessionArtifactsResult<ChatV2ArtifactVersionRowDto> {
        val scope = scopeProvider.createClient(sessionId)
        if (!scope.isValid()) return emptyResult()
        val list = store.findSession(scope.toKey()) ?: return emptyResult()
        val rowCaches = store.findRows(scope.toKey())
        if (rowCaches.isEmpty()) {
            // Keeps the stored total so callers still see the count, for example total 12 with no
            // cached rows.
            return ChatV2SessionArtifactsResult(items = emptyList(), total = list.total, fromCache = true)
        }
        val items = rowCaches
            .mapNotNull { row ->
                runCatching {
                    // A row whose payload fails to decode is logged and dropped, so the other rows
                    // still load in the order findRows returns them.
                    json.decodeFromString(ChatV2ArtifactVersionRowDto.serializer(), row.payloadJson)
                }.onFailure { error ->
                    val registry = LogRegistry
                    if ((registry.isEnabled() || LogRegistry.debugEnabled) && registry.sinks.isNotEmpty()) {
                        val message =
                            "event=my_works_cache_row_decode_failed sessionId=$sessionId rowId=${row.rowId}"
                        for (sink in registry.sinks) {
                            sink.w(LOG_TAG, message, error)
                        }
                    }
                }.getOrNull()
            }
        // Reached only when rows existed but none decoded; unlike the case with no rows, this
        // reports total 0.
        if (items.isEmpty()) return emptyResult()
        return ChatV2SessionArtifactsResult(
            items = items,
            total = list.total,
            fromCache = true,
        )
    }

    private suspend fun persistRows(sessionId: String, result: ChatV2SessionArtifactsResult<ChatV2ArtifactVersionRowDto>) {
        // Results that carry an error are never saved, so an earlier cached copy stays in place.
        if (result.error != null) return
        val scope = scopeProvider.createClient(sessionId)
        if (!scope.isValid()) return
        // One timestamp serves the list and every row; createdAt gets this same value on every
        // write instead of keeping an earlier one.
        val now = clock.millis()
        val list = ArtifactListCacheEntity(
            cacheKey = scope.toKey(),
            uid = scope.uid,
            env = scope.env,
            channelType = scope.channelType,
            sessionId = scope.sessionId,
            total = result.total,
            schemaVersion = 1,
            updatedAt = now,
            createdAt = now,
        )
        // The index becomes the row's sortKey and, for rows without an id, part of the row id.
        val rows = result.items.mapIndexed { index, dto ->
            val payload = json.encodeToString(dto)
            dto.toRow(scope, index, payload, now)
        }
        store.saveRows(list, rows)
    }

    private fun ChatV2ArtifactVersionRowDto.toRow(
        scope: ChatV2CacheScope,
        index: Int,
        payloadJson: String,
        now: Long,
    ): ArtifactRowCacheEntity {
        // 无 id 时用 artifactId:version:index 拼出行 id
        val rid = if (id.isBlank()) {
            // A null version becomes an empty part: artifactId a1, version 3, index 2 gives
            // a1:3:2, and version null gives a1::2.
            listOf(artifactId, version?.toString().orEmpty(), index.toString()).joinToString(":")
        } else {
            id
        }
        // Scope fields and cacheKey are copied onto each row. payloadHash is the JSON string's
        // hashCode in decimal, and payloadSizeBytes is its UTF-8 byte count.
        return ArtifactRowCacheEntity(
            cacheKey = scope.toKey(),
            uid = scope.uid,
            env = scope.env,
            channelType = scope.channelType,
            sessionId = scope.sessionId,
            rowId = rid,
            artifactId = artifactId,
            questionId = questionId,
            requestId = requestId,
            fileType = fileType,
            businessType = businessType,
            status = status,
            version = version,
            createdAtRemote = createdAt,
            sortKey = index.toLong(),
            payloadJson = payloadJson,
            payloadHash = payloadJson.hashCode().toString(),
            payloadSizeBytes = payloadJson.toByteArray().size,
            payloadVersion = 1,
            updatedAt = now,
        )
    }

    // Reports a cache failure under its event name; the caller logs the details.
    private fun recordCacheFailure(error: Throwable, event: String) {
        // Logs at error level to every registered sink without checking whether logging is
        // enabled.
        for (sink in LogRegistry.sinks) {
            sink.e(LOG_TAG, "event=$event", error)
        }
    }

    companion object {
        private const val LOG_TAG = "chat.shared.chatv2.cache"
    }
}
