/*
 * Keeps the home screen's agent state in one StateFlow and sends input-screen open requests
 * through a buffered SharedFlow. At construction it loads home config, follows the session source,
 * re-reads the remembered model choice whenever the account data source emits, and reloads config
 * on each locale change. Mode and model choices come in through onModeSwitch and applySnapshot.
 * They are persisted per agent in HomeModelSelectionStore and per user in ModelSelectionStore, and
 * the resolve helpers feed them into every open request. A draft snapshot overrides state only
 * when canUseModel accepts the current options, and a snapshot whose primary skill has an enabled
 * model selector keeps its model choice apart from the agent-level selection.
 */
package app.agent.home

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.chat.AgentType
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import com.cybetor.core.models.model_selector.AgentModeSwitchInteraction
import com.cybetor.core.models.model_selector.AgentModeSwitchResult
import com.cybetor.core.models.model_selector.AgentModeSwitchTracking
import com.cybetor.core.models.model_selector.ModelSelectorOption
import com.cybetor.core.models.model_selector.PrimarySkillModelConfigTracking
import com.cybetor.core.models.skill.LlmModel
import com.therouter.TheRouter

import app.common.ids.AppLocaleManager
import app.landemex.LogRegistry
import eventbus.EventBus
import events.LocaleChanged
import app.home.config.HomeConfigRepository
import app.home.input2.ContextState
import app.home.input2.DraftStrategy
import app.home.input2.HomeInputLlmModel
import app.home.input2.HomeInputOpenRequest
import app.home.input2.HomeInputReference
import app.home.input2.HomeInputSnapshot
import app.membership.FeedState
import app.evvaren.config.SessionSource
import app.skill.capability.MediaKind
import app.skill.capability.ModelSelectionResolver
import app.skill.capability.ModelSelectionStore
import app.skill.capability.SkillTypeResolver
import app.result.SdkApi

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import java.util.Locale

/**
 * The context is used only to build a locale-wrapped context when config is reloaded.
 * fallbackProvider is read once, to fill the guides shown before the first successful config load.
 */
