/*
 * Persists one A/B test envelope per cache key as a JSON string in MmkvStore, decoding it on read
 * and writing it back encoded.
 */
package app.abtest

import com.altavik.feature.login.ab.AbTestCacheEnvelope
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import app.kvstore.MmkvStore

/**
 * Encapsulates reading/writing the persisted A/B test envelope.
 */
open class AbTestCache(
    private val json: Json
) {

    /**
     * Returns null when nothing is stored and also when decoding fails; in that case the stored
     * entry is removed first, so later reads return null without decoding the same bad text again.
     */
    open fun readEnvelope(cacheKey: String): AbTestCacheEnvelope? {
        val stored = MmkvStore.getString(cacheKey, null) ?: return null
        try {
            return json.decodeFromString<AbTestCacheEnvelope>(stored)
        } catch (e: SerializationException) {
            removeEnvelope(cacheKey)
        } catch (e: IllegalArgumentException) {
            removeEnvelope(cacheKey)
        }
        return null
    }

    open fun writeEnvelope(cacheKey: String, envelope: AbTestCacheEnvelope) {
        val encoded = json.encodeToString(envelope)
        MmkvStore.putString(cacheKey, encoded)
    }

    open fun removeEnvelope(cacheKey: String) {
        MmkvStore.remove(cacheKey)
    }
}
