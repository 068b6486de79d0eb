/*
 * Persists the recommended skills as a JSON array of CachedHomeRecommendSkill under a key from the
 * CacheKeyProvider, and restores them. save deletes the key for an empty list, so an empty list
 * and a missing entry load the same way. load turns a missing or blank value into an empty list,
 * and drops entries whose id is blank. On a decode error it logs a warning and deletes the stored
 * value, so the same bad data is not parsed again.
 */
package app.homeconfig

import app.landemex.LogRegistry
import app.home.input2.HomeInputReference
import com.altavik.core.config.CachedHomeRecommendSkill
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

class RecommendSkillsCache(
    private val cacheKeyProvider: CacheKeyProvider,
    private val json: Json,
    private val keyValueBackend: KeyValueBackend,
) : RecommendSkillsStore {

    override fun save(skills: List<HomeInputReference>) {
        // The key is asked for on every call, so save and load follow whatever key the provider
        // returns at that moment.
        val key = cacheKeyProvider.key()
        if (skills.isEmpty()) {
            keyValueBackend.remove(key)
            return
        }

        val cached = skills.map { reference -> toCachedSkill(reference) }

        val encoded = json.encodeToString(
            kotlinx.serialization.builtins.ListSerializer(CachedHomeRecommendSkill.serializer()),
            cached,
        )
        keyValueBackend.putString(key, encoded)
    }

    override fun load(): List<HomeInputReference> {
        val key = cacheKeyProvider.key()
        // A blank stored string is treated the same as a missing one.
        val encoded = keyValueBackend.getString(key)?.takeIf(String::isNotBlank) ?: return emptyList()

        return try {
            // Each decoded skill is mapped back through toReference, and skills it rejects are
            // left out of the result.
            json.decodeFromString(
                kotlinx.serialization.builtins.ListSerializer(CachedHomeRecommendSkill.serializer()),
                encoded,
            )
                .mapNotNull { skill -> toReference(skill) }
        } catch (error: SerializationException) {
            // The warning is sent only when logging is enabled or forced and at least one logger
            // is registered.
            if ((LogRegistry.isEnable() || LogRegistry.forceEnable) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach {
                    it.w(TAG, "restore recommend skills cache serialization error", error)
                }
            }
            // Removing the corrupt value lets the next load return empty without hitting the same
            // exception.
            keyValueBackend.remove(key)
            emptyList()
        } catch (error: IllegalArgumentException) {
            // Same handling as the branch above, with a different message.
            if ((LogRegistry.isEnable() || LogRegistry.forceEnable) && LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach {
                    it.w(TAG, "restore recommend skills cache parse error", error)
                }
            }
            keyValueBackend.remove(key)
            emptyList()
        }
    }

    /**
     * Null and blank strings both come out as null.
     */
    private fun String?.nonBlankOrNull(): String? = this?.takeIf(String::isNotBlank)

    /**
     * Copies fields one to one; blank values are written as they are and only filtered when
     * loaded.
     */
    private fun toCachedSkill(reference: HomeInputReference): CachedHomeRecommendSkill =
        CachedHomeRecommendSkill(
            id = reference.id,
            key = reference.key,
            label = reference.label,
            iconUrl = reference.iconUrl,
            darkIconUrl = reference.darkIconUrl,
            legacySubOfficeId = reference.legacySubOfficeId,
            refType = reference.refType,
            displayText = reference.displayText,
            skillName = reference.skillName,
            fileType = reference.fileType,
            fileName = reference.fileName,
        )

    private fun toReference(skill: CachedHomeRecommendSkill): HomeInputReference? {
        // A null or blank id drops the whole entry. For example, three cached skills with one id
        // of " " load as two references.
        val id = skill.id.nonBlankOrNull() ?: return null
        return HomeInputReference(
            id = id,
            key = skill.key.nonBlankOrNull(),
            label = skill.label.nonBlankOrNull(),
            iconUrl = skill.iconUrl.nonBlankOrNull(),
            darkIconUrl = skill.darkIconUrl.nonBlankOrNull(),
            legacySubOfficeId = skill.legacySubOfficeId.nonBlankOrNull(),
            refType = skill.refType.nonBlankOrNull(),
            displayText = skill.displayText.nonBlankOrNull(),
            skillName = skill.skillName.nonBlankOrNull(),
            fileType = skill.fileType.nonBlankOrNull(),
            fileName = skill.fileName.nonBlankOrNull(),
        )
    }

    companion object {
        /**
         * Shared by both warning messages in load.
         */
        private const val TAG = "HomeConfigStore"
    }
}
