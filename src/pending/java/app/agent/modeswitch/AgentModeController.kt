/*
 * Keeps the chat agent's mode and model choice and turns it into mode-switch sheet configs. There
 * are two paths. If the input's primary skill has a visual capability and a non-empty model
 * selector, a custom config is built from that selector, and picks are saved per capability.
 * Otherwise the general config, looked up by the general skill id, is combined with the
 * controller's own `state`, and picks are saved under `MediaKind.GENERAL`. `initSelection` seeds
 * `state` from remembered choices. `buildGeneralConfig` reads it, `applyModeSwitchResult` writes
 * and persists it, and `requestPrimarySkillModel` reports the primary skill's model through a
 * callback.
 */
package app.agent.modeswitch

import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.chat.AgentType
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import com.cybetor.core.models.model_selector.AgentModeSwitchInteraction
import com.cybetor.core.models.model_selector.AgentModeSwitchResult
import com.cybetor.core.models.model_selector.SupportModeOption
import com.cybetor.core.models.skill.LlmModel
import app.skill.capability.MediaKind
import app.skill.capability.MemorySelectionType
import app.skill.capability.ModelSelectionResolver
import app.skill.capability.ModelSelectionStore
import app.skill.capability.RememberedModelSelection
import app.skill.capability.SkillTypeResolver
import app.chat.input.InputReference
import app.chat.input.LlmModelInput

/**
 * All storage and config lookups are injected lambdas. The primary and general pairs default to
 * the same `ModelSelectionStore` functions and are kept apart only by the `MediaKind` key: the
 * skill's capability or `GENERAL`.
 */
