/*
 * Keeps one remembered model choice per account scope and media capability as a small JSON string
 * in the key-value store, with an in-memory map in front of it. Values pass through
 * normalizeSelection on every save and decode, so an AUTO choice never carries a model key and a
 * CUSTOM choice without a usable key becomes the default UNSET value. Storage errors are
 * swallowed: a failed read yields UNSET, and a failed write still leaves the cache updated.
 */
package app.skill.capability

import app.kvstore.MmkvStore
import java.util.Locale
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

object ModelSelectionStore {
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * Keyed by the full storage key; once a key is cached, storage is not read again for it.
     */
    private val cache = mutableMapOf<String, RememberedModelSelection>()

    fun getSelection(accountGroupKey: String?, capability: MediaKind): RememberedModelSelection {
        val key = buildStorageKey(accountGroupKey, capability)
        cache[key]?.let { return it }
        val raw = runCatching { MmkvStore.getString(key, null).orEmpty() }.getOrDefault("")
        val parsed = decodeSelection(raw)
        // UNSET results are cached too, so a missing entry is read from storage only once.
        cache[key] = parsed
        return parsed
    }

    fun saveSelection(
        accountGroupKey: String?,
        capability: MediaKind,
        selection: RememberedModelSelection,
    ) {
        val normalized = normalizeSelection(selection)
        val key = buildStorageKey(accountGroupKey, capability)
        cache[key] = normalized
        // The cache is set before writing, so if putString throws, this process still sees the new
        // value while storage keeps the old one.
        runCatching {
            MmkvStore.putString(key, encodeSelection(normalized))
        }
    }

    fun saveCustomSelection(
        accountGroupKey: String?,
        capability: MediaKind,
        modelKey: String?,
        modelName: String?,
    ) {
        // A blank or missing key returns without saving, leaving any earlier choice in place; a
        // blank name is stored as absent.
        val normalizedKey = modelKey?.trim().orEmpty().takeIf { it.isNotBlank() } ?: return
        val normalizedName = modelName?.trim().orEmpty().takeIf { it.isNotBlank() }
        saveSelection(
            accountGroupKey = accountGroupKey,
            capability = capability,
            selection = RememberedModelSelection(
                kind = MemorySelectionType.CUSTOM_EXPLICIT,
                modelKey = normalizedKey,
                modelName = normalizedName,
                updatedAtMs = System.currentTimeMillis(),
            ),
        )
    }

    fun saveAutoSelection(accountGroupKey: String?, capability: MediaKind) {
        saveSelection(
            accountGroupKey = accountGroupKey,
            capability = capability,
            selection = RememberedModelSelection(
                kind = MemorySelectionType.AUTO_EXPLICIT,
                modelKey = null,
                modelName = null,
                updatedAtMs = System.currentTimeMillis(),
            ),
        )
    }

    private fun buildStorageKey(accountGroupKey: String?, capability: MediaKind): String {
        val normalizedScope = accountGroupKey?.trim().orEmpty().ifBlank { "anonymous" }
        // For scope ' team1 ' the key is 'team1_model_selection_memory_v1_' plus the lowercased
        // capability name; Locale.US keeps the lowercasing the same under any device locale.
        return "${normalizedScope}_" + MEMORY_KEY + "_" + capability.name.lowercase(Locale.US)
    }

    private fun normalizeSelection(selection: RememberedModelSelection): RememberedModelSelection {
        return when (selection.kind) {
            MemorySelectionType.AUTO_EXPLICIT -> selection.copy(
                modelKey = null,
                modelName = null,
            )
            MemorySelectionType.CUSTOM_EXPLICIT -> {
                // A custom choice without a usable key is replaced by the default value, which
                // also drops its timestamp.
                val normalizedKey = selection.modelKey?.trim().orEmpty().takeIf { it.isNotBlank() }
                    ?: return RememberedModelSelection()
                val normalizedName = selection.modelName?.trim().orEmpty().takeIf { it.isNotBlank() }
                selection.copy(
                    modelKey = normalizedKey,
                    modelName = normalizedName,
                )
            }
            MemorySelectionType.UNSET -> RememberedModelSelection()
        }
    }

    private fun decodeSelection(raw: String): RememberedModelSelection {
        if (raw.isBlank()) {
            return RememberedModelSelection()
        }
        // Malformed JSON, a non-object root or a non-primitive field throws inside runCatching and
        // yields the default UNSET value.
        return runCatching {
            val payload = json.parseToJsonElement(raw).jsonObject
            // An unknown or missing kind string decodes as UNSET instead of failing the whole
            // parse.
            val kind = payload["kind"]?.jsonPrimitive?.contentOrNull
                ?.let { runCatching { MemorySelectionType.valueOf(it) }.getOrNull() }
                ?: MemorySelectionType.UNSET
            normalizeSelection(
                RememberedModelSelection(
                    kind = kind,
                    modelKey = payload["modelKey"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() },
                    modelName = payload["modelName"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() },
                    updatedAtMs = payload["updatedAtMs"]?.jsonPrimitive?.longOrNull ?: 0L,
                ),
            )
        }.getOrDefault(RememberedModelSelection())
    }

    private fun encodeSelection(selection: RememberedModelSelection): String {
        // Absent key and name are left out of the JSON rather than written as null.
        val normalized = normalizeSelection(selection)
        return buildJsonObject {
            put("kind", JsonPrimitive(normalized.kind.name))
            normalized.modelKey?.let { put("modelKey", JsonPrimitive(it)) }
            normalized.modelName?.let { put("modelName", JsonPrimitive(it)) }
            put("updatedAtMs", JsonPrimitive(normalized.updatedAtMs))
        }.toString()
    }

    private const val MEMORY_KEY = "model_selection_memory_v1"
}
