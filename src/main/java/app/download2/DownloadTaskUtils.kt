/*
 * Holds shared helpers for tracking download tasks. These include the global downloader lookup, a
 * check for active statuses and bookkeeping for two concurrent maps, one from business id to task
 * object and one from task key to business id. A callback is accepted only while its task object
 * is still the one registered, and removal clears both maps together.
 */
package app.download2

import app.artifact.download.SyncStore
import app.artifact.download.TaskStatus
import com.zallerio.lib.toolkit.App
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import dagger.hilt.EntryPoints

/**
 * This getter runs the entry-point lookup on every access instead of caching the result.
 */
internal val uiDownloader: SyncStore
    get() = EntryPoints.get(App.app, DownloadServiceProvider::class.java).downloadService

inline fun TaskStatus.isActive(): Boolean {
    return this == TaskStatus.ENQUEUED || this == TaskStatus.RUNNING
}

// Returns the business id mapped to the task key only while that exact task is still the active one.
inline fun <T : Any, K : Any> findBusinessId(
    callbackTask: T,
    taskKey: K,
    activeTasks: Map<String, T>,
    businessIdsByTaskKey: Map<K, String>
): String? {
    val businessId = businessIdsByTaskKey[taskKey] ?: return null
    // Uses reference equality. A callback from an earlier task that was replaced under the same
    // business id therefore gets null, even though the key mapping still exists.
    return businessId.takeIf { activeTasks[it] === callbackTask }
}

inline fun <T : Any, K : Any> removeActiveTask(
    businessId: String,
    taskKey: K,
    callbackTask: T,
    activeTasks: ConcurrentHashMap<String, T>,
    businessIdsByTaskKey: ConcurrentHashMap<K, String>
): Boolean {
    // The two-argument remove succeeds only if this exact task object is still registered, so a
    // stale callback cannot evict its replacement.
    if (!activeTasks.remove(businessId, callbackTask)) return false
    // This removal is also conditional, so it leaves a key that has already been remapped to
    // another business id.
    businessIdsByTaskKey.remove(taskKey, businessId)
    return true
}

/**
 * Each field takes the larger value, so progress never moves backwards. For example, a live 40/0
 * against a persisted 60/100 gives 60 and 100.
 */
inline fun maxProgress(
    downloaded: Long,
    total: Long,
    persistedDownloaded: Long,
    persistedTotal: Long
): Progress {
    return Progress(
        max(downloaded, persistedDownloaded),
        max(total, persistedTotal)
    )
}