class AgentModeController(

    private val modeConfigProvider: (String) -> AgentModeSwitchConfig?,

    private val defaultMode: AgentMode = AgentMode.Pro,

    private val modelSelectionUserKeyProvider: () -> String = { "anonymous" },

    private val primarySkillModelSelectionProvider: (String, MediaKind) ->
        RememberedModelSelection = ModelSelectionStore::getSelection,

    private val primarySkillModelSelectionSaver: (String, MediaKind, RememberedModelSelection) ->

        Unit = ModelSelectionStore::saveSelection,

    private val generalModelSelectionProvider: (String, MediaKind) -> RememberedModelSelection =
        ModelSelectionStore::getSelection,

    private val generalModelSelectionSaver: (String, MediaKind, RememberedModelSelection) -> Unit =
        ModelSelectionStore::saveSelection
) {

    // Built only by `resolveGeneralMemorySelection`. On every branch there, `modelKey` is null
    // unless `mode` is `Custom`.
    data class GeneralMemorySelection(val mode: AgentMode, val modelKey: String?)

    // Replaced as a whole through `copy` or a new instance and never changed in place. Only the
    // general path reads it back, except that `buildSwitchConfig` and `requestPrimarySkillModel`
    // consult its mode and key.
    private var state = ProjectDetailModeModelCoreState(mode = defaultMode)

    val selection: ProjectDetailModeModelCoreState
        get() = state

    // True only when `resolveCapability` finds a visual capability for the primary skill.
    private fun hasPrimarySkillCapability(input: ProjectDetailModeInputSnapshot): Boolean {
        return resolveCapability(input) != null
    }

    // Each flag adds one gate before the selected model's key is returned. With both flags false,
    // any selected primary skill model yields a key. For example, `includeWhenNoCustomConfig =
    // true` with an empty selector returns null even when a model is selected.
    fun resolveModelKey(
        input: ProjectDetailModeInputSnapshot,
        includeWhenNoCustomConfig: Boolean,
        includeWhenNoPrimarySkill: Boolean
    ): String? {
        if (includeWhenNoCustomConfig && !ModelUtils.hasItems(input.primarySkillModelSelector)) return null
        if (includeWhenNoPrimarySkill && !hasPrimarySkillCapability(input)) return null
        return input.selectedPrimarySkillModel?.let(ModelUtils::resolveRequestModelKey)
    }

    // Both conditions are required. A visual skill without selector items, or selector items
    // without a visual skill, does not count as a custom config.
    private fun hasCustomConfig(input: ProjectDetailModeInputSnapshot): Boolean {
        return ModelUtils.hasItems(input.primarySkillModelSelector) && hasPrimarySkillCapability(input)
    }

    fun canSwitchMode(
        input: ProjectDetailModeInputSnapshot,
        includesPrimarySkillFlow: Boolean
    ): Boolean {
        // When the caller includes the primary skill flow, a visual primary skill allows switching
        // even without its own selector.
        return hasCustomConfig(input) || (includesPrimarySkillFlow && hasPrimarySkillCapability(input))
    }

    // A primary skill without its own model selector hides the general config when skipping is requested.
    fun hasModeSwitchConfig(
        input: ProjectDetailModeInputSnapshot,
        skipGeneralWhenPrimarySkillExists: Boolean
    ): Boolean {
        // The order matters here: a custom config wins first, then the skip rule can hide the
        // general config, and only after that is the general config looked up.
        if (hasCustomConfig(input)) return true
        if (skipGeneralWhenPrimarySkillExists && hasPrimarySkillCapability(input)) return false
        return getGeneralSwitchConfig() != null
    }

    // Tries the skill's recommended keys in order and returns the first option for `mode` that has
    // a non-blank title or description. An option with both blank is skipped, so the next key gets
    // its chance.
    private fun findSupportModeOption(reference: InputReference?, mode: AgentMode): SupportModeOption? {
        if (reference == null) return null
        return collectModelKeys(reference).firstNotNullOfOrNull { modelKey ->
            val config = modeConfigProvider(modelKey)
            val supportModeOption = config?.let {
                ModelUtils.findSupportModeOption(it, mode)
            }
            supportModeOption?.takeIf { option ->
                option.title.isNotBlank() || option.description.isNotBlank()
            }
        }
    }

    // Returns null unless `hasCustomConfig` holds. The switch list always has two entries: the
    // option for the current mode (or `autoModeFallback`) followed by `customModeFallback`.
    private fun buildSwitchConfig(
        input: ProjectDetailModeInputSnapshot,
        projectId: String,
        fallbackEffectiveModel: LlmModelInput?,
        autoModeFallback: () -> SupportModeOption,
        customModeFallback: () -> SupportModeOption
    ): AgentModeSwitchConfig? {
        if (!hasCustomConfig(input)) return null
        // Reads the selector again as a non-null local for the code below.
        val selector = input.primarySkillModelSelector ?: return null
        if (!ModelUtils.hasItems(selector)) return null
        // A caller-supplied model is matched against the catalog by key so the catalog's entry is
        // shown. If it is missing from the catalog, it is used as given.
        val effectiveModel = if (fallbackEffectiveModel != null) {
            ModelUtils.findModelByKey(
                models = selector.models,
                modelKey = fallbackEffectiveModel.modelKey
            ) ?: fallbackEffectiveModel
        } else {
            input.selectedPrimarySkillModel
        }
        // A usable model key means the custom mode is active; otherwise reuse the remembered non-custom mode.
        val currentMode = if (!effectiveModel?.modelKey.isNullOrBlank()) {
            AgentMode.Custom
        } else {
            state.mode.takeIf { it != AgentMode.Custom } ?: defaultMode
        }
        return AgentModeSwitchConfig(
            sheetTitle = selector.sheetTitle.takeIf { it.isNotBlank() },
            agentModeSwitches = listOf(
                findSupportModeOption(input.primarySkill, currentMode) ?: autoModeFallback(),
                customModeFallback()
            ),
            llmModels = selector.models.map(ModelUtils::toLlmModel),
            defaultMode = currentMode,
            selectedLlmModel = effectiveModel?.let(ModelUtils::toLlmModel)
                ?.takeIf { currentMode == AgentMode.Custom },
            isDeepResearch = false,
            enabled = true,
            skillId = AgentType.General.skillId,
            projectId = projectId,
            source = "chat"
        )
    }

    // Acts only in `Custom` mode and leaves `deepResearch` untouched. A key of " m1 " with
    // `generalModelKeys` of {"m1"} is stored as "m1". A key of "m2", or a blank key, resets to
    // `defaultMode` and clears the key and name.
    fun refreshGeneralSelection(generalModelKeys: Set<String>) {
        if (state.mode != AgentMode.Custom) return
        val selectedModelKey = state.selectedModelKey?.trim()?.takeIf { it.isNotEmpty() }
        state = if (selectedModelKey != null && selectedModelKey in generalModelKeys) {
            state.copy(
                selectedModelKey = selectedModelKey
            )
        } else {
            state.copy(
                mode = defaultMode,
                selectedModelKey = null,
                selectedModelName = null
            )
        }
    }

    // Replaces the whole state, so any earlier `deepResearch` value is lost and
    // `initialDeepResearch` (null by default) takes its place.
    fun initSelection(
        initialMode: AgentMode,
        savedModelKey: String?,
        forceResetToDefault: Boolean,
        initialDeepResearch: Int? = null
    ) {
        val generalConfig = getGeneralSwitchConfig()
        val memorySelection = resolveGeneralMemorySelection(
            config = generalConfig,
            forceResetToDefault = forceResetToDefault,
            initialMode = initialMode,
            savedModelKey = savedModelKey
        )
        val matchedGeneralModel = ModelUtils.findLlmModelByKey(
            models = generalConfig?.llmModels,
            modelKey = memorySelection.modelKey
        )
        // The display name falls back to the model key when no general model matches or its name
        // is blank.
        state = ProjectDetailModeModelCoreState(
            mode = memorySelection.mode,
            selectedModelKey = memorySelection.modelKey,
            selectedModelName = matchedGeneralModel?.modelName?.takeIf { it.isNotBlank() }
                ?: memorySelection.modelKey,
            deepResearch = initialDeepResearch
        )
    }

    // The custom config has priority. Next, the skip rule may return null. Only then is the
    // general config copied, with the mode, model and flags taken from `state`.
    fun buildGeneralConfig(
        input: ProjectDetailModeInputSnapshot,
        projectId: String,
        fallbackEffectiveModel: LlmModelInput? = null,
        autoModeFallback: () -> SupportModeOption,
        customModeFallback: () -> SupportModeOption,
        skipGeneralWhenPrimarySkillExists: Boolean,
        isDeepResearch: Boolean = false
    ): AgentModeSwitchConfig? {
        val customConfig = buildSwitchConfig(
            input = input,
            projectId = projectId,
            fallbackEffectiveModel = fallbackEffectiveModel,
            autoModeFallback = autoModeFallback,
            customModeFallback = customModeFallback
        )
        if (customConfig != null) return customConfig
        if (skipGeneralWhenPrimarySkillExists && hasPrimarySkillCapability(input)) return null
        val generalConfig = getGeneralSwitchConfig() ?: return null
        // If the stored key is not in the catalog, an `LlmModel` is built from the stored name
        // (empty if null) and the key, so the pick still shows. The result is nulled unless
        // `state.mode` is `Custom`.
        return generalConfig.copy(
            defaultMode = state.mode,
            selectedLlmModel = state.selectedModelKey?.let { modelKey ->
                ModelUtils.findLlmModelByKey(
                    models = generalConfig.llmModels,
                    modelKey = modelKey
                ) ?: LlmModel(
                    modelName = state.selectedModelName.orEmpty(),
                    modelKey = modelKey
                )
            }.takeIf { state.mode == AgentMode.Custom },
            isDeepResearch = isDeepResearch,
            enabled = true,
            skillId = AgentType.General.skillId,
            projectId = projectId,
            source = "chat"
        )
    }

    fun applyModeSwitchResult(
        result: AgentModeSwitchResult,
        input: ProjectDetailModeInputSnapshot,
        syncSelectedStateToUi: Boolean,
        onPrimarySkillModelSelected: (LlmModelInput?) -> Unit
    ) {
        // A deep-research toggle changes only the flag, and only when `syncSelectedStateToUi` is
        // set. The mode, the model and storage are left alone.
        if (result.interaction == AgentModeSwitchInteraction.DEEP_RESEARCH) {
            if (syncSelectedStateToUi) {
                state = state.copy(
                    deepResearch = ModelUtils.toIntFlag(result.isDeepResearch)
                )
            }
            return
        }
        // The custom-config path saves per capability and reports through the callback; it never
        // changes `state`.
        if (hasCustomConfig(input)) {
            applySwitchResult(
                result = result,
                input = input,
                onEffectiveModelChanged = onPrimarySkillModelSelected
            )
            return
        }

        // Without an explicit pick, custom mode falls back to the first general model.
        val fallbackGeneralModel =
            result.selectedLlmModel ?: getGeneralSwitchConfig()?.llmModels?.firstOrNull()
                ?.takeIf { result.mode == AgentMode.Custom }
        // The `takeIf` in the fallback binds only to the first-general-model branch. This line
        // therefore also drops an explicit pick when the result's mode is not `Custom`. For
        // example, mode `Pro` with a selected model ends up with a null key and name.
        val effectiveModel = fallbackGeneralModel.takeIf { result.mode == AgentMode.Custom }
        state = state.copy(
            mode = result.mode,
            selectedModelKey = effectiveModel?.modelKey?.takeIf { it.isNotBlank() },
            selectedModelName = effectiveModel?.modelName?.takeIf { it.isNotBlank() }
                ?: effectiveModel?.modelKey?.takeIf { it.isNotBlank() },
            deepResearch = result.isDeepResearch?.let(ModelUtils::toIntFlag) ?: state.deepResearch
        )
        // Runs after the state update, so the saved record matches the new mode and model.
        saveGeneralSelection()
    }

    // In a non-`Custom` mode it records an explicit auto choice and reports null. In `Custom`, the
    // model is chosen in this order: the catalog entry matching the picked key, then the picked
    // model converted, then the first catalog model. The callback runs even when
    // `savePrimarySelection` stores nothing.
    private fun applySwitchResult(
        result: AgentModeSwitchResult,
        input: ProjectDetailModeInputSnapshot,
        onEffectiveModelChanged: (LlmModelInput?) -> Unit
    ) {
        val capability = resolveCapability(input)
        if (result.mode != AgentMode.Custom) {
            savePrimarySelection(
                capability = capability,
                selection = RememberedModelSelection(
                    type = MemorySelectionType.AUTO_EXPLICIT,
                    updatedAt = System.currentTimeMillis()
                )
            )
            onEffectiveModelChanged.invoke(null)
            return
        }

        val effectiveModel = result.selectedLlmModel?.let { selectedModel ->
            input.primarySkillModelSelector?.models?.let { models ->
                ModelUtils.findModelByKey(models, selectedModel.modelKey)
            } ?: ModelUtils.toModelOption(selectedModel)
        } ?: input.primarySkillModelSelector?.models?.firstOrNull()

        val selection = RememberedModelSelection(
            type = MemorySelectionType.CUSTOM_EXPLICIT,
            modelKey = effectiveModel?.modelKey?.takeIf { it.isNotBlank() },
            modelName = effectiveModel?.modelName?.takeIf { it.isNotBlank() },
            updatedAt = System.currentTimeMillis()
        )
        savePrimarySelection(
            capability = capability,
            selection = selection
        )
        onEffectiveModelChanged.invoke(effectiveModel)
    }

    fun requestPrimarySkillModel(
        input: ProjectDetailModeInputSnapshot,
        onPrimarySkillModelSelected: (LlmModelInput?) -> Unit
    ) {
        val capability = resolveCapability(input)
        // Null is reported, and nothing more is done, when the selector has no items, there is no
        // primary skill, or the capability is not visual.
        val selector = input.primarySkillModelSelector?.takeIf(ModelUtils::hasItems) ?: run {
            onPrimarySkillModelSelected.invoke(null)
            return
        }

        if (input.primarySkill == null) {
            onPrimarySkillModelSelected.invoke(null)
            return
        }

        if (capability == null) {
            onPrimarySkillModelSelected.invoke(null)
            return
        }

        val catalogModels = selector.models
        // Tells the resolver how to read a model's key from a catalog entry.
        val modelResolver = { model: LlmModelInput -> model.modelKey }
        val savedSelection =
            primarySkillModelSelectionProvider(modelSelectionUserKeyProvider(), capability)
        // The controller's own custom key is passed only in `Custom` mode and only when that key
        // exists in this selector's catalog. Otherwise the resolver works from the default key,
        // the current model and the stored selection.
        val effectiveModel = ModelSelectionResolver.resolveSelection(
            capability = capability,
            catalogModels = catalogModels,
            modelKey = modelResolver,
            explicitDefaultModelKey = selector.defaultModelKey,
            selectedCustomModel = state.selectedModelKey.takeIf { state.mode == AgentMode.Custom }
                ?.let { customModelKey ->
                    ModelUtils.findModelByKey(selector.models, customModelKey)
                },
            currentCustomModel = input.selectedPrimarySkillModel,
            persistedSelection = savedSelection
        ).selectedModel

        onPrimarySkillModelSelected.invoke(effectiveModel)
    }

    // Always stored under `MediaKind.GENERAL` for the current user key. An auto choice carries no
    // model key or name.
    private fun saveGeneralSelection() {
        val selection = if (state.mode == AgentMode.Custom) {
            RememberedModelSelection(
                type = MemorySelectionType.CUSTOM_EXPLICIT,
                modelKey = state.selectedModelKey?.takeIf { it.isNotBlank() },
                modelName = state.selectedModelName?.takeIf { it.isNotBlank() },
                updatedAt = System.currentTimeMillis()
            )
        } else {
            RememberedModelSelection(
                type = MemorySelectionType.AUTO_EXPLICIT,
                updatedAt = System.currentTimeMillis()
            )
        }
        generalModelSelectionSaver(
            modelSelectionUserKeyProvider(),
            MediaKind.GENERAL,
            selection
        )
    }

    private fun savePrimarySelection(
        capability: MediaKind?,
        selection: RememberedModelSelection
    ) {
        // Nothing is saved for a null or non-visual capability.
        if (SkillTypeResolver.isVisual(capability) && capability != null) {
            primarySkillModelSelectionSaver(
                modelSelectionUserKeyProvider(),
                capability,
                selection
            )
        }
    }

    // The general config comes from the same provider as the per-skill configs, keyed by the
    // general skill's id.
    private fun getGeneralSwitchConfig(): AgentModeSwitchConfig? {
        return modeConfigProvider(AgentType.General.skillId)
    }

    // This is the order of precedence: a forced reset uses the caller's values; an explicit auto
    // choice uses `resolveDefaultMode`; an explicit custom choice is used only if its key matches
    // a model in `config`. In every other case, the caller's values are used. For example, a saved
    // custom key "m3" that is missing from `config` falls through to `initialMode`, and if that
    // mode is not `Custom` the key becomes null.
    private fun resolveGeneralMemorySelection(
        config: AgentModeSwitchConfig?,
        forceResetToDefault: Boolean,
        initialMode: AgentMode,
        savedModelKey: String?
    ): GeneralMemorySelection {
        if (forceResetToDefault) {
            return GeneralMemorySelection(
                mode = initialMode,
                modelKey = savedModelKey.takeIf { initialMode == AgentMode.Custom }
            )
        }

        val savedSelection = generalModelSelectionProvider(
            modelSelectionUserKeyProvider(),
            MediaKind.GENERAL
        )
        when (savedSelection.type) {
            MemorySelectionType.AUTO_EXPLICIT -> {
                return GeneralMemorySelection(
                    mode = ModelUtils.resolveDefaultMode(config, defaultMode),
                    modelKey = null
                )
            }

            MemorySelectionType.CUSTOM_EXPLICIT -> {
                val matchedModel = ModelUtils.findLlmModelByKey(
                    models = config?.llmModels,
                    modelKey = savedSelection.modelKey
                )
                val matchedModelKey = matchedModel?.modelKey
                if (matchedModelKey != null) {
                    return GeneralMemorySelection(
                        mode = AgentMode.Custom,
                        modelKey = matchedModelKey
                    )
                }
            }

            MemorySelectionType.UNSET -> Unit
        }

        return GeneralMemorySelection(
            mode = initialMode,
            modelKey = savedModelKey.takeIf { initialMode == AgentMode.Custom }
        )
    }

    // The order of the returned list sets the priority used by `findSupportModeOption`. The skill
    // name falls back to the label when it is null.
    private fun collectModelKeys(reference: InputReference): List<String> {
        return SkillTypeResolver.getRecommendedSkills(
            id = reference.id,
            key = reference.key,
            code = reference.legacySubOfficeId,
            name = reference.skillName
                ?: reference.label
        )
    }

    // Returns null when there is no primary skill, when no request context can be built, or when
    // the capability is not visual. This is the gate for every custom-config path.
    fun resolveCapability(input: ProjectDetailModeInputSnapshot): MediaKind? {
        return input.primarySkill?.let { reference ->
            ModelUtils.buildRequestContext(reference)?.takeIf { capability ->
                SkillTypeResolver.isVisual(capability)
            }
        }
    }

    companion object

}
