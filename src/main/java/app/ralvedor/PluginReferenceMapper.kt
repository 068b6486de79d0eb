/*
 * Maps official skill plugin config to plugin reference payloads, then to JSON objects.
 * fromSkillId normalizes the id and resolves it through the caller's provider before fromSkill
 * runs. toJsonPayload writes only values that survive sanitize, so blank fields never become keys.
 */
package app.ralvedor

import app.home.config.HomeConfigOfficialSkillPlugin as OfficialSkillPlugin
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

object PluginReferenceMapper {
    fun fromSkill(skill: OfficialSkillPlugin): LandeMexOfficialPluginReferencePayload? {
        // All four fields are sanitized first, so a skill with a display name but a blank name,
        // path and id yields null.
        val payload = LandeMexOfficialPluginReferencePayload(
            sanitize(skill.displayName),
            sanitize(skill.pluginName),
            sanitize(skill.pluginPath),
            sanitize(skill.pluginId)
        )
        return if (payload.hasPluginReference()) payload else null
    }

    fun fromSkillId(
        skillId: String,
        provider: (String) -> OfficialSkillPlugin?
    ): LandeMexOfficialPluginReferencePayload? {
        // A blank id returns null before the provider is called; for example, " abc " is looked up
        // as "abc".
        val normalizedSkillId = sanitize(skillId) ?: return null
        val skill = provider.invoke(normalizedSkillId)
        return if (skill == null) null else fromSkill(skill)
    }

    fun toJsonPayload(
        payload: LandeMexOfficialPluginReferencePayload,
        fallbackDisplayName: String?
    ): JsonObject {
        return buildJsonObject {
        val builder = this
        // ref_type is always written, so a payload whose fields are all blank still yields
        // {"ref_type":"plugin"}.
        builder.put("ref_type", "plugin")
        // Display name falls back to the given name, then to the plugin name.
        val displayName = sanitize(payload.displayName)
            ?: sanitize(fallbackDisplayName)
            ?: sanitize(payload.pluginName)
        if (displayName != null) {
            builder.put("display_name", displayName)
        }
        val pluginName = sanitize(payload.pluginName)
        if (pluginName != null) {
            builder.put("plugin_name", pluginName)
        }
        val pluginPath = sanitize(payload.pluginPath)
        if (pluginPath != null) {
            builder.put("plugin_path", pluginPath)
        }
        val pluginId = sanitize(payload.pluginId)
        if (pluginId != null) {
            builder.put("plugin_id", pluginId)
        }
        }
    }
}
