/*
 * Turns a skill detail into a chat input reference and builds that reference's input-frame config.
 * A base config comes from the detail's option groups and model selector. The skill's own dynamic
 * frame config is then laid over it field by field, and a non-empty dynamic value wins over the
 * base one. The merged config is kept only if it is usable. It is then copied into the chat-input
 * snapshot types, so the reference carries its own frame config.
 */
package app.primaryskill

import app.chat.input.InputFrameConfig
import app.chat.input.InputOption
import app.chat.input.InputOptionGroup
import app.chat.input.InputReference
import app.chat.input.LlmModelInput
import app.chat.input.ModelSelector
import app.skill.capability.SkillTypeResolver
import com.cybetor.core.models.skill.LlmModel
import com.cybetor.core.models.skill.SkillDetail
import com.cybetor.core.models.skill.SkillInputFrameConfig
import com.cybetor.core.models.skill.SkillInputModelSelector
import com.cybetor.core.models.skill.SkillInputOption
import com.cybetor.core.models.skill.SkillInputOptionGroup

class SkillInputMapper {
    fun buildInputFrameConfig(skill: SkillDetail): SkillInputFrameConfig? {
        var merged = fromDetail(skill)
        // When the detail has no base config, the dynamic config is used alone. When neither
        // exists, the result stays null.
        skill.inputFrameConfig?.let { dynamic ->
            merged = mergeFrameConfigs(dynamic, merged) ?: merged
        }
        // Returns null rather than an unusable config, for example a disabled one.
        return merged?.takeIf { it.isUsable }
    }

    // A config is only worth showing when it is enabled and has something to offer.
    private val SkillInputFrameConfig.isUsable: Boolean
        get() {
            if (!enabled) return false
            if (placeholder.isNotEmpty() || optionGroups.isNotEmpty()) return true
            // With no placeholder and no groups, the selector alone decides: it must be enabled
            // and list at least one model.
            val selector = modelSelector ?: return false
            return selector.enabled && selector.models.isNotEmpty()
        }

    fun toSkillItem(skill: SkillDetail): InputReference {
        // The label falls back from name to skillKey to skillId, skipping blank values. skillId is
        // the last fallback and is used even when it is blank.
        val name = skill.name.takeIf { it.isNotBlank() }
            ?: skill.skillKey.takeIf { it.isNotBlank() }
            ?: skill.skillId
        // A null from the resolver becomes an empty string here, and the reference below turns
        // that empty string into null.
        val skillId = resolveSkillId(skill)
        val frameConfig = buildInputFrameConfig(skill)
        val backendSkillId = skill.skillId
        val skillKey = skill.skillKey
        // Each icon first tries its own theme's field, then the generic iconUrl, then the other
        // theme's icon. If all three are blank, the icon is null.
        val iconLight = skill.lightIcon.takeIf { it.isNotBlank() }
            ?: skill.iconUrl.takeIf { it.isNotBlank() }
            ?: skill.darkIcon.takeIf { it.isNotBlank() }
        val iconDark = skill.darkIcon.takeIf { it.isNotBlank() }
            ?: skill.iconUrl.takeIf { it.isNotBlank() }
            ?: skill.lightIcon.takeIf { it.isNotBlank() }
        // The name serves as label, reference key and reference label. Source and type are both
        // the literal skill, and priority is always 1.
        return InputReference(
            label = name,
            inputId = backendSkillId,
            actionName = skillKey,
            iconUrl = iconLight,
            iconDarkUrl = iconDark,
            skillId = skillId.takeIf { it.isNotBlank() },
            legacySubOfficeId = skill.legacySubOfficeId.takeIf { it.isNotBlank() },
            frameConfigSnapshot = frameConfig?.toFrameConfigSnapshot(),
            referenceSource = "skill",
            referenceKey = name,
            referenceLabel = name,
            referenceType = "skill",
            priority = 1,
        )
    }

    private fun fromDetail(skill: SkillDetail): SkillInputFrameConfig? {
        // With no groups and no selector there is nothing to build a base config from.
        if (skill.optionGroups.isEmpty() && skill.modelSelector == null) {
            return null
        }
        // The flag is set on the base, but a merge reads only the dynamic config's flag. So this
        // value matters only when no dynamic config exists.
        return SkillInputFrameConfig(
            optionGroups = skill.optionGroups,
            modelSelector = skill.modelSelector,
            shouldUseFallbackOptions = true,
        )
    }

    // Values set on the skill's own frame config win; empty ones fall back to those built from the detail.
    private fun mergeFrameConfigs(
        dynamic: SkillInputFrameConfig,
        fallback: SkillInputFrameConfig?,
    ): SkillInputFrameConfig? {
        // With no base, the dynamic config is returned unchanged, empty fields included.
        if (fallback == null) return dynamic

        val placeholder = dynamic.placeholder.takeIf { it.isNotEmpty() } ?: fallback.placeholder
        val optionGroups = mergeOptionGroupLists(dynamic, fallback.optionGroups)
        // A dynamic selector is merged with the base one. If the skill has no dynamic selector,
        // the base selector is taken as it is.
        val modelSelector = dynamic.modelSelector
            ?.let { dynModel -> mergeModelSelectors(dynModel, fallback.modelSelector) }
            ?: fallback.modelSelector

        // Copying from the dynamic config keeps its enabled flag and shouldUseFallbackOptions;
        // only these three fields change.
        return dynamic.copy(
            placeholder = placeholder,
            optionGroups = optionGroups,
            modelSelector = modelSelector,
        )
    }

