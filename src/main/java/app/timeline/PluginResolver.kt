/*
 * Turns a chat query reference into a plugin label, id and optional skill data. resolve reads
 * trimmed, non-blank strings from the reference's raw map, with the reference's own properties as
 * fallbacks for four of them, then looks for a match in a fixed table of known plugins. A match
 * supplies the label (through pluginLabelProvider and a resource id), id, skill key and legacy
 * sub-office id, and turns on the icon. Without a match the label and id fall back through the raw
 * fields. toSkillItem then maps the result onto an InputReference.
 */
package app.timeline

import app.chat.input.InputReference
import app.chat3.ChatV2QueryReference
import app.common.ids.ResourceIds
import java.util.Locale

object PluginResolver {
    fun resolve(
        reference: ChatV2QueryReference,
        pluginLabelProvider: (Int) -> String?,
    ): ResolvedPluginReference {
        // Raw-map values win over the typed reference properties; plugin name, display name,
        // plugin id and plugin path have no typed fallback.
        val raw = reference.raw
        val pluginName = raw.readString("plugin_name")
        val displayName = raw.readString("display_name")
        val pluginId = raw.readString("plugin_id")
        val pluginPath = raw.readString("plugin_path")
        val skillKey = raw.readString("skill_key") ?: reference.skillKey
        val fileType = raw.readString("file_type") ?: reference.fileType
        val fileName = raw.readString("file_name") ?: reference.fileName
        val legacySubOfficeId = raw.readString("legacy_sub_office_id") ?: reference.legacySubOfficeId
        val knownPlugin = findKnownPlugin(
            pluginName = pluginName,
            displayName = displayName,
            pluginId = pluginId,
            pluginPath = pluginPath,
            skillKey = skillKey,
            fileType = fileType,
            fileName = fileName,
            legacySubOfficeId = legacySubOfficeId,
        )
        val resolvedDisplayName = knownPlugin
            ?.let { pluginLabelProvider(it.displayNameResId)?.trim()?.takeIf(String::isNotBlank) }
            ?: knownPlugin?.pluginName
            ?: pluginName
            ?: displayName
            ?: reference.displayText.takeIf(String::isNotBlank)
            ?: pluginId
            ?: pluginPath.stripPluginPrefix().takeIf(String::isNotBlank)
            ?: "plugin"
        // Every link in this chain is non-blank, including the label used as the last fallback, so
        // the id is never blank and stableDisplayKey always has text after "plugin:".
        val resolvedPluginId = knownPlugin?.pluginId
            ?: pluginId
            ?: pluginPath.stripPluginPrefix().takeIf(String::isNotBlank)
            ?: pluginName
            ?: resolvedDisplayName
        return ResolvedPluginReference(
            label = resolvedDisplayName,
            id = resolvedPluginId,
            skillKey = knownPlugin?.skillKey,
            legacySubOfficeId = knownPlugin?.legacySubOfficeId,
            showIcon = knownPlugin != null,
            stableDisplayKey = "plugin:$resolvedPluginId",
        )
    }

    /**
     * Works in two passes: first a direct name or id match against the table, then an alias lookup
     * on skill key, file type, file name and legacy sub-office id.
     */
    private fun findKnownPlugin(
        pluginName: String?,
        displayName: String?,
        pluginId: String?,
        pluginPath: String?,
        skillKey: String?,
        fileType: String?,
        fileName: String?,
        legacySubOfficeId: String?,
    ): KnownPlugin? {
        val candidateValues = buildList {
            pluginName?.let(::add)
            // Display name is a candidate only when plugin_name is absent, so a plugin_name that
            // matches nothing is not rescued by a display name that would match.
            if (pluginName == null) {
                displayName?.let(::add)
            }
            pluginId?.let(::add)
            pluginPath?.let(::add)
        }
        knownPlugins.firstOrNull { knownPlugin ->
            candidateValues.any { candidate ->
                candidate.normalizeLowercase()?.stripPluginPrefix().let { normalized ->
                    normalized == knownPlugin.pluginName || normalized == knownPlugin.pluginId
                }
            }
        }?.let { return it }
        // The first of the four values that maps to an alias wins; for example, skill key "notes"
        // with file type "pptx" picks the "pptx" entry.
        val fallbackSkillKey = sequenceOf(skillKey, fileType, fileName, legacySubOfficeId)
            .firstNotNullOfOrNull { it.toKnownSkillKey() }
            ?: return null
        // Every key toKnownSkillKey can return is a skillKey in knownPlugins, so once an alias
        // maps, this finds an entry.
        return knownPlugins.firstOrNull { it.skillKey == fallbackSkillKey }
    }

