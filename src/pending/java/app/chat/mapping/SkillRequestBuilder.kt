/*
 * Turns a ProjectDetailInputSnapshot into a ChatV2SendRequest, or returns null when the built
 * request has no content. toRequest builds the query text, file entries, business type, tools and
 * an options map from the same snapshot. buildQuery joins the formatted source attachments, the
 * attachment reference tags, the primary skill's reference XML and then the typed text or a
 * fallback. Skill checks compare the skill's legacySubOfficeId, id and key against AgentType skill
 * ids and fixed strings, and these checks decide which PPT, video and model options are added. The
 * three constructor strings are used only as fallback queries when the typed text is blank.
 */
package app.chat.mapping

import app.chat.input.InputReference
import app.chat.input.TemplateAttachment
import app.chat.source.AttachmentFormatter
import app.chat3.ChatV2SendRequest
import com.cybetor.core.models.chat.AgentDeepSearch
import com.cybetor.core.models.chat.AgentType
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * generalFallbackQuery applies only when there is no primary skill but some external context
 * exists. sheetSkillFallbackQuery applies to skills that match the Sheet id or the sheet/excel
 * aliases. primarySkillFallbackQuery applies to any other skill that has no input placeholder.
 */
internal class SkillRequestBuilder(
    private val generalFallbackQuery: String,
    private val primarySkillFallbackQuery: String,
    private val sheetSkillFallbackQuery: String,
) {
    /**
     * Callers must handle a null result, because hasContent decides whether the assembled request
     * is returned.
     */
    fun toRequest(snapshot: ProjectDetailInputSnapshot): ChatV2SendRequest? {
        // businessType takes the first non-blank value from sourceAttachments and only falls back
        // to attachments when none is found. deepSearch is set only for the PPT skill.
        // llmNameForSkill carries the skill category, not the model key, and needs both a
        // non-blank model key and a primary skill.
        val request = ChatV2SendRequest(
            query = buildQuery(snapshot),
            subOfficeId = snapshot.primarySkill?.legacySubOfficeId?.takeIf { it.isNotBlank() },
            objects = buildFileEntries(snapshot),
            businessType = snapshot.sourceAttachments.firstNotNullOfOrNull { attachment ->
                attachment.businessType?.takeIf { it.isNotBlank() }
            } ?: snapshot.attachments.firstNotNullOfOrNull { attachment ->
                if (attachment.isVoiceMinutesItem()) {
                    // Voice minutes items never supply a business type, even when theirs is set.
                    null
                } else {
                    attachment.businessType?.takeIf { it.isNotBlank() }
                }
            },
            mcpTools = snapshot.mcpTools.filter { it.isNotBlank() },
            deepSearch = snapshot.primarySkill
                ?.takeIf { it.isPptSkill() }
                ?.let { AgentDeepSearch.UnSupport.promptModeValue },
            llmNameForSkill = snapshot.selectedPrimarySkillModel
                ?.modelKey
                ?.takeIf { it.isNotBlank() }
                ?.let { snapshot.primarySkill?.let { skill -> skill.resolveSkillCategory() } },
            options = buildOptions(snapshot),
        )
        return request.takeIf(ChatV2SendRequest::hasContent)
    }

    /**
     * The template entry, when present, always comes first. Attachments with a non-blank
     * agentRefType are skipped here, because they count as references in fallbackQuery rather than
     * as files.
     */
    private fun buildFileEntries(snapshot: ProjectDetailInputSnapshot): List<Any> = buildList {
        snapshot.templateAttachment?.let { add(it.toTemplateMap()) }
        snapshot.attachments
            .filter { attachment ->
                attachment.agentRefType.isNullOrBlank()
            }
            .forEach { attachment ->
                val fileId = attachment.fileId?.takeIf { it.isNotBlank() }
                val webUrl = attachment.webUrl?.takeIf { it.isNotBlank() }
                // An attachment becomes an entry only with a non-blank fileId or webUrl. Blank
                // values become null and filterValues drops them, so an attachment with a blank
                // fileId and a set webUrl yields a map with web_url but no file_id key.
                if (fileId != null || webUrl != null) {
                    add(
                        mapOf(
                            "file_id" to fileId,
                            "web_url" to webUrl,
                            "file_name" to (attachment.fileName ?: attachment.name),
                            "file_type" to attachment.fileType,
                            "mime_type" to attachment.mimeType,
                            "business_type" to attachment.businessType,
                        ).filterValues { it != null },
                    )
                }
            }
    }

    /**
     * Returns null rather than an empty map. For example, a non-chat-agent snapshot with no PPT or
     * video skill and no selected model produces no options.
     */
    private fun buildOptions(snapshot: ProjectDetailInputSnapshot): Map<String, Any>? {
        val options = mutableMapOf<String, Any>()
        if (snapshot.isChatAgent()) {
            // A null networkingEnabled counts as disabled and sends 0.
            options["search_web"] = if (snapshot.networkingEnabled == true) 1 else 0
        }
        snapshot.primarySkill
            ?.takeIf { it.isPptSkill() }
            ?.let {
                // Defaults to "auto" when the ppt_mode option is missing or resolves to a blank
                // string.
                options["ppt_mode_name"] = snapshot.selectedPrimarySkillOptions["ppt_mode"]
                    ?.let { option ->
                        resolvePptMode(
                            value = option.value,
                            label = option.label,
                        )
                    }
                    ?.ifBlank { "auto" }
                    ?: "auto"
                // Always present for the PPT skill. page_num is an empty string when the page
                // count option is missing, "auto" or "unlimited".
                options["ppt_page_options"] = mapOf(
                    "page_num" to snapshot.selectedPrimarySkillOptions["ppt_page_count"]
                        ?.value
                        ?.let(::pageCountLabel)
                        .orEmpty(),
                )
            }
        snapshot.primarySkill
            ?.takeIf { it.isVideoSkill() }
            ?.let {
                // The key is only added for a non-blank label, so "auto" leaves video_aspect_ratio
                // out entirely. "16_9" becomes "16:9".
                snapshot.selectedPrimarySkillOptions["video_ratio"]?.value?.let { raw ->
                    aspectRatioLabel(raw)
                        .takeIf { it.isNotBlank() }
                        ?.let { options["video_aspect_ratio"] = it }
                }
                // Same rule as the ratio: "30_60s" becomes "31-60", and "auto" omits the key.
                snapshot.selectedPrimarySkillOptions["video_duration"]?.value?.let { raw ->
                    durationLabel(raw)
                        .takeIf { it.isNotBlank() }
                        ?.let { options["video_duration"] = it }
                }
            }
        // llm_name_for_skill is added only when a model key is selected and a primary skill
        // exists.
        snapshot.selectedPrimarySkillModel
            ?.modelKey
            ?.takeIf { it.isNotBlank() }
            ?.let { modelKey ->
                options["llm_name"] = modelKey
                snapshot.primarySkill
                    ?.let { it.resolveSkillCategory() }
                    ?.takeIf { it.isNotBlank() }
                    ?.let { options["llm_name_for_skill"] = it }
            }
        return options.takeIf { it.isNotEmpty() }
    }

    /**
     * The pieces are appended in a fixed order with no separators: source attachments, reference
     * tags, skill bar reference, then the text. Blank pieces are skipped.
     */
    private fun buildQuery(snapshot: ProjectDetailInputSnapshot): String = buildString {
        AttachmentFormatter.formatAttachments(snapshot.sourceAttachments)
            .takeIf { it.isNotBlank() }
            ?.let(::append)
        snapshot.attachments.toReferenceTag()
            .takeIf { it.isNotBlank() }
            ?.let(::append)
        snapshot.primarySkill
            ?.toSkillBarReference()
            ?.takeIf { it.isNotBlank() }
            ?.let(::append)
        // The fallback may itself be an empty string, leaving only the prefixes.
        append(buildTextContent(snapshot).ifBlank { fallbackQuery(snapshot) })
    }

    /**
     * With a primary skill, its trimmed placeholder wins over the constructor fallbacks. Without
     * one, the general fallback is used only when some context exists; otherwise the result is "".
     */
    private fun fallbackQuery(snapshot: ProjectDetailInputSnapshot): String {
        val primarySkill = snapshot.primarySkill
        if (primarySkill != null) {
            return primarySkill.inputFrameConfig
                ?.placeholder
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
                ?: primarySkill.skillFallbackQuery()
        }
        // Context means any source attachment, any attachment with a non-blank agentRefType, any
        // segment carrying a reference, or a template.
        val hasExternalContext = snapshot.sourceAttachments.isNotEmpty() ||
            snapshot.attachments.any { item ->
                item.agentRefType?.isNotBlank() == true
            } ||
            snapshot.segments.any { it.reference != null } ||
            snapshot.templateAttachment != null
        return if (hasExternalContext) {
            generalFallbackQuery
        } else {
            ""
        }
    }

    /**
     * When segments exist, they replace snapshot.text entirely. Reference segments become
     * reference XML without from_skill_bar, and trimming applies to the joined result, not to each
     * segment.
     */
    private fun buildTextContent(snapshot: ProjectDetailInputSnapshot): String {
        if (snapshot.segments.isEmpty()) {
            return snapshot.text.trim()
        }
        return buildString {
            snapshot.segments.forEach { segment ->
                segment.reference?.let { append(it.toReference()) }
                    ?: append(segment.text)
            }
        }.trim()
    }

    /**
     * Sheet detection uses the Sheet skill id plus the aliases "sheet" and "excel".
     */
    private fun InputReference.skillFallbackQuery(): String = if (
        matchesSkill(
            AgentType.Sheet.skillId,
            "sheet",
            "excel",
        )
    ) {
        sheetSkillFallbackQuery
    } else {
        primarySkillFallbackQuery
    }

    /**
     * legacySubOfficeId and id must equal skillId exactly after trimming, while key compares
     * case-insensitively. Aliases are checked case-insensitively against id and key only, so key
     * "Excel" matches the alias "excel".
     */
    private fun InputReference.matchesSkill(
        skillId: String,
        vararg aliases: String,
    ): Boolean {
        if (legacySubOfficeId?.trim() == skillId) return true
        if (id.trim() == skillId) return true
        if (key.trim().equals(skillId, ignoreCase = true)) return true
        return aliases.any { alias ->
            id.trim().equals(alias, ignoreCase = true) ||
                key.trim().equals(alias, ignoreCase = true)
        }
    }

    private fun InputReference.toReference(): String = buildReferenceXml(includeSkillBarLabel = false)

    private fun InputReference.toSkillBarReference(): String = buildReferenceXml(includeSkillBarLabel = true)

    /**
     * Produces a JSON array holding one object, wrapped in a reference tag. file_name and
     * skill_name both use skillName, falling back to label when skillName is blank, and are
     * omitted when both are blank. from_skill_bar is the only difference between the skill bar
     * form and the inline segment form.
     */
    private fun InputReference.buildReferenceXml(includeSkillBarLabel: Boolean): String {
        val json = buildJsonObject {
            put("ref_type", "skill")
            put("file_type", "skill")
            (skillName?.takeIf { it.isNotBlank() } ?: label)
                ?.takeIf { it.isNotBlank() }
                ?.let {
                    put("file_name", it)
                    put("skill_name", it)
                }
            if (id.isNotBlank()) {
                put("skill_id", id)
            }
            if (key.isNotBlank()) {
                put("skill_key", key)
            }
            legacySubOfficeId
                ?.takeIf { it.isNotBlank() }
                ?.let { put("legacy_sub_office_id", it) }
            // Icon URLs are sent only when the generic icon is not forced; otherwise the force
            // flag is sent instead.
            if (!forceGenericSkillIcon) {
                iconUrl
                    ?.takeIf { it.isNotBlank() }
                    ?.let { put("icon_url", it) }
                darkIconUrl
                    ?.takeIf { it.isNotBlank() }
                    ?.let { put("dark_icon_url", it) }
            }
            if (forceGenericSkillIcon) {
                put("force_generic_skill_icon", true)
            }
            if (includeSkillBarLabel) {
                put("from_skill_bar", 1)
            }
        }
        return "<reference>${JsonArray(listOf(json))}</reference>"
    }

    /**
     * template_type is forced to 4 for web links, but template_category uses toTemplateType. That
     * means a template with a null templateType and fileType "pdf" still gets "doc".
     */
    private fun TemplateAttachment.toTemplateMap(): Map<String, Any?> = buildMap {
        put("id", id)
        put("name", name)
        put("type", fileType)
        put("url", resolveUrl())
        put("template", 1)
        put("template_first_image", templateFirstImage)
        put("template_type", if (isWebLink()) 4 else templateType)
        put("template_type_l2", templateTypeL2)
        if (toTemplateType() == 1) {
            put("template_category", "doc")
        }
    }.mapNotNullValues()

    /**
     * The skill id prefers a non-blank legacySubOfficeId over id. Branches are checked in order
     * and key matches are case-sensitive, so key "poster" gives "image" while "Poster" does not.
     * Anything unmatched becomes "agent", so the result is never blank.
     */
    private fun InputReference.resolveSkillCategory(): String {
        val skillKey = key
        val skillId = legacySubOfficeId
            ?.takeIf { it.isNotBlank() }
            ?: id
        return when {
            skillKey == "image" ||
                skillKey == "visual_design" ||
                skillKey == "design" ||
                skillKey == "poster" ||
                skillKey == "poster_old" ||
                skillId == AgentType.Poster.skillId ||
                skillId == AgentType.Design.skillId ||
                skillId == "118" -> "image"
            skillKey == "video" ||
                skillKey == "videos" ||
                skillKey == "video_agent" ||
                skillId == AgentType.Video.skillId ||
                skillId == AgentType.GeneralVideo.skillId ||
                skillId == "122" -> "video"
            skillId == AgentType.Image.skillId -> "image"
            else -> "agent"
        }
    }

    /**
     * Only legacySubOfficeId is checked, so a skill that sets just id or key is never treated as
     * PPT.
     */
    private fun InputReference.isPptSkill(): Boolean = legacySubOfficeId?.trim() == AgentType.Ppt.skillId

    /**
     * Only legacySubOfficeId is checked here, while resolveSkillCategory also accepts keys. A
     * skill with key "video" but another id is therefore categorised as video yet gets no video
     * options.
     */
    private fun InputReference.isVideoSkill(): Boolean {
        val skillId = legacySubOfficeId?.trim().orEmpty()
        return skillId == AgentType.Video.skillId ||
            skillId == AgentType.GeneralVideo.skillId ||
            skillId == "122"
    }

    /**
     * Gates the search_web option. mainOfficeId is trimmed before comparison.
     */
    private fun ProjectDetailInputSnapshot.isChatAgent(): Boolean = mainOfficeId
        .trim() == AgentType.ChatAgent.skillId

    /**
     * A templateType of 0 or a scene such as " Poster " (after trimming and lowercasing) counts as
     * visual.
     */
    private fun TemplateAttachment.isVisualItem(): Boolean {
        val normalizedScene = scene.orEmpty().trim().lowercase()
        return templateType == 0 || normalizedScene in imageKeywords
    }

    /**
     * A trimmed non-blank url wins. Only visual items fall back to the first template image; all
     * others send "".
     */
    private fun TemplateAttachment.resolveUrl(): String {
        val normalizedUrl = url?.trim().orEmpty()
        if (normalizedUrl.isNotBlank()) return normalizedUrl
        return if (isVisualItem()) {
            templateFirstImage?.trim().orEmpty()
        } else {
            ""
        }
    }

    /**
     * An explicit templateType is returned as is; otherwise the type is inferred from the trimmed,
     * lowercased file type, and unknown types give null.
     */
    private fun TemplateAttachment.toTemplateType(): Int? {
        templateType?.let { return it }
        return when (fileType.orEmpty().trim().lowercase()) {
            "htm", "url", "html", "link" -> 4
            "md", "doc", "pdf", "docx" -> 1
            else -> null
        }
    }

    /**
     * Any one signal is enough: a web scene, a link-like file type, or templateType 4.
     */
    private fun TemplateAttachment.isWebLink(): Boolean {
        val normalizedScene = scene.orEmpty().trim().lowercase()
        val normalizedFileType = fileType.orEmpty().trim().lowercase()
        return normalizedScene in webKeywords ||
            normalizedFileType in linkKeywords ||
            templateType == 4
    }

    // Maps a localized style label to its PPT mode, or null when the label is not known.
    private fun String.mapStyle(): String? {
        // Input is trimmed and lowercased first, so "Creative " maps to "nano". Values already
        // equal to "nano" or "html" map to themselves.
        return when (this.trim().lowercase()) {
            "creative", "creativo", "criativo", "creatief", "kreativ", "cr\u00e9atif",
            "\u521b\u610f", "\u30af\u30ea\u30a8", "\uc544\uc774\ub514\uc5b4", "\u0625\u0628\u062f\u0627\u0639\u064a", "nano",
            "\u5275\u610f", "kreatywny" -> "nano"
            "professional", "profesional", "professionale", "professioneel",
            "profissional", "professionnel", "professionell", "profesjonalny", "html",
            "\u4e13\u4e1a", "\u5c08\u696d", "\u5c02\u9580", "\uc804\ubb38", "\u0627\u062d\u062a\u0631\u0627\u0641\u064a" -> "html"
            else -> null
        }
    }

    /**
     * value is checked before label, and the raw value only after both. For example, value
     * "custom" with label "Professional" gives "html"; with an unknown label it gives "custom".
     */
    private fun resolvePptMode(value: String, label: String): String =
        value.mapStyle()
            ?: label.mapStyle()
            ?: value.takeIf { it.isNotBlank() }
            ?: "auto"

    /**
     * Unknown values pass through unchanged. "auto" and "unlimited" map to "", which buildOptions
     * sends as an empty page_num.
     */
    private fun pageCountLabel(value: String): String = when (value) {
        "within_5" -> "less than 5"
        "6_10" -> "6 to 10"
        "11_15" -> "11 to 15"
        "16_20" -> "16 to 20"
        "more_than_20" -> "more than 20"
        "auto", "unlimited" -> ""
        else -> value
    }

    /**
     * Unknown ratios pass through unchanged. "auto" maps to "", which makes buildOptions omit the
     * key.
     */
    private fun aspectRatioLabel(value: String): String = when (value) {
        "1_1" -> "1:1"
        "3_4" -> "3:4"
        "4_3" -> "4:3"
        "16_9" -> "16:9"
        "9_16" -> "9:16"
        "auto" -> ""
        else -> value
    }

    /**
     * The last bucket starts at 31, so "30_60s" becomes "31-60". Unknown values pass through
     * unchanged.
     */
    private fun durationLabel(value: String): String = when (value) {
        "1_5s" -> "1-5"
        "6_10s" -> "6-10"
        "11_15s" -> "11-15"
        "16_30s" -> "16-30"
        "30_60s" -> "31-60"
        "auto" -> ""
        else -> value
    }

    /**
     * These sets are matched against trimmed, lowercased scene and fileType values, so their
     * entries must stay lowercase.
     */
    internal companion object {
        private val imageKeywords = setOf(
            "image",
            "poster",
            "design",
        )
        private val webKeywords = setOf(
            "website",
            "web",
            "webpage",
            "web_page",
        )
        private val linkKeywords = setOf(
            "html",
            "htm",
            "url",
            "link",
        )
    }
}
