/*
 * Stores template list responses as JSON files in the app cache directory, one file per cache key.
 * Each file is named by a hash of its key. save wraps a response and the current clock time in
 * TemplateCacheData and writes it. load and loadJson read the file back and return only the
 * wrapped response. Errors are caught, not thrown, so every public method returns null on failure.
 * A failed load also deletes the file, so a broken entry is not read again.
 */
package app.template2

import app.landemex.LogRegistry
import com.zallerio.lib.toolkit.App
import com.altavik.shared.template_selector.internal.data.TemplateCacheData
import com.altavik.shared.template_selector.internal.data.TemplateListResponse
import java.io.File
import java.security.MessageDigest
import java.time.Clock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

class TemplateCache(
    private val clock: Clock
) {

    private val json: Json = Json {
        configureJson()
    }

    private var cacheDirOverride: File? = null

    /**
     * The directory is resolved once, on first use, and created if missing. The result of mkdirs
     * is ignored, so if creation fails the problem shows up later as a read or write error.
     */
    private val cacheDirectory: File by lazy {
        (cacheDirOverride ?: File(
            App.app.cacheDir,
            CACHE_DIR_NAME
        )).apply { mkdirs() }
    }

    /**
     * Returns null for a missing or empty file and for any read or decode error. Only the error
     * case logs and deletes the entry.
     */
    fun load(cacheKey: String): TemplateListResponse? {
        return runCatching {
            readEntry(cacheKey)?.originalData
        }.onFailure { error ->
            // Report the failure to every registered log sink
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
                val message = "template cache load failed: $cacheKey"
                for (sink in LogRegistry.sinks) {
                    sink.d("TemplateRequestCache", message, error)
                }
            }
            // After deletion, the next load for this key finds no file and returns null without
            // logging.
            deleteEntry(cacheKey)
        }.getOrNull()
    }

    /**
     * Re-encodes the decoded response instead of returning the file text, so the result leaves out
     * the timestamp wrapper. Failures return null without logging or deleting.
     */
    fun loadJson(cacheKey: String): String? {
        return runCatching {
            readEntry(cacheKey)
                ?.originalData
                ?.let { response ->
                    json.encodeToString(TemplateListResponse.serializer(), response)
                }

        }.getOrNull()
    }

    /**
     * Returns the JSON of the bare response, not of the stored wrapper, or null if encoding or
     * writing fails.
     */
    fun save(cacheKey: String, response: TemplateListResponse): String? {
        return runCatching {
            val rawJson = json.encodeToString(TemplateListResponse.serializer(), response)
            val cacheData = TemplateCacheData(
                timestamp = clock.millis(),
                originalData = response
            )

            cacheFile(cacheKey).writeText(json.encodeToString(TemplateCacheData.serializer(), cacheData))
            rawJson
        }.onFailure { error ->
            // Report the failure to every registered log sink
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
                val message = "template cache save failed: $cacheKey"
                for (sink in LogRegistry.sinks) {
                    sink.d("TemplateRequestCache", message, error)
                }
            }
        }.getOrNull()
    }

    private fun readEntry(cacheKey: String): TemplateCacheData? {
        val file = cacheFile(cacheKey)
        if (!file.exists()) return null

        val content = file.readText()
        // An empty file counts as no entry rather than a decode error, so it is neither logged nor
        // deleted.
        if (content.isEmpty()) return null

        return json.decodeFromString(TemplateCacheData.serializer(), content)
    }

    private fun deleteEntry(cacheKey: String) {
        runCatching {
            val file = cacheFile(cacheKey)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    private fun cacheFile(cacheKey: String): File {
        val fileName = "${hashKey(cacheKey)}.$CACHE_FILE_EXTENSION"
        return File(cacheDirectory, fileName)
    }

    // Cache files are named by the lowercase hex MD5 of the cache key
    private fun hashKey(key: String): String {
        val digest = MessageDigest.getInstance("MD5")
        // toByteArray uses UTF-8, and the 16 digest bytes become a 32-character file name.
        val hash = digest.digest(key.toByteArray())
        return hash.joinToString("") { toHex(it) }
    }

    /**
     * Decoding accepts unknown fields and lenient syntax. Encoding writes default values but
     * leaves out properties that are null.
     */
    private fun JsonBuilder.configureJson() {
        ignoreUnknownKeys = true
        isLenient = true
        encodeDefaults = true
        explicitNulls = false
    }

    companion object {
        private const val CACHE_DIR_NAME = "cache_request_data"
        private const val CACHE_FILE_EXTENSION = "json"

        /**
         * %02x keeps leading zeros, so every byte gives exactly two characters. For example, byte
         * 10 gives "0a", and byte -1 is treated as unsigned and gives "ff".
         */
        private fun toHex(b: Byte): String {
            return String.format("%02x", b)
        }
    }
}
