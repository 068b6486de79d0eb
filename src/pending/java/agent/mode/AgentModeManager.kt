/*
 * Keeps the agent mode and model choice for a project detail input by wrapping one
 * AgentModeController that uses Pro as its fallback mode. Each public method turns the caller's
 * input draft snapshot into the controller's skill context, or reads the controller's shared
 * selection (a mode plus an optional model key). Model keys are checked against the llmModels of
 * the General skill's switch config. That config is fetched from the provider on every lookup, so
 * answers follow the provider's current config. The class also builds the labels, switch configs,
 * media types and per-turn model preferences that derive from the selection.
 */
package agent.mode

import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.chat.AgentType
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import com.cybetor.core.models.model_selector.AgentModeSwitchResult
import com.cybetor.core.models.model_selector.SupportModeOption
import com.altavik.shared.chatv2.landemex.domain.LandeMexTurnModelPreference
import app.primaryskill.ProjectDetailInputDraftSnapshot
import app.skill.capability.MediaKind
import app.agent.modeswitch.AgentModeController
import app.agent.modeswitch.ModelUtils
import app.agent.modeswitch.ProjectDetailModeInputSnapshot
import app.chat.input.LlmModelInput

internal class AgentModeManager(
    private val modeConfigProvider: (String) -> AgentModeSwitchConfig?,
    private val autoTitle: String,
    private val defaultTitle: String,
) {
    companion object {
        /**
         * Pro is the controller's fallback, and it also replaces any Custom choice that has no
         * usable model.
         */
        private val defaultMode = AgentMode.Pro
    }

    /**
     * This single controller owns the selection that the getters read and that the apply methods
     * change.
     */
    private val modeStore = AgentModeController(
        modeConfigProvider = modeConfigProvider,
        fallbackMode = defaultMode,
    )

    fun getPromptModeValue(): Int {
        return modeStore.selection.mode.promptModeValue
    }

    fun getCustomModelName(): String? {
        val key = modeStore.selection.selectedModelKey
        // The key is returned only in Custom mode and only when it is not blank. For example, Pro
        // with key "x" gives null. The key is not trimmed here.
        return if (modeStore.selection.mode == AgentMode.Custom && !key.isNullOrBlank()) key else null
    }

    fun getDisplayTitle(): String = autoTitle.ifBlank { defaultTitle }

    fun isModeSupported(snapshot: ProjectDetailInputDraftSnapshot): Boolean =
        modeStore.canSwitchModeOrFallback(snapshot.toModeContext(), isModeSupported = false)

    /**
     * A key counts as known only when the General config lists it with a non-blank model name.
     * When the config is null, every key is unknown.
     */
    fun isKnownModel(modelKey: String?): Boolean =
        resolveModelName(modelKey) != null

    /**
     * Example: if the value does not parse and modelKey is null, the mode is Pro, the key is null
     * and broadcast is false. Custom with an unknown but non-blank key becomes Pro with a null
     * key, and broadcast is true.
     */
    fun applyModeSelection(modeValue: Int?, modelKey: String?) {
        val parsed = AgentMode.parseValue(modeValue)
        val normalized = parsed ?: defaultMode
        // The trimmed key survives only for Custom when it is known. In every other case it
        // becomes null.
        val key = normalizeModelKey(modelKey)
            .takeIf { normalized == AgentMode.Custom && !it.isNullOrBlank() && isKnownModel(it) }
        modeStore.initSelection(
            mode = when {
                normalized == AgentMode.Custom && key != null -> AgentMode.Custom
                normalized == AgentMode.Custom -> defaultMode
                else -> normalized
            },
            modelKey = key,
            broadcast = parsed != null || (modelKey?.isNotBlank() == true),
        )
    }

    /**
     * The mode providers are lambdas, so the General config is looked up only when the controller
     * calls them.
     */
    fun buildSwitchConfig(
        snapshot: ProjectDetailInputDraftSnapshot,
        projectId: String,
        primarySkillModelSelector: LlmModelInput? = null,
    ): AgentModeSwitchConfig =
        modeStore.buildGeneralConfig(
            context = snapshot.toModeContext(),
            projectId = projectId,
            primarySkillModelSelector = primarySkillModelSelector,
            supportAutoModeProvider = { findNonCustomOption() },
            supportCustomModeProvider = { findCustomOption() },
            isModeSupported = false,
        )

    /**
     * This falls back to a placeholder Pro option with an empty title and unlock text when there
     * is no config or no non-Custom option.
     */
    private fun findNonCustomOption(): SupportModeOption =
        getGeneralSwitchConfig()?.supportModes
            ?.firstOrNull { it.mode != AgentMode.Custom }
            ?: SupportModeOption(
                title = "",
                mode = defaultMode,
                unlock = "",
            )

    /**
     * This falls back to a placeholder Custom option with empty texts when the config has no
     * Custom option.
     */
    private fun findCustomOption(): SupportModeOption =
        getGeneralSwitchConfig()?.supportModes
            ?.firstOrNull { it.mode == AgentMode.Custom }
            ?: SupportModeOption(
                title = "",
                mode = AgentMode.Custom,
                unlock = "",
            )

    fun applySwitchResult(
        result: AgentModeSwitchResult,
        snapshot: ProjectDetailInputDraftSnapshot,
        onPrimarySkillModelSelected: (LlmModelInput) -> Unit,
    ) {
        val selector = snapshot.primarySkillModelSelector
        // When the draft has a primary skill selector with items and a resolvable capability, the
        // result goes through unchanged and the Custom model check below is skipped.
        if (selector != null &&
            ModelUtils.hasItems(selector) &&
            modeStore.resolveCapability(snapshot.toModeContext()) != null
        ) {
            modeStore.applyModeSwitchResult(
                result = result,
                context = snapshot.toModeContext(),
                isModeSupported = false,
                onPrimarySkillModelSelected = onPrimarySkillModelSelected,
            )
            return
        }

        // Custom mode keeps only a known model; an unknown one falls back to the default mode.
        val normalized = when (result.mode) {
            AgentMode.Custom -> {
                val model = result.selectedLlmModel
                when {
                    // A known model keeps the result as it is. The copy only rebuilds it with the
                    // same model.
                    model != null && isKnownModel(model.modelKey) -> result.copy(selectedLlmModel = model)
                    // An unknown model turns the result into Pro and clears the model. A Custom
                    // result with no model passes through unchanged.
                    model != null -> result.copy(mode = defaultMode, selectedLlmModel = null)
                    else -> result
                }
            }
            else -> result
        }
        modeStore.applyModeSwitchResult(
            result = normalized,
            context = snapshot.toModeContext(),
            isModeSupported = false,
            onPrimarySkillModelSelected = onPrimarySkillModelSelected,
        )
    }

    fun openModelSelector(
        snapshot: ProjectDetailInputDraftSnapshot,
        onPrimarySkillModelSelected: (LlmModelInput) -> Unit,
    ) {
        modeStore.requestPrimarySkillModel(
            context = snapshot.toModeContext(),
            onPrimarySkillModelSelected = onPrimarySkillModelSelected,
        )
    }

    /**
     * Any capability other than IMAGE or VIDEO, or none at all, gives null. getTurnModelPreference
     * treats null as no primary skill preference.
     */
    fun getPreferredMediaType(snapshot: ProjectDetailInputDraftSnapshot): String? =
        when (modeStore.resolveCapability(snapshot.toModeContext())) {
            MediaKind.IMAGE -> "image"
            MediaKind.VIDEO -> "video"
            else -> null
        }

    fun setGeneralModelKeys(generalModelKeys: Set<String>) {
        modeStore.refreshGeneralSelection(generalModelKeys)
    }

    /**
     * A key whose model name is blank counts as unresolved, the same as a missing one.
     */
    fun resolveModelName(modelKey: String?): String? {
        return ModelUtils.findLlmModelByKey(getGeneralSwitchConfig()?.llmModels, modelKey)
            ?.modelName
            ?.takeIf { it.isNotBlank() }
    }

    /**
     * Fallback order: the key the controller resolves, returned as the label; then, in Custom
     * mode, the model name or the display title; then the title of the support option for the
     * current mode; then the first non-Custom title; and last the display title.
     */
    fun getCurrentModeLabel(snapshot: ProjectDetailInputDraftSnapshot): String {
        modeStore.resolveModelKey(
            context = snapshot.toModeContext(),
            preferActiveSelection = true,
            shouldGeneralPro = false,
        )?.let { return it }

        val mode = modeStore.selection.mode
        val selectedModelKey = modeStore.selection.selectedModelKey
        if (mode == AgentMode.Custom) {
            return resolveModelName(selectedModelKey) ?: getDisplayTitle()
        }

        val matchedTitle = getGeneralSwitchConfig()?.supportModes
            ?.firstOrNull { it.mode == mode }
            ?.title
            ?.takeIf { it.isNotBlank() }
        // A matching option with a blank title falls through to the first non-Custom option's
        // title.
        if (matchedTitle != null) {
            return matchedTitle
        }

        return getGeneralSwitchConfig()?.supportModes
            ?.firstOrNull { it.mode != AgentMode.Custom }
            ?.title
            ?.takeIf { it.isNotBlank() }
            ?: getDisplayTitle()
    }

    fun getGeneralSwitchConfig(): AgentModeSwitchConfig? {
        return modeConfigProvider(AgentType.General.skillId)
    }

    /**
     * Precedence: a primary skill model with an image or video capability wins. Next comes a known
     * Custom selection, and otherwise the default preference.
     */
    fun getTurnModelPreference(snapshot: ProjectDetailInputDraftSnapshot): LandeMexTurnModelPreference {
        val primarySkillModelKey = normalizeModelKey(snapshot.selectedPrimarySkillModel?.modelKey)
        val primarySkillMediaType = getPreferredMediaType(snapshot)
        if (primarySkillModelKey != null && primarySkillMediaType != null) {
            return LandeMexTurnModelPreference.forPrimarySkill(
                modelKey = primarySkillModelKey,
                modelType = primarySkillMediaType,
            )
        }
        val mode = modeStore.selection.mode
        // Unlike getCustomModelName, this key is trimmed before it is checked.
        val selectedModelKey = normalizeModelKey(modeStore.selection.selectedModelKey)
        return when {
            mode == AgentMode.Custom && selectedModelKey != null && isKnownModel(selectedModelKey) ->
                LandeMexTurnModelPreference.forCustomModel(selectedModelKey)
            else -> LandeMexTurnModelPreference.defaultPreference()
        }
    }

    // The mode controller works on the skill-related parts of the input draft.
    private fun ProjectDetailInputDraftSnapshot.toModeContext(): ProjectDetailModeInputSnapshot =
        ProjectDetailModeInputSnapshot(primarySkill, primarySkillModelSelector, selectedPrimarySkillModel)

    /**
     * Trims the key and maps null or blank to null. For example, "  " gives null and " a " gives
     * "a".
     */
    private fun normalizeModelKey(modelKey: String?): String? =
        modelKey?.trim()?.takeIf { it.isNotBlank() }
}
