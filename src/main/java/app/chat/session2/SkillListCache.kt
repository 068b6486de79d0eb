/*
 * Keeps a list of skill maps in memory for 60 seconds, timed by the injected clock. When the entry
 * has expired, the mutex lets one caller fetch from the routed repository while the others await
 * the same deferred. A failed fetch returns the old list or an empty one and does not restamp the
 * entry, so the next call tries again.
 */
package app.chat.session2

import app.skill2.SkillRepository
import com.cybetor.core.models.skill.SkillDetail
import com.therouter.TheRouter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.time.Clock

/**
 * 技能列表缓存管理
 *
 * 提供带 TTL 的内存缓存，避免频繁拉取技能列表
 *
 */
class SkillListCache(
    private val clock: Clock
) {
    private data class CacheEntry(
        val value: List<Map<String, String>>,
        val timestampMillis: Long
    )

    companion object {
        private const val CACHE_TTL_MS = 60_000L
    }

    private var cache: CacheEntry? = null
    private var pendingFetch: CompletableDeferred<List<Map<String, String>>>? = null
    private val mutex = Mutex()

    /**
     * 从缓存或远程获取技能列表
     *
     * @return 技能列表
     */
    suspend fun getSkills(): List<Map<String, String>> {
        val now = clock.millis()
        cache?.let { entry ->
            if (now - entry.timestampMillis < CACHE_TTL_MS) return entry.value
        }

        val (inflight, isLeader) = mutex.withLock {
            // 加锁后再次检查缓存是否仍然有效
            val lockedNow = clock.millis()
            cache?.let { entry ->
                if (lockedNow - entry.timestampMillis < CACHE_TTL_MS) return entry.value
            }

            // Later callers share the fetch already in flight instead of starting another one.
            pendingFetch?.let { existing -> return@withLock existing to false }

            CompletableDeferred<List<Map<String, String>>>().also { deferred ->
                pendingFetch = deferred
            } to true
        }

        if (!isLeader) {
            return inflight.await()
        }

        return try {
            val fresh = fetchSkillsFromService()
            cache = CacheEntry(
                value = fresh,
                timestampMillis = clock.millis()
            )
            inflight.complete(fresh)
            fresh
        } catch (ce: CancellationException) {
            // Cancelling the deferred makes the waiters' await throw too, so they do not hang.
            inflight.cancel(ce)
            throw ce
        } catch (t: Throwable) {
            // The timestamp is left as it was, so the stale list is served only for this call.
            val fallback = cache?.value ?: emptyList()
            inflight.complete(fallback)
            fallback
        } finally {
            mutex.withLock {
                // The identity check clears only this leader's deferred.
                if (pendingFetch === inflight) pendingFetch = null
            }
        }
    }

    /**
     * 从 skill 服务拉取技能列表
     */
    private suspend fun fetchSkillsFromService(): List<Map<String, String>> {
        val svc = runCatching { TheRouter.get(SkillRepository::class.java) }.getOrNull()
            ?: throw IllegalStateException("ISkillService unavailable")
        // Only the first page of up to 50 items is read.
        val page = svc.fetchSkills(scope = "my", page = 0, pageSize = 50)
            ?: throw IllegalStateException("fetchSkills failed")

        return page.items
            .map { it.toSkillMap() }
            .filter { it["skill_key"].isNullOrBlank().not() }
    }

    /**
     * 将 SkillDetail 转换为轻量 map
     */
    private fun SkillDetail.toSkillMap(): Map<String, String> {
        return mapOf(
            "skill_key" to skillKey.trim(),
            "name" to name.trim(),
            "description" to truncateDescription(description)
        )
    }

    /**
     * 去除首尾空白，超过 200 个字符时截断并追加 "..."
     */
    private fun truncateDescription(s: String?): String {
        val text = s.orEmpty().trim()
        // A 250-character text becomes its first 200 characters plus "...", 203 in total.
        return if (text.length <= 200) text else text.substring(0, 200) + "..."
    }
}
