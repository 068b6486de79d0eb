/*
 * Stores one SetupConfig as JSON, and the time it was last refreshed, under two MmkvStore keys
 * taken from a SetupConfigStore. It keeps the pair consistent when reading: a missing or blank
 * config drops the timestamp, and a config that cannot be decoded clears both keys. That way a
 * leftover timestamp cannot make a caller skip refreshing a config it cannot read.
 */
package app.homeconfig

import app.kvstore.MmkvStore
import com.cybetor.core.models.config.SetupConfig
import kotlinx.serialization.json.Json

internal class SetupConfigCache(
    private val cacheKeyProvider: SetupConfigStore,
    private val json: Json,
) {
    /**
     * 清除缓存。
     */
    fun clear(): Unit {
        MmkvStore.remove(cacheKeyProvider.keyPrefix())
        MmkvStore.remove(cacheKeyProvider.lastRefreshKey())
    }

    /**
     * 读取缓存的配置时间戳，如果不存在则返回null。
     */
    fun readTimestamp(): Long? {
        val lastRefreshKey = cacheKeyProvider.lastRefreshKey()

        // The hasKey check tells a never-written timestamp (null) apart from a stored value of 0.
        if (MmkvStore.hasKey(lastRefreshKey)) {
            return MmkvStore.getLong(lastRefreshKey)
        }

        return null
    }

    /**
     * 从缓存中读取配置，如果不存在则返回null。
     */
    fun readConfig(): SetupConfig? {
        val keyPrefix = cacheKeyProvider.keyPrefix()
        val cachedConfig = MmkvStore.getString(keyPrefix, null)

        if (cachedConfig == null || cachedConfig.isBlank()) {
            // Dropping the timestamp means a caller checking freshness sees null and fetches
            // again.
            MmkvStore.remove(cacheKeyProvider.lastRefreshKey())
            return null
        }

        return try {
            json.decodeFromString(SetupConfig.serializer(), cachedConfig)
        } catch (_: IllegalArgumentException) {
            clear()
            null
        }
    }

    /**
     * 将配置写入缓存。
     */
    fun writeConfig(config: SetupConfig, timestampMillis: Long) {
        MmkvStore.putString(
            cacheKeyProvider.keyPrefix(),
            json.encodeToString(SetupConfig.serializer(), config),
        )

        // The timestamp is written after the config it describes.
        MmkvStore.putLong(cacheKeyProvider.lastRefreshKey(), timestampMillis)
    }
}
