/*
 * Turns skill details, with their input-frame config, option groups and model selector, into JSON
 * text, and reads skill display names back from such text. encodeSkill and encodeSkills build each
 * object through skillToJson. skillToJson nests frameConfigToJson, which calls optionGroupToJson
 * with optionToJson, and modelSelectorToJson with modelToJson. Blank or null strings are left out
 * rather than written, so readers must treat every optional key as possibly absent.
 * parseSkillNames reads the same three name keys that skillToJson writes, so the two sides must
 * stay in step.
 */
package app.skill5

import app.skill.capability.SkillTypeResolver
import app.skill4.toInputFrameConfig
import com.cybetor.core.models.skill.LlmModel
import com.cybetor.core.models.skill.SkillDetail
import com.cybetor.core.models.skill.SkillInputFrameConfig
import com.cybetor.core.models.skill.SkillInputModelSelector
import com.cybetor.core.models.skill.SkillInputOption
import com.cybetor.core.models.skill.SkillInputOptionGroup
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * 负责 Skill 协议对象与 JSON 之间的转换。
 *
 * 它会处理：
 * 1. Skill 列表的序列化
 * 2. Skill 名称解析
 * 3. 输入框配置、候选项、模型选择器等块内容转 JSON
 */
internal object SkillInputJsonMapper {
    /**
     * Shared by every encoder here and by parseSkillNames; null properties and default values are
     * not emitted.
     */
    private val json: Json = Json {
        explicitNulls = false
        encodeDefaults = false
    }

    fun encodeSkill(skill: SkillDetail): String = json.encodeToString(JsonObject.serializer(), skillToJson(skill))

    fun encodeSkills(skills: List<SkillDetail>): String? {
        val items = skills.map(::skillToJson)
        // An empty input list yields null, not the text "[]".
        if (items.isEmpty()) return null
        return json.encodeToString(JsonArray.serializer(), JsonArray(items))
    }

    fun parseSkillNames(raw: String?): List<String> {
        if (raw.isNullOrBlank()) return emptyList()
        // Malformed text, a non-array root or a non-object element throws inside this block, and
        // the whole result becomes an empty list rather than just that element being skipped.
        return runCatching {
            json.parseToJsonElement(raw).jsonArray.mapNotNull { element ->
                val item = element.jsonObject
                // Takes displayText first, then skillName, then name. For example, {"name":"A"}
                // gives A, and an element with none of the three keys is dropped by mapNotNull.
                item["displayText"]?.jsonPrimitive?.content
                    ?: item["skillName"]?.jsonPrimitive?.content
                    ?: item["name"]?.jsonPrimitive?.content
            }
        }.getOrElse { emptyList() }
    }

    private fun skillToJson(detail: SkillDetail): JsonObject {
        // Computed from the skill id, key, stored legacy id and name, and written below under
        // legacySubOfficeId only when non-blank.
        val legacySubOfficeId = SkillTypeResolver.resolveSkillType(
            detail.skillId,
            detail.skillKey,
            detail.legacySubOfficeId,
            detail.name,
        )
        return buildJsonObject {
            put("skillId", detail.skillId)
            if (!detail.skillKey.isNullOrBlank()) put("skillKey", detail.skillKey)
            // The name goes under all three keys that parseSkillNames checks, so a reader looking
            // for any one of them finds it.
            if (!detail.name.isNullOrBlank()) {
                put("displayText", detail.name)
                put("skillName", detail.name)
                put("name", detail.name)
            }
            if (!detail.iconUrl.isNullOrBlank()) put("iconUrl", detail.iconUrl)
            if (!detail.darkIcon.isNullOrBlank()) put("darkIconUrl", detail.darkIcon)
            if (!legacySubOfficeId.isNullOrBlank()) put("legacySubOfficeId", legacySubOfficeId)
            // Always written, even when every optional field is missing.
            put("refType", "skill")
            // The inputFrameConfig key is present only when the detail yields a non-null config.
            detail.toInputFrameConfig()?.let { config ->
                put("inputFrameConfig", frameConfigToJson(config))
            }
        }
    }

    private fun frameConfigToJson(config: SkillInputFrameConfig): JsonObject {
        return buildJsonObject {
            // enabled is always written.
            put("enabled", config.enabled)
            if (!config.placeholder.isNullOrBlank()) put("placeholder", config.placeholder)
            // optionGroups is omitted when empty, whereas models and items below are always
            // written, even as empty arrays.
            if (config.optionGroups.isNotEmpty()) {
                putJsonArray("optionGroups") {
                    config.optionGroups.forEach { group -> add(optionGroupToJson(group)) }
                }
            }
            config.modelSelector?.let { put("modelSelector", modelSelectorToJson(it)) }
        }
    }

    private fun modelSelectorToJson(selector: SkillInputModelSelector): JsonObject {
        return buildJsonObject {
            put("enabled", selector.enabled)
            if (!selector.sheetTitle.isNullOrBlank()) put("sheetTitle", selector.sheetTitle)
            if (!selector.defaultModelKey.isNullOrBlank()) {
                put("defaultModelKey", selector.defaultModelKey)
            }
            // Models keep their source order, with each entry built by modelToJson.
            putJsonArray("models") {
                selector.models.forEach { model -> add(modelToJson(model)) }
            }
        }
    }

    private fun optionGroupToJson(group: SkillInputOptionGroup): JsonObject {
        return buildJsonObject {
            put("key", group.key)
            if (!group.title.isNullOrBlank()) put("title", group.title)
            if (!group.sheetTitle.isNullOrBlank()) put("sheetTitle", group.sheetTitle)
            if (!group.type.isNullOrBlank()) put("type", group.type)
            if (!group.defaultValue.isNullOrBlank()) put("defaultValue", group.defaultValue)
            putJsonArray("items") {
                group.options.forEach { option -> add(optionToJson(option)) }
            }
        }
    }

    private fun optionToJson(option: SkillInputOption): JsonObject {
        return buildJsonObject {
            put("key", option.key)
            put("value", option.value)
            if (!option.label.isNullOrBlank()) put("label", option.label)
            // Written only when true, so an absent key means not default.
            if (option.isDefault) put("isDefault", true)
        }
    }

    private fun modelToJson(model: LlmModel): JsonElement {
        return buildJsonObject {
            if (!model.modelName.isNullOrBlank()) put("modelName", model.modelName)
            if (!model.modelKey.isNullOrBlank()) put("modelKey", model.modelKey)
            if (!model.modelIcon.isNullOrBlank()) put("modelIcon", model.modelIcon)
            if (!model.modelDarkIcon.isNullOrBlank()) put("modelDarkIcon", model.modelDarkIcon)
            if (!model.description.isNullOrBlank()) put("description", model.description)
            // limitOffer is written whenever it is non-null, unlike the string fields, which skip
            // blank values.
            model.limitOffer?.let { put("limitOffer", it) }
            if (!model.limitOfferText.isNullOrBlank()) put("limitOfferText", model.limitOfferText)
        }
    }
}
