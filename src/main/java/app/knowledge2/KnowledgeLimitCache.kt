/*
 * Persists a KnowledgeLimitConfigResponse as JSON in MmkvStore with a refresh timestamp and reads
 * it back. saveConfig writes both keys only after encoding succeeds, so a failed encode leaves the
 * previous pair intact. read yields null when nothing is stored or decoding fails. Both failures
 * are only logged, as a warning to each registered logger while logging is on.
 */
package app.knowledge2

import app.landemex.LogRegistry
import app.kvstore.MmkvStore
import com.cybetor.core.models.resource.KnowledgeLimitConfigResponse
import kotlinx.serialization.json.Json

/**
 * Key-value backed raw config cache. Read returns null when nothing is cached or decoding fails.
 */
class KnowledgeLimitCache : KnowledgeLimitStore {
    /**
     * ignoreUnknownKeys lets cached JSON carrying fields the current model lacks still decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    override fun saveConfig(config: KnowledgeLimitConfigResponse, refreshedAt: Long) {
        val encoded = runCatching {
            json.encodeToString(KnowledgeLimitConfigResponse.serializer(), config)
        }
        encoded.onSuccess {
            MmkvStore.putString(KEY_CONFIG, it)
            MmkvStore.putLong(KEY_REFRESHED_AT, refreshedAt)
        }.onFailure {
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                for (logger in LogRegistry.loggers) {
                    logger.w("KnowledgeLimitCache", "encode limit config failed", it)
                }
            }
        }
    }

    override fun read(): KnowledgeLimitConfigResponse? {
        val raw = MmkvStore.getString(KEY_CONFIG, null) ?: return null
        return runCatching {
            json.decodeFromString(KnowledgeLimitConfigResponse.serializer(), raw)
        }.onFailure {
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                for (logger in LogRegistry.loggers) {
                    logger.w("KnowledgeLimitCache", "decode cached limit config failed", it)
                }
            }
        }.getOrNull()
    }

    /**
     * Returns the refreshedAt from the last successful saveConfig, or 0 when none was stored.
     */
    override fun getLimit(): Long {
        return MmkvStore.getLong(KEY_REFRESHED_AT, 0L)
    }

    companion object {
        private const val KEY_CONFIG = "knowledge.limit_config.json"
        private const val KEY_REFRESHED_AT = "knowledge.limit_config.refreshed_at"
    }
}
