/*
 * Adapts project-detail input snapshots to one AgentModeController, which has Pro as its default
 * mode and uses the injected functions to load and save remembered selections. It turns that
 * controller's shared selection state into titles, model keys and outgoing send requests.
 * applyProjectSnapshot seeds the state, and saveGeneralModelSelection, applyGeneralModelKeys and
 * onPrimarySkillChanged change it. resolveDisplayTitle, applyToRequest, getCustomModelKey and
 * currentPromptModeValue read it back. Model keys are checked against the llmModels list that
 * modeConfigProvider returns for a skill id. When an eventLogger is supplied, selection saves,
 * primary-skill changes and built mode-switch configs are written to it as key=value lines.
 */
package chat.modelselect

import app.agent.modeswitch.AgentModeController
import app.agent.modeswitch.ProjectDetailModeModelCoreState
import app.agent.modeswitch.hasItems
import app.chat.input.LlmModelInput
import app.chat.input.ModelSelector
import app.chat.mapping.ProjectDetailInputSnapshot
import app.chat3.ChatV2SendRequest
import app.skill.capability.MediaKind
import app.skill.capability.ModelSelectionStore
import app.skill.capability.RememberedModelSelection
import app.agent.modeswitch.ProjectDetailModeInputSnapshot
import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.chat.AgentType
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import com.cybetor.core.models.model_selector.AgentModeSwitchResult
import com.cybetor.core.models.model_selector.SupportModeOption
import com.altavik.feature.project_detail.chatv2.ProjectDetailProjectCacheSnapshot

/**
 * Wraps [AgentModeController] for project detail input snapshots.
 */
