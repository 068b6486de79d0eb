/*
 * Looks up artifact runtime snapshots by turning each reference into a string key and reading it
 * from one shared map held in a state flow. Both read paths build the key the same way, so a
 * reference finds the same entry whether it is observed or read once.
 */
package app.chat.artifact

import app.artifact2.ArtifactRuntimeReader
import com.cybetor.core.models.artifact.ArtifactRuntimeRef
import com.cybetor.core.models.artifact.ArtifactRuntimeSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/**
 * 基于 (runtimeOwner + sessionId + 原有 key 字段) 构造缓存键的 [ArtifactRuntimeReader] 实现。
 */
class ArtifactRuntimeCache : ArtifactRuntimeReader {
    /**
     * Holds the latest snapshot for each key that buildKey produces.
     */
    private val snapshots = MutableStateFlow<Map<String, ArtifactRuntimeSnapshot>>(emptyMap())

    private fun buildKey(ref: ArtifactRuntimeRef): String {
        val sessionId = ref.sessionId.trim()
        // A blank session id gives an empty key, so all such references share one key whatever
        // their other fields hold.
        if (sessionId.isBlank()) return ""
        // requestId 为空时取 questionId，否则取 "questionId:requestId"
        val lockKey =
            firstNonBlank(
                ref.artifactGroupKey,
                ref.renderKey,
                ref.artifactId,
                ref.fileId,
                ref.versionId,
                ref.editFileId,
                ref.lineageKey,
                ref.nodeKey,
                ref.itemId,
                ref.turnId,
                ref.artifactRunId,
                ref.questionId.takeIf { ref.requestId.isBlank() },
                ref.questionId.takeIf { ref.requestId.isNotBlank() }?.let { q -> "$q:${ref.requestId}" },
            )
        if (lockKey.isBlank()) return ""
        // For example, owner name A, session " s1 " and renderKey "r9" with no group key give
        // "A:s1::r9".
        return "${ref.runtimeOwner.name}:$sessionId::$lockKey"
    }

    /**
     * Takes the first value that is neither null nor blank and trims it, or returns empty when no
     * value qualifies.
     */
    private fun firstNonBlank(vararg values: String?): String = values.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()

    override fun observe(ref: ArtifactRuntimeRef): Flow<ArtifactRuntimeSnapshot?> {
        // Repeats the lookup on every map emission, so collectors can see the same value again
        // when other keys change.
        return snapshots.map { it[buildKey(ref)] }
    }

    override fun currentSnapshot(ref: ArtifactRuntimeRef): ArtifactRuntimeSnapshot? {
        // Reads the map's current value once without suspending.
        return snapshots.value[buildKey(ref)]
    }
}