    // Maps skill and file type aliases to the skill key of a known plugin.
    private fun String?.toKnownSkillKey(): String? = when (this.normalizeLowercase()) {
        "writing", "skill_doc" -> "writing"
        "slide", "slides", "ppt", "pptx", "skill_presentation" -> "pptx"
        "video", "videos", "skill_videos" -> "video"
        "sheet", "excel", "skill_sheets" -> "excel"
        "web", "website", "web_page", "skill_webpage" -> "website"
        "image", "design", "visual_design", "skill_design" -> "image"
        "poster", "poster_old", "skill_poster" -> "poster"
        "podcast", "podcasts", "audio_podcast", "播客", "skill_podcast" -> "podcast"
        else -> null
    }

    /**
     * Non-string values such as numbers read as null and are not converted.
     */
    private fun Map<*, *>.readString(key: String): String? =
        (this[key] as? String)?.trim()?.takeIf(String::isNotBlank)

    /**
     * Accepts booleans, numbers truncated to Int (so 0.5 reads false), and the strings "true" in
     * any case or "1"; anything else, null included, is false.
     */
    private fun Map<*, *>.readBoolean(key: String): Boolean = when (val value = this[key]) {
        is Boolean -> value
        is Number -> value.toInt() != 0
        is String -> value.equals("true", ignoreCase = true) || value == "1"
        else -> false
    }

    /**
     * Returns null for null or blank input, so callers can keep chaining with ?.
     */
    private fun String?.normalizeLowercase(): String? = this?.trim()?.takeIf(String::isNotBlank)?.lowercase(Locale.US)

    private fun String?.stripPluginPrefix(): String = orEmpty().trim().removePrefix("plugin://")

    /**
     * Holds the outcome of resolve; showIcon is true only when a known plugin matched.
     */
    data class ResolvedPluginReference(
        val label: String,
        val id: String,
        val skillKey: String?,
        val legacySubOfficeId: String?,
        val showIcon: Boolean,
        val stableDisplayKey: String,
    ) {
        // The resolved label fills label, displayText and skillName alike. The key is empty for
        // unknown plugins. fileType defaults to "plugin". The generic-icon flag is read from the
        // source's raw map.
        fun toSkillItem(source: ChatV2QueryReference): InputReference = InputReference(
            label = label,
            id = id,
            key = skillKey.orEmpty(),
            legacySubOfficeId = legacySubOfficeId,
            rawLegacySubOfficeId = source.legacySubOfficeId,
            refType = source.refType,
            displayText = label,
            skillName = label,
            fileType = source.fileType ?: "plugin",
            fileName = source.fileName,
            forceGenericSkillIcon = source.raw.readBoolean("force_generic_skill_icon"),
            showIcon = showIcon,
        )
    }

    /**
     * displayNameResId is passed to pluginLabelProvider to fetch the shown label.
     */
    private data class KnownPlugin(
        val skillKey: String,
        val pluginName: String,
        val pluginId: String,
        val legacySubOfficeId: String,
        val displayNameResId: Int,
    )

    /**
     * Names, ids and skill keys are all distinct, but order still matters when different
     * candidates match different entries, since the first matching entry is taken.
     */
    private val knownPlugins = listOf(
        KnownPlugin(
            skillKey = "writing",
            pluginName = "altavik-doc",
            pluginId = "altavik-doc@altavik-curated",
            legacySubOfficeId = "101",
            displayNameResId = ResourceIds.pluginLabelDoc,
        ),
        KnownPlugin(
            skillKey = "pptx",
            pluginName = "altavik-ppt",
            pluginId = "altavik-ppt@altavik-curated",
            legacySubOfficeId = "102",
            displayNameResId = ResourceIds.pluginLabelPpt,
        ),
        KnownPlugin(
            skillKey = "video",
            pluginName = "altavik-video",
            pluginId = "altavik-video@altavik-curated",
            legacySubOfficeId = "117",
            displayNameResId = ResourceIds.pluginLabelVideo,
        ),
        KnownPlugin(
            skillKey = "excel",
            pluginName = "altavik-excel",
            pluginId = "altavik-excel@altavik-curated",
            legacySubOfficeId = "103",
            displayNameResId = ResourceIds.pluginLabelExcel,
        ),
        KnownPlugin(
            skillKey = "website",
            pluginName = "altavik-website",
            pluginId = "altavik-website@altavik-curated",
            legacySubOfficeId = "105",
            displayNameResId = ResourceIds.pluginLabelWebsite,
        ),
        KnownPlugin(
            skillKey = "image",
            pluginName = "altavik-image",
            pluginId = "altavik-image@altavik-curated",
            legacySubOfficeId = "112",
            displayNameResId = ResourceIds.pluginLabelImage,
        ),
        KnownPlugin(
            skillKey = "poster",
            pluginName = "altavik-poster",
            pluginId = "altavik-poster@altavik-curated",
            legacySubOfficeId = "116",
            displayNameResId = ResourceIds.pluginLabelPoster,
        ),
        KnownPlugin(
            skillKey = "podcast",
            pluginName = "altavik-audio",
            pluginId = "altavik-audio@altavik-curated",
            legacySubOfficeId = "104",
            displayNameResId = ResourceIds.pluginLabelAudio,
        ),
    )
}
