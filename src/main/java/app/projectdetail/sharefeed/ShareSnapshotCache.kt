/*
 * Keeps parsed share snapshots in a process-wide concurrent map keyed by the trimmed token; blank
 * tokens are never stored or looked up.
 */
package app.projectdetail.sharefeed

import java.util.concurrent.ConcurrentHashMap

/**
 * 已解析快照的进程级缓存
 */
internal object ShareSnapshotCache {
    private val snapshots = ConcurrentHashMap<String, ProjectDetailSharedSessionLoaded>()

    fun getSnapshot(shareToken: String): ProjectDetailSharedSessionLoaded? {
        // Trimming here and in putSnapshot makes " abc" and "abc" reach the same entry.
        val key = shareToken.trim()
        if (key.isBlank()) return null
        return snapshots[key]
    }

    fun putSnapshot(shareToken: String, snapshot: ProjectDetailSharedSessionLoaded) {
        val key = shareToken.trim()
        if (key.isBlank()) return
        snapshots[key] = snapshot
    }
}
