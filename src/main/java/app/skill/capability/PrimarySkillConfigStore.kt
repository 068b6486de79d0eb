/*
 * Remembers, per account scope and skill, which value was picked in each option group, stored as a
 * JSON map under an 'options' field. Reads check an in-memory cache before the key-value store,
 * and a skill that yields no identifier is neither read nor saved. Blank group ids and values are
 * dropped on both save and load.
 */
package app.skill.capability

import app.kvstore.MmkvStore
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject

object PrimarySkillConfigStore {
    private val json = Json { ignoreUnknownKeys = true }
    private val cache = mutableMapOf<String, PrimarySkillConfigSnapshot>()

    fun getConfig(
        skillType: String?,
        primarySkillName: String?,
        skillKey: String?,
        accountGroupKey: String?,
    ): PrimarySkillConfigSnapshot {
        val key = buildStorageKey(
            skillType = skillType,
            primarySkillName = primarySkillName,
            skillKey = skillKey,
            accountGroupKey = accountGroupKey,
        ) ?: return PrimarySkillConfigSnapshot()

        cache[key]?.let { return it }
        val raw = runCatching { MmkvStore.getString(key, null).orEmpty() }.getOrDefault("")
        // A missing entry returns an empty snapshot without caching it, so storage is read again
        // on each later call.
        if (raw.isBlank()) return PrimarySkillConfigSnapshot()

        // A parse failure is cached as an empty snapshot, so the bad entry is not re-read until a
        // save replaces it.
        return runCatching {
            decodeConfig(raw)
        }.getOrDefault(PrimarySkillConfigSnapshot()).also { parsed ->
            cache[key] = parsed
        }
    }

    fun saveConfig(
        skillType: String?,
        primarySkillName: String?,
        skillKey: String?,
        accountGroupKey: String?,
        selectedOptionValues: Map<String, String>,
    ) {
        val key = buildStorageKey(
            skillType = skillType,
            primarySkillName = primarySkillName,
            skillKey = skillKey,
            accountGroupKey = accountGroupKey,
        ) ?: return

        val sanitized = selectedOptionValues.filter { (groupId, value) ->
            groupId.isNotBlank() && value.isNotBlank()
        }
        // An empty or all-blank map is ignored instead of clearing the stored config, so a save
        // never erases earlier options.
        if (sanitized.isEmpty()) return

        val snapshot = PrimarySkillConfigSnapshot(selectedOptionValues = sanitized)
        cache[key] = snapshot
        runCatching {
            MmkvStore.putString(key, encodeConfig(snapshot))
        }
    }

    private fun buildStorageKey(
        skillType: String?,
        primarySkillName: String?,
        skillKey: String?,
        accountGroupKey: String?,
    ): String? {
        val skillId = buildSkillId(
            skillType = skillType,
            primarySkillName = primarySkillName,
            skillKey = skillKey,
        ) ?: return null
        val normalizedScope = normalizeScope(accountGroupKey)
        return "${normalizedScope}_${MEMORY_KEY}_${skillId}"
    }

    private fun buildSkillId(
        skillType: String?,
        primarySkillName: String?,
        skillKey: String?,
    ): String? {
        val resolvedSkillType = SkillTypeResolver.resolveSkillType(
            skillType,
            primarySkillName,
            skillKey,
        )
        // Checked in order: a media skill gives 'id_' plus the resolved type; otherwise type
        // 'chat' gives 'id_chat', then a name gives 'key_' plus name, and a lone skill key gives
        // 'office_' plus key.
        if (SkillTypeResolver.isMediaSkill(resolvedSkillType)) {
            return "id_$resolvedSkillType"
        }
        skillType?.trim()?.takeIf { it.isNotBlank() }?.let { normalizedId ->
            return "id_$normalizedId"
        }
        primarySkillName?.trim()?.takeIf { it.isNotBlank() }?.let { normalizedName ->
            return "key_$normalizedName"
        }
        skillKey?.trim()?.takeIf { it.isNotBlank() }?.let { normalizedKey ->
            return "office_$normalizedKey"
        }
        return null
    }

    private fun normalizeScope(accountGroupKey: String?): String {
        return accountGroupKey?.trim().orEmpty().ifBlank { "anonymous" }
    }

    private fun encodeConfig(snapshot: PrimarySkillConfigSnapshot): String {
        return buildJsonObject {
            put(
                "options",
                JsonObject(
                    snapshot.selectedOptionValues.mapValues { (_, value) ->
                        JsonPrimitive(value)
                    },
                ),
            )
        }.toString()
    }

    private fun decodeConfig(raw: String): PrimarySkillConfigSnapshot {
        val payload = json.parseToJsonElement(raw).jsonObject
        // Both 'options' and 'selectedOptionValues' are accepted; a non-object value there throws,
        // which getConfig turns into an empty snapshot.
        val optionsObject = payload["options"] ?: payload["selectedOptionValues"]
        val options = optionsObject?.jsonObject.orEmpty()
        return PrimarySkillConfigSnapshot(
            selectedOptionValues = options.mapNotNull { (groupId, rawValue) ->
                val value = (rawValue as? JsonPrimitive)?.contentOrNull
                if (groupId.isBlank() || value.isNullOrBlank()) {
                    null
                } else {
                    groupId to value
                }
            }.toMap(),
        )
    }

    private const val MEMORY_KEY = "primary_skill_config_memory_v1"
}
