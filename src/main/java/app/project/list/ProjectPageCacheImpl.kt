/*
 * Caches the first page of resources and the first page of sessions as JSON in MmkvStore. Each key
 * is made from a fixed prefix and the current account token. The set methods encode and write, the
 * get methods read and decode, and refresh and clear each drop one of the two entries. Every
 * operation goes through buildCacheKey, so with a missing or blank token, reads return null and
 * writes and removals do nothing.
 */
package app.project.list

import app.result.SdkApi
import com.cybetor.core.models.resource.ResourceList
import com.altavik.shared.chatv2.domain.ChatV2SessionListResponse
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import app.kvstore.MmkvStore

internal class ProjectPageCacheImpl(
    private val accountService: SdkApi,
    private val json: Json
) : SessionListCallback {

    override fun refresh() {
        // Removes only the sessions entry; the resources entry stays.
        buildCacheKey(SESSIONS_CACHE_KEY)?.let { MmkvStore.remove(it) }
    }

    override fun setSessionList(data: ChatV2SessionListResponse) {
        saveCached(SESSIONS_CACHE_KEY, ChatV2SessionListResponse.serializer(), data)
    }

    override fun getSessionList(): ChatV2SessionListResponse? {
        return loadCached(SESSIONS_CACHE_KEY, ChatV2SessionListResponse.serializer())
    }


    override fun clear() {
        // Removes only the resources entry; the sessions entry stays.
        buildCacheKey(RESOURCES_CACHE_KEY)?.let { MmkvStore.remove(it) }
    }

    override fun setResources(list: ResourceList) {
        saveCached(RESOURCES_CACHE_KEY, ResourceList.serializer(), list)
    }

    override fun getResources(): ResourceList? {
        return loadCached(RESOURCES_CACHE_KEY, ResourceList.serializer())
    }

    // Entries are scoped to the current account; without one nothing is cached.
    private fun buildCacheKey(prefix: String): String? {
        val token = accountService.token?.takeIf { it.isNotBlank() } ?: return null
        // The key is the prefix, an underscore, then the token, so switching accounts reads and
        // writes a different entry.
        return "${prefix}_$token"
    }

    private fun <T> loadCached(prefix: String, serializer: KSerializer<T>): T? {
        val key = buildCacheKey(prefix) ?: return null
        val raw = MmkvStore.getString(key) ?: return null
        // An entry that no longer decodes is removed.
        return runCatching { json.decodeFromString(serializer, raw) }
            .onFailure { MmkvStore.remove(key) }
            .getOrNull()
    }

    private fun <T> saveCached(prefix: String, serializer: KSerializer<T>, value: T) {
        val key = buildCacheKey(prefix) ?: return
        // If encoding fails, nothing is written and any earlier entry under the same key is kept.
        val encoded = runCatching { json.encodeToString(serializer, value) }.getOrNull()
        if (encoded != null) {
            MmkvStore.putString(key, encoded)
        }
    }

    companion object {
        private const val RESOURCES_CACHE_KEY = "project_page_first_page"
        private const val SESSIONS_CACHE_KEY = "project_page_session_first_page"
    }
}