class ModelSelectionManager(
    private val modeConfigProvider: (skillId: String) -> AgentModeSwitchConfig?,
    private var textResolver: ModeTitleResolver,
    private val eventLogger: ((String) -> Unit)? = null,
    private val modelSelectionUserKeyProvider: () -> String? = { "anonymous" },
    private val modelSelectionMemoryProvider: (userKey: String, capability: MediaKind) -> RememberedModelSelection? =
        ModelSelectionStore::getSelection,
    private val primarySkillModelSelectionSaver: (userKey: String, capability: MediaKind, selection: RememberedModelSelection) -> Unit =
        ModelSelectionStore::saveSelection,
    private val generalModelSelectionProvider: (userKey: String, capability: MediaKind) -> RememberedModelSelection? =
        ModelSelectionStore::getSelection,
    private val generalModelSelectionSaver: (userKey: String, capability: MediaKind, selection: RememberedModelSelection) -> Unit =
        ModelSelectionStore::saveSelection,
) {
    // This is the only controller instance. Every read of mode, model key and deep-research value
    // in this class goes through its getSelection(), so each method sees the changes the others
    // made.
    private val modelSelectionStore = AgentModeController(
        modeConfigProvider = modeConfigProvider,
        defaultMode = AgentMode.Pro,
        modelSelectionUserKeyProvider = modelSelectionUserKeyProvider,
        modelSelectionMemoryProvider = modelSelectionMemoryProvider,
        primarySkillModelSelectionSaver = primarySkillModelSelectionSaver,
        generalModelSelectionProvider = generalModelSelectionProvider,
        generalModelSelectionSaver = generalModelSelectionSaver,
    )

    /**
     * Refreshes the general model selection against the available model keys.
     */
    fun applyGeneralModelKeys(generalModelKeys: Set<String>) {
        modelSelectionStore.refreshGeneralSelection(generalModelKeys)
    }

    /**
     * Applies a general mode model selection and logs when the stored selection changed.
     */
    fun saveGeneralModelSelection(
        result: AgentModeSwitchResult,
        inputSnapshot: ProjectDetailInputSnapshot,
        onPrimarySkillModelSelected: (LlmModelInput?) -> Unit,
    ) {
        // Taking the state before the apply lets the log line fire only when the stored selection
        // actually differs afterwards, as judged by the selection type's equals.
        val before = modelSelectionStore.getSelection()
        modelSelectionStore.applyModeSwitchResult(
            result = result,
            inputSnapshot = inputSnapshot.toSelectorInput(),
            persistGeneralSelection = true,
            onPrimarySkillModelSelected = onPrimarySkillModelSelected,
        )
        if (before != modelSelectionStore.getSelection() && eventLogger != null) {
            val state = modelSelectionStore.getSelection()
            eventLogger?.invoke(
                "event=model_selection_save source=chat_v2 scope=general capability=general origin=user_click mode=${state.mode} modelKey=${state.selectedModelKey ?: ""}",
            )
        }
    }

    // Logs the stored state, the input and its selector before asking the controller for the
    // primary skill's model, so the log shows the state that request started from.
    fun onPrimarySkillChanged(
        inputSnapshot: ProjectDetailInputSnapshot,
        onPrimarySkillModelSelected: (LlmModelInput?) -> Unit,
    ) {
        eventLogger?.invoke(
            "event=primary_skill_changed_enter state=${describeState(modelSelectionStore.getSelection())} input=${describeInput(inputSnapshot)} selector=${describeSelector(inputSnapshot.primarySkillModelSelector)}",
        )
        modelSelectionStore.requestPrimarySkillModel(
            inputSnapshot = inputSnapshot.toSelectorInput(),
            onPrimarySkillModelSelected = onPrimarySkillModelSelected,
        )
    }

    // Returns a key only if it exists in the skill's config model list, tried in this order: the
    // trimmed requested key; for the chat agent skill only, that key or else a fixed fallback key;
    // then the first listed model if its key is not blank. Example: requested " x " with models
    // [a, x] returns "x"; requested "z" with models [a, b] for another skill returns "a"; a
    // missing or empty list returns null.
    fun resolveModelKey(skillId: String, requestedKey: String?): String? {
        val config = modeConfigProvider.invoke(skillId)
        val models = config?.llmModels.orEmpty()
        requestedKey?.trim()?.takeIf(String::isNotBlank)?.let { key ->
            models.firstOrNull { it.modelKey == key }?.modelKey?.let { return it }
        }
        if (skillId == AgentType.ChatAgent.skillId) {
            val fallbackKey = requestedKey?.trim()?.takeIf(String::isNotBlank) ?: "claude-haiku-4.5"
            models.firstOrNull { it.modelKey == fallbackKey }?.modelKey?.let { return it }
        }
        models.firstOrNull()?.modelKey?.takeIf(String::isNotBlank)?.let { return it }
        return null
    }

    // Returns null unless the input is the chat agent or the stored mode is Custom. The stored key
    // is passed as the request only in Custom mode, so the chat agent in another mode gets the
    // fixed fallback or first model, and Custom outside the chat agent resolves against the
    // General skill's models.
    fun resolveDefaultModelKey(inputSnapshot: ProjectDetailInputSnapshot): String? {
        val state = modelSelectionStore.getSelection()
        val chatAgent = inputSnapshot.isChatAgent()
        if (!chatAgent && state.mode != AgentMode.Custom) return null
        val skillId = if (chatAgent) AgentType.ChatAgent.skillId else AgentType.General.skillId
        return resolveModelKey(
            skillId = skillId,
            requestedKey = state.selectedModelKey.takeIf { state.mode == AgentMode.Custom },
        )
    }

    // Holds exactly when the controller's canSwitchMode accepts the converted snapshot with false
    // as its second argument; resolveDisplayTitle and applyToRequest both branch on this result.
    fun hasExplicitSelection(inputSnapshot: ProjectDetailInputSnapshot): Boolean =
        modelSelectionStore.canSwitchMode(inputSnapshot.toSelectorInput(), false)

    // Always reads the General skill's config, so configured mode titles come from it even when
    // the current input belongs to another skill.
    fun resolveFallbackTitle(): String {
        val state = modelSelectionStore.getSelection()
        return textResolver.resolveTitle(
            mode = state.mode,
            selectedModelName = state.selectedModelName,
            selectedModelKey = state.selectedModelKey,
            config = modeConfigProvider.invoke(AgentType.General.skillId),
        )
    }

    // Shows the controller's resolved model key when there is one. Otherwise it shows autoTitle if
    // hasExplicitSelection holds, and else the title built from stored state.
    fun resolveDisplayTitle(inputSnapshot: ProjectDetailInputSnapshot): String =
        modelSelectionStore.resolveModelKey(
            inputSnapshot = inputSnapshot.toSelectorInput(),
            preferSelectedModel = true,
            false,
        )
            ?: if (hasExplicitSelection(inputSnapshot)) textResolver.autoTitle else resolveFallbackTitle()

    // Copies only the primary skill, its model selector and the selected model into the
    // controller's snapshot type; as a member extension it can be called only with a
    // ModelSelectionManager in scope.
    fun ProjectDetailInputSnapshot.toSelectorInput(): ProjectDetailModeInputSnapshot =
        ProjectDetailModeInputSnapshot(
            primarySkill = primarySkill,
            primarySkillModelSelector = primarySkillModelSelector,
            selectedPrimarySkillModel = selectedPrimarySkillModel,
        )

    /**
     * Replaces the title text resolver.
     */
    fun setTextResolver(resolver: ModeTitleResolver) {
        // Titles and mode options built later read the new resolver, because
        // createModeSwitchConfig reads textResolver inside its option lambdas; titles produced
        // earlier are not updated.
        textResolver = resolver
    }

    // Returns the map unchanged when writing is off, when the name is null or blank, or when an
    // llm_name key already exists, even with a null value. Otherwise it builds a new
    // insertion-ordered map with llm_name first, then the existing entries, and a null map becomes
    // a one-entry map. Example: {a=1} with "m" gives {llm_name=m, a=1}.
    private fun Map<String, Any?>?.withLlmName(llmName: String?, allowWrite: Boolean): Map<String, Any?>? {
        if (!allowWrite || llmName.isNullOrBlank()) {
            return this
        }
        if (this?.containsKey("llm_name") == true) {
            return this
        }
        val merged = linkedMapOf<String, Any?>()
        merged["llm_name"] = llmName
        if (this != null) {
            merged.putAll(this)
        }
        return merged
    }

    // Null maps and maps without llm_name come back as they are; when removing llm_name leaves
    // nothing, the result is null rather than an empty map.
    private fun Map<String, Any?>?.withoutLlmName(): Map<String, Any?>? {
        if (this?.containsKey("llm_name") != true) {
            return this
        }
        return this.filterKeys { it != "llm_name" }.takeIf { it.isNotEmpty() }
    }

    // Works in three tiers. First, when the selector has items and the selected primary-skill
    // model has a non-blank key, it forces Custom mode with that key as llmName and in extra.
    // Next, an explicit selection forces Pro and strips llm_name from extra. Otherwise it uses the
    // stored mode, the deep-research value and the default model key.
    fun applyToRequest(
        request: ChatV2SendRequest,
        inputSnapshot: ProjectDetailInputSnapshot,
    ): ChatV2SendRequest {
        if (inputSnapshot.primarySkillModelSelector.hasItems()) {
            val requestedModelKey = inputSnapshot.selectedPrimarySkillModel?.modelKey
                ?.takeIf { it.isNotBlank() }
            if (requestedModelKey != null) {
                return request.copy(
                    mode = AgentMode.Custom.promptModeValue,
                    llmName = requestedModelKey,
                    extra = request.extra.withLlmName(
                        llmName = requestedModelKey,
                        allowWrite = true,
                    ),
                )
            }
        }
        if (hasExplicitSelection(inputSnapshot)) {
            return request.copy(
                mode = AgentMode.Pro.promptModeValue,
                extra = request.extra.withoutLlmName(),
            )
        }
        val state = modelSelectionStore.getSelection()
        val resolvedLlmName = resolveDefaultModelKey(inputSnapshot)
        // A deepSearch already set on the request wins; the stored deepResearch value only fills
        // in when it is null.
        val effectiveDeepResearch = request.deepSearch ?: state.deepResearch
        // llmName on the copy is always replaced by resolvedLlmName, which resolveDefaultModelKey
        // makes null in exactly the cases where this flag is false, so extra gains llm_name only
        // when a key was resolved.
        val allowLlmNameWrite = inputSnapshot.isChatAgent() || state.mode == AgentMode.Custom
        return request.copy(
            mode = state.mode.promptModeValue,
            deepSearch = effectiveDeepResearch,
            llmName = resolvedLlmName,
            extra = request.extra.withLlmName(
                llmName = resolvedLlmName,
                allowWrite = allowLlmNameWrite,
            ),
        )
    }

    // Returns null unless the stored mode is Custom and the stored key is not blank.
    fun getCustomModelKey(): String? {
        val state = modelSelectionStore.getSelection()
        return state.selectedModelKey?.takeIf {
            state.mode == AgentMode.Custom && it.isNotBlank()
        }
    }

    fun currentPromptModeValue(): Int = modelSelectionStore.getSelection().mode.promptModeValue

    // Each describe helper caps model-key lists at the first eight entries so log lines stay
    // bounded.
    private fun describeConfig(config: AgentModeSwitchConfig): String =
        "officeId=${config.officeId} selectedMode=${config.selectedMode} selectedModel=${config.selectedLlmModel?.modelKey} models=${config.llmModels.map { it.modelKey }.take(8)}"

    private fun describeSelected(selected: LlmModelInput?): String =
        if (selected == null) {
            "null"
        } else {
            "key=${selected.modelKey} name=${selected.modelName}"
        }

    private fun describeSelector(selector: ModelSelector?): String =
        if (selector == null) {
            "null"
        } else {
            "enabled=${selector.enabled} default=${selector.defaultModelKey} count=${selector.models.size} keys=${selector.models.map { it.modelKey }.take(8)}"
        }

    private fun describeInput(inputSnapshot: ProjectDetailInputSnapshot): String =
        "primary=${inputSnapshot.primarySkill?.id}/${inputSnapshot.primarySkill?.key}/${inputSnapshot.primarySkill?.legacySubOfficeId} selector=${describeSelector(inputSnapshot.primarySkillModelSelector)} selected=${describeSelected(inputSnapshot.selectedPrimarySkillModel)}"

    private fun describeState(state: ProjectDetailModeModelCoreState): String =
        "mode=${state.mode} selectedKey=${state.selectedModelKey} selectedName=${state.selectedModelName} deepResearch=${state.deepResearch}"

    /**
     * Apply project snapshot fallback values into the shared mode/model store.
     */
    fun applyProjectSnapshot(
        skipRecentTaskFallback: Boolean,
        projectSnapshot: ProjectDetailProjectCacheSnapshot?,
        deepResearch: Int?,
        modeValue: Int?,
        customModelKey: String?,
    ) {
        // With skipRecentTaskFallback set, both the recent task's mode and its model are ignored.
        val recentMode = if (skipRecentTaskFallback) {
            null
        } else {
            projectSnapshot?.recentTaskMode?.let { AgentMode.parseValue(it) }
        }
        val requestedMode = modeValue?.let { AgentMode.parseValue(it) }
        // Mode precedence is a modeValue that parseValue maps to a mode, then Custom when a
        // non-blank customModelKey is given, then the recent task mode, then Pro. Example:
        // modeValue null and customModelKey "k" give Custom even if the recent task was Free.
        val resolvedMode = requestedMode
            ?: if (!customModelKey.isNullOrBlank()) {
                AgentMode.Custom
            } else {
                recentMode ?: AgentMode.Pro
            }
        // This is true only when Custom mode comes together with a non-blank customModelKey.
        val persistedMode = resolvedMode == AgentMode.Custom &&
            !customModelKey.isNullOrBlank()
        val legacySelectedModelKey = customModelKey?.takeIf {
            resolvedMode == AgentMode.Custom && it.isNotBlank()
        }
        // The recent task's model is a candidate only in Custom mode and only when the fallback is
        // not skipped; blank values are dropped.
        val fallbackCustomModelKey = if (skipRecentTaskFallback || resolvedMode != AgentMode.Custom) {
            null
        } else {
            projectSnapshot?.recentTaskLlm?.takeIf { it.isNotBlank() }
        }
        // An explicit custom key wins. The recent task's model is used only when no mode was
        // requested, so a modeValue of Custom without customModelKey leaves the key null.
        val effectiveModelKey = legacySelectedModelKey ?: if (requestedMode == null) {
            fallbackCustomModelKey
        } else {
            null
        }
        // The selection is persisted when the mode was requested or when Custom came with a custom
        // key; a Custom mode inferred only from the recent task is not persisted.
        val shouldPersistSelection = persistedMode || requestedMode != null
        modelSelectionStore.initSelection(
            mode = resolvedMode,
            selectedModelKey = effectiveModelKey,
            persistSelection = shouldPersistSelection,
            deepResearch = deepResearch,
        )
    }

    // Compares the trimmed mainOfficeId with the chat agent's skill id, so surrounding whitespace
    // in the snapshot does not change the result.
    private fun ProjectDetailInputSnapshot.isChatAgent(): Boolean =
        mainOfficeId.trim() == AgentType.ChatAgent.skillId

    // Asks the controller for a General config with Pro and Custom options, both titled from the
    // current resolver and both given empty model keys. General office config is turned off, and
    // deep research defaults to on only when the stored value equals 1. Returns null when the
    // controller builds no config; otherwise it logs state, input and config before returning it.
    fun createModeSwitchConfig(
        inputSnapshot: ProjectDetailInputSnapshot,
        projectId: String,
        selectedPrimarySkillModelOverride: LlmModelInput? = null,
    ): AgentModeSwitchConfig? {
        val inputForSelector = inputSnapshot.toSelectorInput()
        val config = modelSelectionStore.buildGeneralConfig(
            inputSnapshot = inputForSelector,
            projectId = projectId,
            selectedPrimarySkillModelOverride = selectedPrimarySkillModelOverride,
            proModeOption = {
                val resolvedTitle = textResolver.proTitle
                SupportModeOption(
                    title = resolvedTitle,
                    mode = AgentMode.Pro,
                    llmModelKey = "",
                )
            },
            customModeOption = {
                val resolvedTitle = textResolver.customTitle
                SupportModeOption(
                    title = resolvedTitle,
                    mode = AgentMode.Custom,
                    llmModelKey = "",
                )
            },
            supportGeneralOfficeConfig = false,
            defaultDeepResearchEnabled = modelSelectionStore.getSelection().deepResearch == 1,
        ) ?: return null
        eventLogger?.invoke(
            "event=mode_switch_config projectId=$projectId state=${describeState(modelSelectionStore.getSelection())} input=${describeInput(inputSnapshot)} config=${describeConfig(config)}",
        )
        return config
    }

}