internal class AgentHomeViewModel(
    private val context: Context,
    fallbackProvider: AgentHomeFallbackProvider,
    private val repository: AgentHomeRepository,
    private val modelSelectionStore: HomeModelSelectionStore,
    private val analytics: AgentHomeAnalytics,
    private val accountService: SdkApi
) : ViewModel() {

    /**
     * Set by onActivate and cleared by onDeactivate. showGuideOnce reads it, so guide impressions
     * are tracked only while the screen is active.
     */
    private var isActive = false

    /**
     * These guides stay in the state until a config load returns a non-empty guide list, because
     * updateHomeInfo ignores an empty list.
     */
    private val fallbackModels: List<AgentSceneGuideUiModel> =
        fallbackProvider.buildSceneGuides()
    /**
     * Read once, under the same agent id that the initial state uses, and a null answer counts as
     * enabled. Later agent ids get their own flag in updateHomeInfo.
     */
    private val primarySkillSelectorEnabled: Boolean =
        modelSelectionStore.isNetworkingSelected("100") ?: true
    /**
     * Holds keys built by showGuideOnce. Nothing in this class removes entries, so each guide key
     * is tracked at most once for the life of the view model.
     */
    private val shownGuideKeys = mutableSetOf<String>()

    /**
     * Initial state shown before any config arrives. The voice icon depends on an SdkApi looked up
     * through TheRouter, not on the injected accountService, and it is hidden when none is
     * registered.
     */
    private val _uiState = MutableStateFlow(
        AgentHomeUiState(
            evvaRenName = "EvvaRen",
            sceneGuides = fallbackModels,
            selectedCardIndex = 0,
            selectedGuideTitle = fallbackModels.firstOrNull()?.title.orEmpty(),
            selectedGuideDescription = fallbackModels.firstOrNull()?.description.orEmpty(),
            inputPreview = AgentInputPreviewUiModel(
                showVoiceIcon = TheRouter.get(SdkApi::class.java)?.isReady ?: false
            ),
            agentId = "100",
            modelOptions = emptyList(),
            selectedModelKey = null,
            networkingEnabled = primarySkillSelectorEnabled,
            recommendSkills = emptyList()
        )
    )
    val uiState: StateFlow<AgentHomeUiState> = _uiState.asStateFlow()

    /**
     * The flow has no replay, so events emitted while nothing collects are dropped. tryEmit
     * returns false, and the event is lost, once a slow collector already has four events pending.
     */
    private val _events = MutableSharedFlow<AgentHomeOpenEvent>(extraBufferCapacity = 4)
    val events: SharedFlow<AgentHomeOpenEvent> = _events.asSharedFlow()

    /**
     * Every coroutine started here runs in viewModelScope and is cancelled when the view model is
     * cleared. The config load and the session collection run concurrently, and each updates its
     * own fields of the state.
     */
    init {
        loadHomeConfig()
        refreshFromSessionSource()
        observeAgentStateEvents()
        viewModelScope.launch {
            // Each LocaleChanged event triggers a fresh config load with a context wrapped for the
            // new locale.
            EventBus.observe(LocaleChanged::class.java) { event ->
                updateLocale(event.locale)
            }
        }
    }

    companion object {
        private const val TAG = "AgentHomeViewModel"
    }

    /**
     * The draft's mode wins only when restoring is allowed and canUseModel accepts the current
     * options. Otherwise the state's mode is used. For example, a draft in Custom mode whose model
     * is no longer offered falls back to the state's agentMode.
     */
    private fun AgentHomeUiState.resolveAgentMode(shouldRestoreDraft: Boolean = true): AgentMode {
        val draft = if (shouldRestoreDraft) inputSnapshot else null
        if (draft != null) {
            draft.takeIf { it.canUseModel(modelOptions) }?.agentMode?.let { return it }
        }
        return agentMode
    }

    /**
     * Picks a mode the config supports. A non-Custom selectedMode that is listed wins; after it
     * come Pro, then Free, then the first non-Custom entry, and finally Pro. For example,
     * supportModes [Free, Custom] with selectedMode Custom gives Free, and an empty list gives
     * Pro.
     */
    fun resolveSupportedMode(
        config: AgentModeSwitchConfig,
        selectedMode: AgentMode?
    ): AgentMode {
        if (selectedMode != null &&
            selectedMode != AgentMode.Custom &&
            config.supportModes.any { it.mode == selectedMode }
        ) {
            return selectedMode
        }
        config.supportModes.firstOrNull { it.mode == AgentMode.Pro }?.mode?.let { return it }
        config.supportModes.firstOrNull { it.mode == AgentMode.Free }?.let { return it.mode }
        return config.supportModes.firstOrNull { it.mode != AgentMode.Custom }?.mode ?: AgentMode.Pro
    }

    /**
     * A primary skill model takes precedence. It is replaced by the config entry with the same key
     * when there is one, so the config's version of that model is returned. Without a primary
     * skill model the order is: the entry matching selectedModelKey, then config.selectedLlmModel,
     * then the first listed model.
     */
    fun resolveLlmModel(
        config: AgentModeSwitchConfig,
        primarySkillModel: LlmModel?,
        selectedModelKey: String?
    ): LlmModel? {
        if (primarySkillModel != null) {
            return config.llmModels.firstOrNull { it.modelKey == primarySkillModel.modelKey }
                ?: primarySkillModel
        }
        return config.llmModels.firstOrNull { it.modelKey == selectedModelKey }
            ?: config.selectedLlmModel
            ?: config.llmModels.firstOrNull()
    }

    /**
     * Uses the same draft rule as resolveAgentMode. A usable draft supplies its deep research
     * flag, and otherwise the state's flag is kept.
     */
    private fun AgentHomeUiState.resolveDeepResearch(shouldRestoreDraft: Boolean = true): Boolean {
        val draft = if (shouldRestoreDraft) inputSnapshot else null
        if (draft != null) {
            draft.takeIf { it.canUseModel(modelOptions) }?.let { return it.isDeepResearch }
        }
        return isDeepResearch
    }

    /**
     * A usable draft that carries no switch config still falls back to the state's config.
     */
    private fun AgentHomeUiState.resolveSwitchConfig(
        shouldRestoreDraft: Boolean = true
    ): AgentModeSwitchConfig? {
        val draft = if (shouldRestoreDraft) inputSnapshot else null
        if (draft != null) {
            draft.takeIf { it.canUseModel(modelOptions) }?.agentModeSwitchConfig?.let { return it }
        }
        return agentModeSwitchConfig
    }

    /**
     * Returns the model key to send with a request. When the draft's primary skill has an enabled
     * selector, that selector owns the choice and null is returned. Otherwise a usable Custom
     * draft supplies its key, and after that the state's key counts only in Custom mode. For
     * example, state mode Pro with key "x" gives null.
     */
    private fun AgentHomeUiState.resolvePrimarySkillKey(
        shouldRestoreDraft: Boolean = true
    ): String? {
        val draft = if (shouldRestoreDraft) inputSnapshot else null
        // An enabled primary skill model selector owns the model choice.
        draft?.primarySkill?.inputFrameConfig?.modelSelector?.takeIf { it.enabled }?.let {
            return null
        }
        val validDraft = draft?.takeIf { it.canUseModel(modelOptions) }
        if (validDraft != null) {
            validDraft.selectedModelKey
                ?.takeIf { draft.agentMode == AgentMode.Custom }
                ?.let { return it }
        }
        if (agentMode != AgentMode.Custom) return null
        return selectedModelKey
    }

    /**
     * Only references that resolve to a visual media kind support a model selector. The type hint
     * is refType, or displayText when refType is null.
     */
    private fun isModelSelectorSupported(reference: HomeInputReference): Boolean {
        return SkillTypeResolver.isVisual(
            SkillTypeResolver.resolveMediaKind(
                reference.id,
                reference.key,
                reference.legacySubOfficeId,
                reference.refType ?: reference.displayText
            )
        )
    }

    /**
     * Both checks must pass: the primary skill's media kind supports a selector, and its selector
     * config is present and enabled. This is the test behind every primary skill model mode branch
     * in this class.
     */
    private fun HomeInputSnapshot.hasPrimarySkillModelSelector(): Boolean {
        val reference = primarySkill
        if (reference != null && isModelSelectorSupported(reference)) {
            return primarySkill?.inputFrameConfig?.modelSelector?.enabled == true
        }
        return false
    }

    private fun AgentModeSwitchConfig.supportsMode(mode: AgentMode): Boolean {
        return supportModes.any { it.mode == mode }
    }

    private fun HomeInputReference.toLlmModel(): LlmModel? = null

    /**
     * Copies the fields one by one. toSkillModel below is the reverse conversion, so a model can
     * go into a snapshot and come back without losing fields.
     */
    private fun HomeInputLlmModel.toLlmModel(): LlmModel {
        return LlmModel(modelName, modelKey, modelIcon, modelDarkIcon, description, limitOffer, limitOfferText)
    }

    private fun LlmModel.toSkillModel(): HomeInputLlmModel {
        return HomeInputLlmModel(modelName, modelKey, modelIcon, modelDarkIcon, description, limitOffer, limitOfferText)
    }

    /**
     * Called with no context at init and with a locale-wrapped context on locale change. A failure
     * is only logged, and the state keeps the guides and options it already had.
     */
    private fun loadHomeConfig(context: Context? = null) {
        viewModelScope.launch {
            runCatching {
                repository.loadHomeConfig(context)
            }.onSuccess { result ->
                updateHomeInfo(result)
            }.onFailure { throwable ->
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                    for (logger in LogRegistry.loggers) {
                        logger.w(TAG, "load home config failed", throwable)
                    }
                }
            }
        }
    }

    private fun logPrimarySkillSelectorDisabled() {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            for (logger in LogRegistry.loggers) {
                logger.d(
                    TAG,
                    "event=model_selection_noop source=home scope=general capability=general reason=primary_skill_generation_selector_disabled",
                    null
                )
            }
        }
    }

    /**
     * Applies a loaded config. An empty guide list returns early, so model options, switch configs
     * and recommended skills from that result are not applied either. selectedGuide is captured
     * inside the update lambda, and showGuideOnce runs after the update so that it reads the new
     * state.
     */
    private fun updateHomeInfo(config: AgentHomeConfigResult) {
        val guides = config.sceneGuides
        if (guides.isEmpty()) return
        var selectedGuide: AgentSceneGuideUiModel? = null
        _uiState.update { currentState ->
            val safeIndex = currentState.selectedCardIndex.coerceIn(0, guides.lastIndex)
            val guide = guides[safeIndex]
            selectedGuide = guide
            val modelOptions = config.modelOptions
            val agentSwitchConfig = config.agentModeSwitchConfigs[config.agentId]
            // The mode is chosen in this order: the mode last stored for this agent, the config's
            // selectedMode if the config supports it, the config's first supported mode, and then
            // Pro.
            val agentMode = modelSelectionStore.getRecentMode(config.agentId)
                ?: agentSwitchConfig?.let { switchConfig ->
                    switchConfig.selectedMode?.takeIf { switchConfig.supportsMode(it) }
                }
                ?: agentSwitchConfig?.let { resolveDefaultMode(it) }
                ?: AgentMode.Pro
            // The user's remembered choice is keyed by the account token, so each account, or
            // "anonymous", has its own memory.
            val rememberedSelection = ModelSelectionStore.getSelection(currentUser(), MediaKind.GENERAL)
            val savedModelKey = modelSelectionStore.getLlmModel(config.agentId)
            // The stored key of this agent is the default; a remembered choice of the user wins.
            val resolution = ModelSelectionResolver.resolveSelection(
                MediaKind.GENERAL,
                modelOptions,
                { (it as? ModelSelectorOption)?.modelKey },
                savedModelKey ?: agentSwitchConfig?.selectedLlmModel?.modelKey,
                null,
                null,
                rememberedSelection
            )
            // Null when the resolver picks nothing, or picks something other than a
            // ModelSelectorOption.
            val selectedModelKey = (resolution.model as? ModelSelectorOption)?.modelKey
            val networkingEnabled = modelSelectionStore.isNetworkingSelected(config.agentId) ?: true
            // The stored agentModeSwitchConfig carries the resolved mode, model key and current
            // deep research flag. agentModeSwitchConfigs keeps the raw map, and buildSwitchConfig
            // starts from the raw entry.
            currentState.copy(
                sceneGuides = guides,
                selectedCardIndex = safeIndex,
                selectedGuideTitle = guide.title,
                selectedGuideDescription = guide.description,
                agentId = config.agentId,
                modelOptions = modelOptions,
                agentModeSwitchConfig = agentSwitchConfig?.withSelectedModel(
                    agentMode,
                    selectedModelKey,
                    currentState.isDeepResearch
                ),
                agentModeSwitchConfigs = config.agentModeSwitchConfigs,
                agentMode = agentMode,
                selectedModelKey = selectedModelKey,
                networkingEnabled = networkingEnabled,
                recommendSkills = config.recommendSkills
            )
        }
        // Runs outside the update lambda, so the impression is tracked once even if the lambda is
        // retried.
        showGuideOnce(selectedGuide)
    }

    /**
     * Asks the source to refresh, then collects its flow for the life of the view model. The
     * avatar is copied as given, while a name that is blank after trimming falls back to
     * "EvvaRen".
     */
    private fun refreshFromSessionSource() {
        // Without a registered SessionSource the name stays "EvvaRen".
        val sessionSource = TheRouter.get(SessionSource::class.java) ?: return
        sessionSource.refresh()
        viewModelScope.launch {
            sessionSource.sessionFlow.collect { config ->
                _uiState.update { current ->
                    current.copy(
                        evvaRenName = config.name.trim().ifEmpty { "EvvaRen" },
                        evvaRenAvatar = config.avatar
                    )
                }
            }
        }
    }

    /**
     * Out-of-range indexes are clamped rather than rejected. With three cards, -1 becomes 0 and 10
     * becomes 2. An empty list leaves the state untouched.
     */
    fun selectGuideIndex(index: Int) {
        val cards = _uiState.value.sceneGuides
        if (cards.isEmpty()) return
        val safeIndex = index.coerceIn(0, cards.lastIndex)
        val selectedCard = cards[safeIndex]

        _uiState.update { current ->
            current.copy(
                selectedCardIndex = safeIndex,
                selectedGuideTitle = selectedCard.title,
                selectedGuideDescription = selectedCard.description
            )
        }
        showGuideOnce(selectedCard)
    }

    /**
     * isActive is set before clearGuide so that its impression check can pass. applyUserSettings
     * re-reads the user's remembered model choice on each activation.
     */
    fun onActivate() {
        isActive = true
        applyUserSettings()
        analytics.trackOverallShow()
        clearGuide()
    }

    /**
     * Stops guide impression tracking. The state and the collectors keep running.
     */
    fun onDeactivate() {
        isActive = false
    }

    /**
     * Tracking runs first, against the state from before the switch. The update then builds the
     * new switch config. When no base config exists, the state is left unchanged, but the store
     * writes after the update still run with the existing values.
     */
    fun onModeSwitch(result: AgentModeSwitchResult) {
        handleInteraction(result)
        _uiState.update { current ->
            val config = current.buildCurrentSwitchConfig() ?: return@update current
            val agentMode = result.mode
            // Custom mode prefers the model sent with the result and always falls back to some
            // listed model if one exists. Other modes keep the current key's model or the config
            // default, which may be null.
            val llmModel = when (agentMode) {
                AgentMode.Custom -> result.selectedLlmModel
                    ?: config.llmModels.firstOrNull { it.modelKey == current.selectedModelKey }
                    ?: config.selectedLlmModel
                    ?: config.llmModels.firstOrNull()
                else -> config.llmModels.firstOrNull { it.modelKey == current.selectedModelKey }
                    ?: config.selectedLlmModel
            }
            // A result without a deep research value turns deep research off.
            val isDeepResearch = result.isDeepResearch ?: false
            val updatedConfig = config.copy(
                selectedMode = agentMode,
                selectedLlmModel = llmModel,
                isDeepResearch = isDeepResearch,
                trackFrom = "home_input",
                vipType = config.vipType,
                tracking = config.tracking
            )
            val snapshot = current.inputSnapshot
            val isPrimarySkillModelMode = snapshot?.hasPrimarySkillModelSelector() == true
            // Only Custom mode keeps a model key, and a blank key is dropped. Auto modes clear it,
            // so a later Custom switch falls back to config defaults.
            val selectedModelKey = if (agentMode == AgentMode.Custom) {
                llmModel?.modelKey?.takeUnless { it.isBlank() }
            } else {
                null
            }
            // In primary skill model mode the choice belongs to the skill. A changed key is
            // tracked, but nothing is saved to the user's model memory. Outside that mode the
            // user's explicit choice is saved.
            if (isPrimarySkillModelMode) {
                val tracking = config.tracking.primarySkillConfig
                if (tracking != null) {
                    // For example, with "a" selected before and a switch to Pro, the after-key is
                    // "", so a click is tracked with previousValue "a" and optionValue "".
                    val beforeModelKey = current.inputSnapshot?.selectedPrimarySkillModel?.modelKey.orEmpty()
                    val afterModelKey = if (agentMode == AgentMode.Custom) {
                        llmModel?.modelKey.orEmpty()
                    } else {
                        ""
                    }
                    if (beforeModelKey != afterModelKey) {
                        analytics.trackSkillConfigClick(
                            tracking = tracking,
                            optionValue = afterModelKey,
                            previousValue = beforeModelKey
                        )
                    }
                }
            } else {
                saveModelSelection(agentMode, llmModel)
            }
            // The snapshot is built on the existing one, or on an empty one. A primary skill model
            // is stored only in primary skill mode with Custom and a non-null model, and it is
            // cleared otherwise. The agent-level key and name are kept only outside that mode. A
            // snapshot without content becomes null.
            val updatedSnapshot = (current.inputSnapshot ?: HomeInputSnapshot()).copy(
                selectedPrimarySkillModel = current.inputSnapshot?.primarySkill
                    ?.takeIf { isPrimarySkillModelMode }
                    ?.let {
                        if (agentMode == AgentMode.Custom && llmModel != null) llmModel.toSkillModel() else null
                    },
                agentMode = agentMode,
                isDeepResearch = isDeepResearch,
                agentModeSwitchConfig = updatedConfig,
                selectedModelKey = if (isPrimarySkillModelMode) null else selectedModelKey,
                selectedModelName = if (isPrimarySkillModelMode || agentMode != AgentMode.Custom || llmModel == null)
                    null
                else
                    llmModel.modelName?.takeUnless { it.isBlank() },
                modelOptions = current.modelOptions.map {
                    // Null icon, dark icon, description and offer text become empty strings, and
                    // limitOffer is always null here.
                    HomeInputLlmModel(it.modelName, it.modelKey, it.iconUrl.orEmpty(), it.darkIconUrl.orEmpty(), it.description.orEmpty(), null, it.limitOfferText.orEmpty())
                },
                networkingEnabled = current.networkingEnabled,
                from = current.agentId
            ).let { selectedSnapshot ->
                selectedSnapshot.takeIf { it.hasAnyContent }
            }
            // In primary skill model mode the agent-level fields keep their values, and only the
            // snapshot records the new choice.
            current.copy(
                agentModeSwitchConfig = if (isPrimarySkillModelMode) current.agentModeSwitchConfig else updatedConfig,
                agentMode = if (isPrimarySkillModelMode) current.agentMode else agentMode,
                isDeepResearch = if (isPrimarySkillModelMode) current.isDeepResearch else isDeepResearch,
                selectedModelKey = if (isPrimarySkillModelMode) current.selectedModelKey else selectedModelKey,
                inputSnapshot = updatedSnapshot
            )
        }
        // Reads the committed state after the update. Per-agent persistence is skipped in primary
        // skill model mode, and the model key is stored only for Custom; other modes store null.
        val state = _uiState.value
        val snapshot = state.inputSnapshot
        if (snapshot?.hasPrimarySkillModelSelector() == true) {
            return
        }
        modelSelectionStore.setRecentMode(state.agentId, state.agentMode)
        modelSelectionStore.setLlmModel(
            state.agentId,
            if (state.agentMode != AgentMode.Custom) null else state.selectedModelKey
        )
    }

    /**
     * Reloading with the wrapped context lets the repository return config for the new locale. The
     * selected card index carries over through updateHomeInfo.
     */
    private fun updateLocale(newLocale: Locale) {
        loadHomeConfig(AppLocaleManager.wrapContext(context, newLocale))
    }

    /**
     * Re-reads the user's remembered model choice and applies it to the state.
     */
    fun refreshUi() {
        applyUserSettings()
    }

    /**
     * Tracks a guide impression only while active, while the input overlay is hidden, and only for
     * the first time a key is seen. For example, skillKey "k" with no image gives the key "k\n".
     */
    private fun showGuideOnce(guide: AgentSceneGuideUiModel?) {
        if (!isActive || !_uiState.value.isHomeInputOverlayHidden || guide == null) return
        val key = guide.skillKey + "\n" + guide.imageUrl.orEmpty()
        if (shownGuideKeys.add(key)) {
            analytics.trackShowcaseImageShow(guide)
        }
    }

    /**
     * Keyboard is always allowed, so this does not check showVoiceIcon.
     */
    fun switchToKeyboard() {
        _uiState.update {
            it.copy(
                inputPreview = it.inputPreview.copy(inputMethod = InputMethod.KEYBOARD)
            )
        }
    }

    /**
     * Voice is accepted only when the voice icon is shown, and any refused method falls back to
     * KEYBOARD. For example, VOICE with showVoiceIcon false stores KEYBOARD.
     */
    fun switchInputMethod(method: InputMethod) {
        _uiState.update { current ->
            current.copy(
                inputPreview = current.inputPreview.copy(
                    inputMethod = method.takeIf { current.inputPreview.showVoiceIcon } ?: InputMethod.KEYBOARD
                )
            )
        }
    }

    /**
     * Leaves the state unchanged when the voice icon is hidden.
     */
    fun switchToVoice() {
        _uiState.update {
            if (it.inputPreview.showVoiceIcon) {
                it.copy(
                    inputPreview = it.inputPreview.copy(inputMethod = InputMethod.VOICE)
                )
            } else {
                it
            }
        }
    }

    /**
     * Changes no state. It only passes the current card to showGuideOnce, which may track an
     * impression.
     */
    fun clearGuide() {
        showGuideOnce(_uiState.value.selectedCard)
    }

    /**
     * Returns the same state object when nothing changes, so no copy is made.
     */
    fun updateExpanded(expand: Boolean) {
        _uiState.update { currentState ->
            if (currentState.homeInputKeyboardVisible == expand) {
                currentState
            } else {
                currentState.copy(homeInputKeyboardVisible = expand)
            }
        }
    }

    /**
     * Hiding the overlay also collapses the keyboard, while showing it keeps the keyboard flag as
     * it was. After a hide, clearGuide may track the current card, because showGuideOnce needs the
     * overlay hidden.
     */
    fun updateVisible(visible: Boolean) {
        _uiState.update { currentState ->
            if (currentState.homeInputOverlayVisible == visible) {
                currentState
            } else {
                currentState.copy(
                    homeInputOverlayVisible = visible,
                    homeInputKeyboardVisible = currentState.homeInputKeyboardVisible && visible
                )
            }
        }
        if (!visible) {
            clearGuide()
            return
        }
    }

    /**
     * Recommended-skill metadata is merged in first. The snapshot's mode, deep research flag and
     * model key are adopted only outside primary skill mode and when canUseModel accepts the
     * current options. A non-Custom snapshot clears selectedModelKey.
     */
    fun applySnapshot(snapshot: HomeInputSnapshot) {
        // The preview is rebuilt from the merged snapshot. A restored key must also be Custom, be
        // outside primary skill mode and be among the current options, so a key for a model that
        // was removed becomes null. A snapshot without content is stored as null.
        _uiState.update { current ->
            val mergedSnapshot = mergeSnapshotSkills(
                snapshot = snapshot,
                recommendSkills = current.recommendSkills
            )
            val previewItems = mergedSnapshot.toPreviewItems()
            val isPrimarySkillModelMode = mergedSnapshot.hasPrimarySkillModelSelector()
            val canUseModel = mergedSnapshot.canUseModel(current.modelOptions)
            val restoredModelKey = mergedSnapshot.selectedModelKey
                ?.takeIf { mergedSnapshot.agentMode == AgentMode.Custom }
                ?.takeIf { !isPrimarySkillModelMode }
                ?.takeIf { key -> current.modelOptions.any { it.modelKey == key } }
            val useSnapshotSelection = !isPrimarySkillModelMode && canUseModel
            current.copy(
                inputPreview = current.inputPreview.copy(segments = previewItems),
                agentModeSwitchConfig = if (useSnapshotSelection) {
                    mergedSnapshot.agentModeSwitchConfig ?: current.agentModeSwitchConfig
                } else {
                    current.agentModeSwitchConfig
                },
                agentMode = if (useSnapshotSelection) mergedSnapshot.agentMode else current.agentMode,
                isDeepResearch = if (useSnapshotSelection) mergedSnapshot.isDeepResearch else current.isDeepResearch,
                selectedModelKey = if (useSnapshotSelection) restoredModelKey else current.selectedModelKey,
                networkingEnabled = mergedSnapshot.networkingEnabled ?: current.networkingEnabled,
                inputSnapshot = mergedSnapshot.takeIf { it.hasAnyContent }
            )
        }
        // Persistence uses the committed state and is skipped when the stored snapshot is in
        // primary skill model mode or fails canUseModel. The saved key follows the same
        // Custom-and-offered rule, and null clears the agent's stored key.
        val state = _uiState.value
        val currentSnapshot = state.inputSnapshot
        if (currentSnapshot == null || !currentSnapshot.hasPrimarySkillModelSelector()) {
            val validSnapshot = state.inputSnapshot
            if (validSnapshot != null && validSnapshot.canUseModel(state.modelOptions)) {
                val savedModelKey = state.inputSnapshot?.selectedModelKey
                    ?.takeIf { state.inputSnapshot?.agentMode == AgentMode.Custom }
                    ?.takeIf { key -> state.modelOptions.any { it.modelKey == key } }
                modelSelectionStore.setLlmModel(state.agentId, savedModelKey)
                modelSelectionStore.setRecentMode(
                    state.agentId,
                    state.inputSnapshot?.agentMode ?: state.agentMode
                )
            }
        }
        // Networking is persisted from the snapshot that was passed in, apart from the model rules
        // above, so it is saved even in primary skill model mode.
        val networkingEnabled = snapshot.networkingEnabled
        if (networkingEnabled != null) {
            modelSelectionStore.setNetworkingSelected(state.agentId, networkingEnabled)
        }
    }

    private fun HomeInputSnapshot.toPreviewItems() = AgentSnapshotMapper.collectItems(this)

    /**
     * Adds metadata from recommended skills to every reference the snapshot carries: segment
     * references, skill references and the primary skill.
     */
    private fun mergeSnapshotSkills(
        snapshot: HomeInputSnapshot,
        recommendSkills: List<HomeInputReference>
    ): HomeInputSnapshot {
        return snapshot.copy(
            segments = snapshot.segments.map { segment ->
                segment.reference?.let { segment.copy(reference = it.mergeSkill(recommendSkills)) } ?: segment
            },
            skillReferences = snapshot.skillReferences.map { it.mergeSkill(recommendSkills) },
            primarySkill = snapshot.primarySkill?.mergeSkill(recommendSkills)
        )
    }

    /**
     * A candidate matches on equal id, on equal non-blank key, or when its key equals this id, and
     * the first match wins. The matched id always replaces this id. Its other non-null fields win
     * over this reference's fields.
     */
    private fun HomeInputReference.mergeSkill(recommendSkills: List<HomeInputReference>): HomeInputReference {
        val matched = recommendSkills.firstOrNull { candidate ->
            candidate.id == id ||
                (!key.isNullOrBlank() && candidate.key == key) ||
                candidate.key == id
        } ?: return this
        return copy(
            id = matched.id,
            key = matched.key ?: key,
            displayText = matched.displayText ?: displayText,
            iconUrl = matched.iconUrl ?: iconUrl,
            darkIconUrl = matched.darkIconUrl ?: darkIconUrl,
            legacySubOfficeId = matched.legacySubOfficeId ?: legacySubOfficeId,
            rawLegacySubOfficeId = matched.rawLegacySubOfficeId
                ?: rawLegacySubOfficeId
                ?: matched.legacySubOfficeId
                ?: legacySubOfficeId,
            inputFrameConfig = matched.inputFrameConfig ?: inputFrameConfig,
            refType = matched.refType ?: refType
        )
    }

    /**
     * Emits without analytics. A ready input preview makes the input screen suppress its draft;
     * otherwise the screen restores it.
     */
    fun saveDraft() {
        val state = _uiState.value
        _events.tryEmit(
            AgentHomeOpenEvent.createRecommendSkillsEvent(
                agentId = state.agentId,
                agentMode = state.resolveAgentMode(),
                isDeepResearch = state.resolveDeepResearch(),
                agentModeSwitchConfig = state.resolveSwitchConfig(),
                selectedModelKey = state.resolvePrimarySkillKey(),
                modelOptions = state.modelOptions,
                networkingEnabled = state.networkingEnabled,
                recommendSkills = state.recommendSkills,
                inputSnapshot = state.inputSnapshot
            ).let { event ->
                event.copy(
                    request = event.request.copy(
                        draftStrategy = if (state.isInputPreviewReady) DraftStrategy.SUPPRESS else DraftStrategy.RESTORE
                    )
                )
            }
        )
    }

    /**
     * Tracks the input click for the selected card, which may be null, then emits with the
     * strategy the factory sets.
     */
    fun commitDraft() {
        val state = _uiState.value
        val card = state.selectedCard
        analytics.trackShowcaseInputClick(card)
        _events.tryEmit(
            AgentHomeOpenEvent.createRecommendSkillsEvent(
                agentId = state.agentId,
                agentMode = state.resolveAgentMode(),
                isDeepResearch = state.resolveDeepResearch(),
                agentModeSwitchConfig = state.resolveSwitchConfig(),
                selectedModelKey = state.resolvePrimarySkillKey(),
                modelOptions = state.modelOptions,
                networkingEnabled = state.networkingEnabled,
                recommendSkills = state.recommendSkills,
                inputSnapshot = state.inputSnapshot
            )
        )
    }

    /**
     * Does nothing when there is no card or the card has a blank skill id, so tracking and the
     * event fire only for cards that can open a skill.
     */
    fun openGuide() {
        val state = _uiState.value
        val card = state.selectedCard
        if (card == null || card.skillId.isBlank()) return
        analytics.trackShowcaseTryItClick(card)
        _events.tryEmit(
            AgentHomeOpenEvent.createShowcaseTryItEvent(
                agentId = state.agentId,
                guide = card,
                agentMode = state.resolveAgentMode(),
                isDeepResearch = state.resolveDeepResearch(),
                agentModeSwitchConfig = state.resolveSwitchConfig(),
                selectedModelKey = state.resolvePrimarySkillKey(),
                modelOptions = state.modelOptions,
                networkingEnabled = state.networkingEnabled,
                recommendSkills = state.recommendSkills,
                inputSnapshot = state.inputSnapshot
            )
        )
    }

    /**
     * Passes the current state and the user's remembered selection to AgentStateReducer, which
     * produces the new state.
     */
    private fun applyUserSettings() {
        _uiState.update { current ->
            AgentStateReducer.reduce(
                state = current,
                memory = ModelSelectionStore.getSelection(currentUser(), MediaKind.GENERAL)
            )
        }
    }

    /**
     * Saves to the per-user store, not the per-agent one. Custom stores the model key and name,
     * either of which may be null, and any other mode stores an auto selection. onModeSwitch calls
     * this only outside primary skill model mode.
     */
    fun saveModelSelection(agentMode: AgentMode, selectedModel: LlmModel?) {
        if (agentMode == AgentMode.Custom) {
            ModelSelectionStore.saveCustomSelection(
                accountGroupKey = currentUser(),
                capability = MediaKind.GENERAL,
                modelKey = selectedModel?.modelKey,
                modelName = selectedModel?.modelName
            )
        } else {
            ModelSelectionStore.saveAutoSelection(currentUser(), MediaKind.GENERAL)
        }
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val state = if (agentMode == AgentMode.Custom) "custom_explicit" else "auto_explicit"
            val message =
                "event=model_selection_save source=home scope=general capability=general state=$state origin=user_click mode=$agentMode modelKey=${selectedModel?.modelKey.orEmpty()}"
            for (logger in LogRegistry.loggers) {
                logger.d(TAG, message, null)
            }
        }
    }

    /**
     * Values set in the request always win, and the current state fills only the gaps. With
     * DraftStrategy.IGNORE the resolvers skip the stored draft.
     */
    fun applyRequestDefaults(request: HomeInputOpenRequest): HomeInputOpenRequest {
        val state = _uiState.value
        // Passes the state's skills and the router-cached list to pickRecommendSkills, and keeps
        // only HomeInputReference entries.
        val recommendSkills = pickRecommendSkills(state.recommendSkills, ::cachedRecommendSkills).filterIsInstance<HomeInputReference>()
        val restoreDraftState = request.draftStrategy != DraftStrategy.IGNORE
        val plainRequest = request.isPlainRequest()
        // Despite its name, this flag is true when the request names a skill, a segment list or a
        // case, or when its from matches a recommended skill.
        val matchedRecommendSkill = request.isUnmatchedRequest(recommendSkills)
        // The stored snapshot is offered only to a plain, blank request that restores drafts and
        // is not tied to a skill.
        val shouldPreferRestoredSelectedCard = plainRequest &&
            restoreDraftState &&
            request.isBlankRequest() &&
            !matchedRecommendSkill
        val isNotSkillSelected = request.isNotSkillSelected()
        // A non-blank from in the request wins. Otherwise the state's agent is used, unless the
        // request is tied to a skill, in which case from becomes null. For example, a request with
        // skillId "s" and no from gets from null.
        val defaultAgent = request.from?.takeIf { it.isNotBlank() }
            ?: state.agentId.takeUnless { matchedRecommendSkill }
        val defaultMode = request.agentMode
            ?: state.resolveAgentMode(restoreDraftState)
        val defaultDeepResearch = request.isDeepResearch
            ?: state.resolveDeepResearch(restoreDraftState)
        val defaultSwitchConfig = request.agentModeSwitchConfig
            ?: state.resolveSwitchConfig(restoreDraftState)
        val defaultSelectedModelKey = request.selectedModelKey
            ?: state.resolvePrimarySkillKey(restoreDraftState)
        val defaultModelOptions = request.modelOptions.ifEmpty { state.modelOptions }
        // A restoreSnapshot given in the request is always kept. The state's snapshot fills the
        // gap only in the case chosen above.
        val matchedSnapshot = if (shouldPreferRestoredSelectedCard && request.restoreSnapshot == null) {
            state.inputSnapshot
        } else {
            request.restoreSnapshot
        }
        // When no skill is selected, an unset top area becomes RECOMMENDED_SKILLS and an empty top
        // list is filled with the recommended skills. Otherwise the request's values pass through.
        return request.copy(
            from = defaultAgent,
            agentMode = defaultMode,
            isDeepResearch = defaultDeepResearch,
            agentModeSwitchConfig = defaultSwitchConfig,
            selectedModelKey = defaultSelectedModelKey,
            modelOptions = defaultModelOptions,
            networkingEnabled = request.networkingEnabled ?: state.networkingEnabled,
            topAreaMode = if (isNotSkillSelected && request.topAreaMode == ContextState.NONE) {
                ContextState.RECOMMENDED_SKILLS
            } else {
                request.topAreaMode
            },
            topRecommendedSkills = if (isNotSkillSelected && request.topRecommendedSkills.isEmpty()) {
                recommendSkills
            } else {
                request.topRecommendedSkills
            },
            restoreSnapshot = matchedSnapshot
        )
    }

    /**
     * A request is plain when it sets none of these flags or texts: no pop-and-push, upload, auto
     * send, custom placeholder or skill tag source.
     */
    fun HomeInputOpenRequest.isPlainRequest(): Boolean {
        return !popAndPush &&
            !isShowUpload &&
            !autoSend &&
            customPlaceholder.isNullOrBlank() &&
            homeSkillTagClickFrom.isNullOrBlank()
    }

    /**
     * An upload request counts as selecting something even when no skill id or key is given.
     */
    private fun HomeInputOpenRequest.isNotSkillSelected(): Boolean {
        return !isShowUpload &&
            skillId.isNullOrBlank() &&
            appendSkillId.isNullOrBlank() &&
            appendSkillKey.isNullOrBlank()
    }

    /**
     * True only when the request carries no content at all: no skill, query, case, files,
     * segments, primary skill or action.
     */
    fun HomeInputOpenRequest.isBlankRequest(): Boolean {
        return skillId.isNullOrBlank() &&
            recommendQueries.isEmpty() &&
            query.isNullOrBlank() &&
            caseName.isNullOrBlank() &&
            filesJson.isNullOrBlank() &&
            appendSkillId.isNullOrBlank() &&
            appendSkillKey.isNullOrBlank() &&
            segmentsJson.isNullOrBlank() &&
            primarySkillJson.isNullOrBlank() &&
            action == null
    }

    /**
     * True when the request names a skill, segments or a case itself, or when its from matches a
     * recommended skill.
     */
    private fun HomeInputOpenRequest.isUnmatchedRequest(recommendSkills: List<HomeInputReference>): Boolean {
        return !skillId.isNullOrBlank() ||
            !appendSkillId.isNullOrBlank() ||
            !appendSkillKey.isNullOrBlank() ||
            !segmentsJson.isNullOrBlank() ||
            !caseName.isNullOrBlank() ||
            matchesRecommendSkill(recommendSkills)
    }

    /**
     * Uses from as id, key and legacy id at once. A blank value, and the home agent's own id,
     * never count as a match.
     */
    private fun HomeInputOpenRequest.matchesRecommendSkill(recommendSkills: List<HomeInputReference>): Boolean {
        val currentSkillId = from.orEmpty()
        if (currentSkillId.isBlank() || currentSkillId == "100") return false
        val target = HomeInputReference(
            id = currentSkillId,
            key = currentSkillId,
            legacySubOfficeId = currentSkillId
        )
        return recommendSkills.any { isSameSkill(target, it) }
    }

    /**
     * Checks run in order: equal non-blank id, equal non-blank key, equal non-blank legacy id,
     * then equal category. For example, legacy ids "118" and AgentType.Image.skillId both map to
     * "image", so they count as the same skill. A blank left legacy id never matches on category.
     */
    private fun isSameSkill(
        left: HomeInputReference,
        right: HomeInputReference
    ): Boolean {
        if (left.id.isNotBlank() && left.id == right.id) return true
        if (!left.key.isNullOrBlank() && left.key == right.key) return true
        val leftSubOfficeId = left.legacySubOfficeId.orEmpty()
        val rightSubOfficeId = right.legacySubOfficeId.orEmpty()
        if (leftSubOfficeId.isNotBlank() && leftSubOfficeId == rightSubOfficeId) return true
        return toCategoryOf(leftSubOfficeId).isNotBlank() &&
            toCategoryOf(leftSubOfficeId) == toCategoryOf(rightSubOfficeId)
    }

    /**
     * Groups several skill ids into "image" or "video". Any other value maps to itself, so for
     * those ids the category check is the same as comparing the ids.
     */
    private fun toCategoryOf(value: String): String = when (value) {
        AgentType.Image.skillId,
        AgentType.Poster.skillId,
        "118",
        AgentType.Design.skillId -> "image"
        AgentType.Video.skillId,
        AgentType.GeneralVideo.skillId,
        "122" -> "video"
        else -> value
    }

    /**
     * Without a base switch config nothing is tracked. Each interaction type has its own click
     * event.
     */
    private fun handleInteraction(result: AgentModeSwitchResult) {
        val config = _uiState.value.buildCurrentSwitchConfig() ?: return
        when (result.interaction) {
            AgentModeSwitchInteraction.MODE -> analytics.trackSwitchModeClick(config, result)
            AgentModeSwitchInteraction.DEEP_RESEARCH -> {
                analytics.trackDeepResearchClick(config, result)
            }
        }
    }

    /**
     * Unlike resolveSupportedMode, this can return Custom when Custom is listed first. An empty
     * list gives Pro.
     */
    private fun resolveDefaultMode(config: AgentModeSwitchConfig): AgentMode {
        return config.supportModes.firstOrNull()?.mode ?: AgentMode.Pro
    }

    /**
     * Returns null outside plain mode or when no config exists. The raw config for the agent is
     * preferred over the stored one. Each call tracks an entry event, so calling it also reports
     * an entry.
     */
    fun buildSwitchConfig(): AgentModeSwitchConfig? {
        val state = _uiState.value
        if (!state.isPlainMode) return null
        val baseConfig = state.agentModeSwitchConfigs[state.agentId] ?: state.agentModeSwitchConfig ?: return null
        val primarySkillModel = state.inputSnapshot
            ?.takeIf { it.hasPrimarySkillModelSelector() }
            ?.selectedPrimarySkillModel
            ?.toLlmModel()
        // In primary skill model mode, a chosen skill model forces Custom, and otherwise the
        // snapshot's mode is reduced to a supported one. For example, a snapshot in Custom with no
        // skill model and supportModes [Free, Pro] gives Pro.
        val currentMode = if (state.inputSnapshot?.hasPrimarySkillModelSelector() == true) {
            if (primarySkillModel == null) {
                resolveSupportedMode(baseConfig, state.inputSnapshot?.agentMode)
            } else {
                AgentMode.Custom
            }
        } else {
            getValidDraft(state)?.agentMode ?: state.agentMode
        }
        // In primary skill model mode the skill model, when present, still takes precedence in
        // resolveLlmModel over this key.
        val currentModelKey = getValidDraft(state)?.selectedModelKey ?: state.selectedModelKey
        val tracking = baseConfig.buildTrackingConfig(state)
        analytics.trackEntryEvent(tracking)
        val selectedLlmModel = resolveLlmModel(
            config = baseConfig,
            primarySkillModel = primarySkillModel,
            selectedModelKey = currentModelKey
        )
        return baseConfig.copy(
            selectedMode = currentMode,
            selectedLlmModel = selectedLlmModel,
            isDeepResearch = getValidDraft(state)?.isDeepResearch ?: state.isDeepResearch,
            trackFrom = "home_input",
            vipType = tracking.vipType,
            tracking = tracking.tracking
        )
    }

    /**
     * Clears only the preview segments. The stored snapshot keeps its content.
     */
    fun clearAttachments() {
        _uiState.update { current ->
            current.copy(
                inputPreview = current.inputPreview.copy(segments = emptyList())
            )
        }
    }

    /**
     * Builds the same request that saveDraft would send, but returns it without emitting. Focus is
     * off and the draft is suppressed.
     */
    fun buildOpenRequest(): HomeInputOpenRequest {
        val state = _uiState.value
        return AgentHomeOpenEvent.createRecommendSkillsEvent(
            agentId = state.agentId,
            agentMode = state.resolveAgentMode(),
            isDeepResearch = state.resolveDeepResearch(),
            agentModeSwitchConfig = state.resolveSwitchConfig(),
            selectedModelKey = state.resolvePrimarySkillKey(),
            modelOptions = state.modelOptions,
            networkingEnabled = state.networkingEnabled,
            recommendSkills = state.recommendSkills,
            inputSnapshot = state.inputSnapshot
        ).request.copy(
            requestFocus = false,
            draftStrategy = DraftStrategy.SUPPRESS
        )
    }

    /**
     * A missing or blank token maps to "anonymous", so all signed-out sessions share one
     * remembered selection.
     */
    private fun currentUser(): String {
        return accountService.token?.takeUnless { it.isBlank() } ?: "anonymous"
    }

    /**
     * The raw membership type becomes the tracking vipType.
     */
    private fun getHomeSubtitle(): String {
        // With no FeedState the vipType is empty.
        return TheRouter.get(FeedState::class.java)?.status?.rawType ?: ""
    }

    /**
     * The single test for whether a draft may override the state's mode, model and deep research
     * values.
     */
    private fun getValidDraft(state: AgentHomeUiState): HomeInputSnapshot? {
        return state.inputSnapshot?.takeIf { it.canUseModel(state.modelOptions) }
    }

    /**
     * Used when the state has no recommended skills of its own. An empty list is returned when no
     * HomeConfigRepository is registered.
     */
    private fun cachedRecommendSkills(): List<HomeInputReference> {
        return TheRouter.get(HomeConfigRepository::class.java)?.modelList ?: emptyList()
    }

    /**
     * Builds the same config as buildSwitchConfig, but without the plain-mode check and without
     * tracking an entry event. onModeSwitch and handleInteraction use it.
     */
    private fun AgentHomeUiState.buildCurrentSwitchConfig(): AgentModeSwitchConfig? {
        val baseConfig = agentModeSwitchConfigs[agentId] ?: agentModeSwitchConfig ?: return null
        val primarySkillModel = inputSnapshot
            ?.takeIf { it.hasPrimarySkillModelSelector() }
            ?.selectedPrimarySkillModel
            ?.toLlmModel()
        val currentMode = if (inputSnapshot?.hasPrimarySkillModelSelector() == true) {
            if (primarySkillModel == null) {
                resolveSupportedMode(baseConfig, inputSnapshot?.agentMode)
            } else {
                AgentMode.Custom
            }
        } else {
            getValidDraft(this)?.agentMode ?: agentMode
        }
        val currentModelKey = getValidDraft(this)?.selectedModelKey ?: selectedModelKey
        val tracking = baseConfig.buildTrackingConfig(this)
        val selectedLlmModel = resolveLlmModel(
            config = baseConfig,
            primarySkillModel = primarySkillModel,
            selectedModelKey = currentModelKey
        )
        return baseConfig.copy(
            selectedMode = currentMode,
            selectedLlmModel = selectedLlmModel,
            isDeepResearch = getValidDraft(this)?.isDeepResearch ?: isDeepResearch,
            trackFrom = "home_input",
            vipType = tracking.vipType,
            tracking = tracking.tracking
        )
    }

    /**
     * Builds tracking for one of two entry kinds. In primary skill model mode, the mode and model
     * key are left blank, and the skill id, the template category and a skill-type config are
     * filled. Otherwise the mode's prompt value and the model key are sent. vipType comes from
     * getHomeSubtitle in both cases.
     */
    private fun AgentModeSwitchConfig.buildTrackingConfig(state: AgentHomeUiState): AgentModeSwitchConfig {
        val snapshot = state.inputSnapshot
        val primarySkill = snapshot?.primarySkill
        val usePrimarySkillConfig = snapshot?.hasPrimarySkillModelSelector() == true
        // Primary skill mode uses the snapshot even when canUseModel rejects it; otherwise only
        // a usable draft counts.
        val effectiveSnapshot = if (usePrimarySkillConfig) state.inputSnapshot else getValidDraft(state)
        val trackingAgentMode = effectiveSnapshot?.agentMode ?: state.agentMode
        val trackingSelectedModelKey = effectiveSnapshot?.selectedModelKey ?: state.selectedModelKey
        val agentId = state.agentId
        val entry = if (usePrimarySkillConfig) {
            "text_chat_mode_button_click"
        } else {
            "text_free_pro_mode_click"
        }
        val section = if (usePrimarySkillConfig) "chat_mode_button" else "free_pro_mode"
        val agentModeValue = trackingAgentMode.promptModeValue.takeUnless { usePrimarySkillConfig }
        val selectedModelKeyValue = if (usePrimarySkillConfig) null else trackingSelectedModelKey.orEmpty()
        val primarySkillId = if (usePrimarySkillConfig) {
            primarySkill?.id.orEmpty()
        } else {
            null
        }
        val primarySkillName = if (usePrimarySkillConfig) {
            snapshot?.templateAttachment?.category?.toString().orEmpty()
        } else {
            null
        }
        return copy(
            trackFrom = "home_input",
            vipType = getHomeSubtitle(),
            tracking = AgentModeSwitchTracking(
                entryEventName = entry,
                entryInfoEntity = section,
                entryPage = "middle_page",
                entryFrom = "home",
                entryOfficeId = agentId,
                entryMode = agentModeValue,
                entryModelKey = selectedModelKeyValue ?: "",
                entrySkillId = primarySkillId ?: "",
                entryTemplateId = primarySkillName ?: "",
                switchTrackFrom = "home_input",
                switchOfficeId = agentId,
                primarySkillConfig = primarySkill
                    ?.takeIf { usePrimarySkillConfig }
                    ?.let {
                        PrimarySkillModelConfigTracking(
                            skillKey = AgentHomeAnalytics.resolveSkillType(it),
                            entrySource = "home"
                        )
                    }
            )
        )
    }

    /**
     * Each emission of the account data source re-applies the selection stored under the current
     * token, so state follows changes to that source for the life of the view model.
     */
    private fun observeAgentStateEvents() {
        viewModelScope.launch {
            accountService.dataSource.collect {
                applyUserSettings()
            }
        }
    }

}
