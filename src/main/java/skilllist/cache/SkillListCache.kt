package skilllist.cache

import app.landemex.LogRegistry
import app.kvstore.MmkvStore
import app.result.SdkApi
import com.altavik.feature.skill.data.model.SkillListResponse
import kotlinx.serialization.json.Json

/**
 * 技能列表缓存读写实现
 *
 * 使用 [MmkvStore] 与 [Json] 持久化 [SkillListResponse]。缓存 key 等于调用方传入的
 * baseKey 加上当前登录账号的 uid，未登录时不读写缓存。读取时一旦解析失败，
 * 会在打日志后清理损坏的缓存。
 */
class SkillListCache(
    private val accountService: SdkApi,
    private val json: Json,
) {

    /**
     * 读取指定缓存 key 下的技能列表。
     *
     * @param baseKey 缓存 key
     * @return 解析成功的 [SkillListResponse]；无缓存或解析失败时返回 `null`
     */
    fun readSkillList(baseKey: String): SkillListResponse? {
        val fullKey = scopedKey(baseKey) ?: return null
        val raw = MmkvStore.getString(fullKey) ?: return null
        // Any decode exception is caught here. The caller only sees null, never the exception.
        return runCatching {
            json.decodeFromString(SkillListResponse.serializer(), raw)
        }.onFailure { error ->
            // 缓存数据无法解析，记录日志后清除
            LogRegistry.w(TAG, "cache decode failed key=$baseKey, removing: ${error.message}")
            // The bad entry is dropped so the next read finds nothing instead of failing to decode
            // it again.
            MmkvStore.remove(fullKey)
        }.getOrNull()
    }

    /**
     * 写入技能列表到指定缓存 key。
     *
     * @param baseKey 缓存 key
     * @param response 待缓存的技能列表数据
     */
    fun writeSkillList(baseKey: String, response: SkillListResponse) {
        val fullKey = scopedKey(baseKey) ?: return
        runCatching {
            // An encode failure is only logged, and any previously stored value stays in place.
            json.encodeToString(SkillListResponse.serializer(), response)
        }.onSuccess { encoded ->
            MmkvStore.putString(fullKey, encoded)
        }.onFailure { error ->
            LogRegistry.w(TAG, "cache encode failed key=$baseKey: ${error.message}")
        }
    }

    /**
     * 生成绑定到当前登录态（uid）的缓存 key，未登录时返回 `null`（不写缓存）。
     */
    private fun scopedKey(base: String): String? {
        // The token serves as the uid here. A null or blank token gives no key, so reads return
        // null and writes are skipped.
        val uid = accountService.token?.takeIf { it.isNotBlank() } ?: return null
        // For example, base "skills" with uid "42" gives "skills_42".
        return "${base}_$uid"
    }

    companion object {
        private const val TAG = "SkillListCache"
    }
}
