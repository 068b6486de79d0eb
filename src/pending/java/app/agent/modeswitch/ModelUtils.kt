/*
 * Helpers for choosing an agent mode and a model. They resolve modes from a switch config, look up
 * models by trimmed key, convert both ways between LlmModel and LlmModelInput, and resolve the
 * media kind of an input reference.
 */
package app.agent.modeswitch

import app.chat.input.InputReference
import app.chat.input.LlmModelInput
import app.chat.input.ModelSelector
import app.skill.capability.MediaKind
import app.skill.capability.SkillTypeResolver
import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import com.cybetor.core.models.model_selector.SupportModeOption
import com.cybetor.core.models.skill.LlmModel

/**
 * Falls back in order: Pro, then Free, then the first non-Custom support mode, then defaultMode.
 * For example, supportModes [Custom, Free] gives Free, and a null config gives defaultMode.
 */
internal fun AgentModeSwitchConfig?.resolveDefaultMode(defaultMode: AgentMode): AgentMode {
    val supportModes = this?.supportModes.orEmpty()
    return supportModes.firstOrNull { it.mode == AgentMode.Pro }?.mode
        ?: supportModes.firstOrNull { it.mode == AgentMode.Free }?.mode
        ?: supportModes.firstOrNull { it.mode != AgentMode.Custom }?.mode
        ?: defaultMode
}

internal fun AgentModeSwitchConfig.findSupportModeOption(
    selectedMode: AgentMode,
): SupportModeOption? {
    // Custom is never matched directly. Custom, or a selected mode missing from supportModes,
    // falls through to the same Pro, Free, non-Custom order. Null results only when the list is
    // empty or every entry is Custom.
    return if (selectedMode != AgentMode.Custom) {
        supportModes.firstOrNull { it.mode == selectedMode }
    } else {
        null
    } ?: supportModes.firstOrNull { it.mode == AgentMode.Pro }
        ?: supportModes.firstOrNull { it.mode == AgentMode.Free }
        ?: supportModes.firstOrNull { it.mode != AgentMode.Custom }
}

internal fun List<LlmModelInput>.findModelByKey(modelKey: String?): LlmModelInput? {
    // A null or blank key returns null before any scan. Only the argument is trimmed, so " k1 "
    // matches modelKey "k1" but not a stored " k1".
    val normalizedKey = modelKey?.trim()?.takeIf(String::isNotBlank) ?: return null
    return firstOrNull { it.modelKey == normalizedKey }
}

internal fun List<LlmModel>?.findLlmModelByKey(modelKey: String?): LlmModel? {
    val normalizedKey = modelKey?.trim()?.takeIf(String::isNotBlank) ?: return null
    // A null list is treated as empty.
    return orEmpty().firstOrNull { it.modelKey == normalizedKey }
}

/**
 * Copies the same seven fields that toLlmModel copies back, so the two conversions must change
 * together.
 */
internal fun LlmModel.toLlmModelInput(): LlmModelInput {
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

/** 优先取模型名称，名称为空时退回模型 key。 */
internal fun LlmModelInput.preferredModelKey(): String? = modelName.takeIf(String::isNotBlank)
    ?: modelKey.takeIf(String::isNotBlank)

internal fun ModelSelector?.hasItems(): Boolean {
    // True only for a non-null, enabled selector with at least one model.
    return this != null && isEnabled && models.isNotEmpty()
}

internal fun InputReference.resolveMediaKind(): MediaKind {
    return SkillTypeResolver.resolveMediaKind(
        skillId,
        skillKey,
        legacySubOfficeId,
        displayName ?: name,
    )
}

internal fun LlmModelInput.toLlmModel(): LlmModel {
    return LlmModel(
        modelName = modelName,
        modelKey = modelKey,
        modelIcon = modelIcon,
        modelDarkIcon = modelDarkIcon,
        description = description,
        limitOffer = limitOffer,
        limitOfferText = limitOfferText,
    )
}

/**
 * Maps null to null, true to 1 and false to 0, keeping the absent case distinct from false.
 */
private fun Boolean?.toIntFlag(): Int? = when (this) {
    null -> null
    true -> 1
    false -> 0
}