    private fun mergeOptionGroupLists(
        dynamic: SkillInputFrameConfig,
        fallback: List<SkillInputOptionGroup>,
    ): List<SkillInputOptionGroup> {
        // When the dynamic config asks for fallback options, its own groups are dropped and the
        // base groups are returned as they are.
        if (dynamic.shouldUseFallbackOptions) return fallback

        val dynamicGroups = dynamic.optionGroups
        // Groups are keyed by group key. If two dynamic groups share a key, associateBy keeps the
        // last one.
        val merged = dynamicGroups.associateBy { it.key }.toMutableMap()

        // The map keeps insertion order, so replacing a key leaves it in its place. Example:
        // dynamic [a, b] with base [b, c] gives [a, merged b, c].
        fallback.forEach { fallbackGroup ->
            val key = fallbackGroup.key
            val dynamicGroup = merged[key]
            merged[key] = if (dynamicGroup != null) {
                mergeOptionGroups(dynamicGroup, fallbackGroup)
            } else {
                fallbackGroup
            }
        }

        return merged.values.toList()
    }

    private fun mergeOptionGroups(
        dynamic: SkillInputOptionGroup,
        fallback: SkillInputOptionGroup,
    ): SkillInputOptionGroup {
        // The key comes from the dynamic group. Each text field and the option list keep the
        // dynamic value unless it is empty.
        return dynamic.copy(
            title = dynamic.title.takeIf { it.isNotEmpty() } ?: fallback.title,
            sheetTitle = dynamic.sheetTitle.takeIf { it.isNotEmpty() } ?: fallback.sheetTitle,
            type = dynamic.type.takeIf { it.isNotEmpty() } ?: fallback.type,
            defaultValue = dynamic.defaultValue.takeIf { it.isNotEmpty() } ?: fallback.defaultValue,
            options = dynamic.options.ifEmpty { fallback.options },
        )
    }

    private fun mergeModelSelectors(
        dynamic: SkillInputModelSelector,
        fallback: SkillInputModelSelector?,
    ): SkillInputModelSelector {
        // A disabled dynamic selector is returned untouched, so the base does not fill its empty
        // fields.
        if (!dynamic.enabled || fallback == null) return dynamic
        return dynamic.copy(
            sheetTitle = dynamic.sheetTitle.takeIf { it.isNotEmpty() } ?: fallback.sheetTitle,
            defaultModelKey = dynamic.defaultModelKey.takeIf { it.isNotEmpty() } ?: fallback.defaultModelKey,
            models = dynamic.models.ifEmpty { fallback.models },
        )
    }

    private fun resolveSkillId(skill: SkillDetail): String {
        return SkillTypeResolver.resolveSkillType(
            skillId = skill.skillId,
            skillKey = skill.skillKey,
            legacySubOfficeId = skill.legacySubOfficeId,
            name = skill.name,
        ).orEmpty()
    }

    /**
     * shouldUseFallbackOptions has no field in the snapshot, so it is dropped here.
     */
    private fun SkillInputFrameConfig.toFrameConfigSnapshot(): InputFrameConfig {
        return InputFrameConfig(
            enabled = enabled,
            placeholder = placeholder,
            optionGroups = optionGroups.map { it.toOptionGroupSnapshot() },
            modelSelector = modelSelector?.toModelSelectorSnapshot(),
        )
    }

    private fun SkillInputModelSelector.toModelSelectorSnapshot(): ModelSelector {
        return ModelSelector(
            enabled = enabled,
            sheetTitle = sheetTitle,
            defaultModelKey = defaultModelKey,
            models = models.map { it.toModelSnapshot() },
        )
    }

    private fun SkillInputOptionGroup.toOptionGroupSnapshot(): InputOptionGroup {
        return InputOptionGroup(
            key = key,
            title = title,
            sheetTitle = sheetTitle,
            type = type,
            defaultValue = defaultValue,
            options = options.map { it.toOptionSnapshot() },
        )
    }

    private fun SkillInputOption.toOptionSnapshot(): InputOption {
        return InputOption(
            key = key,
            value = value,
            label = label,
            isDefault = isDefault,
        )
    }

    private fun LlmModel.toModelSnapshot(): LlmModelInput {
        return LlmModelInput(
            modelName = modelName,
            modelKey = modelKey,
            modelIcon = modelIcon,
            modelDarkIcon = modelDarkIcon,
            description = description,
            limitOffer = limitOffer,
            limitOfferText = limitOfferText,
        )
    }

    companion object
}
