package app.agent.home

import app.home.input2.HomeInputLlmModel
import app.home.input2.HomeInputReference
import app.home.input2.HomeInputSnapshot
import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.chat.AgentType
import com.cybetor.core.models.main.MainTopNavLeadingState
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import com.cybetor.core.models.model_selector.ModelSelectorOption
import com.cybetor.core.models.model_selector.SupportModeOption
import com.cybetor.core.models.skill.LlmModel

/**
 * Holds the agent home screen state, combining the page's own mode, config and model fields with
 * an optional input snapshot; the snapshot's values win only when it passes the model-config check
 * or its model is usable.
 */
internal data class AgentHomeUiState(
    val evvaRenName: String,
    val evvaRenAvatar: String = "",
    val sceneGuides: List<AgentSceneGuideUiModel>,
    val selectedCardIndex: Int,
    val selectedGuideTitle: String,
    val selectedGuideDescription: String,
    val inputPreview: AgentInputPreviewUiModel,
    val agentId: String,
    val modelOptions: List<ModelSelectorOption>,
    val agentModeSwitchConfig: AgentModeSwitchConfig? = null,
    val agentModeSwitchConfigs: Map<String, AgentModeSwitchConfig> = emptyMap(),
    val agentMode: AgentMode = AgentMode.Pro,
    val isDeepResearch: Boolean = false,
    val selectedModelKey: String?,
    val networkingEnabled: Boolean,
    val recommendSkills: List<HomeInputReference> = emptyList(),
    val inputSnapshot: HomeInputSnapshot? = null,
    val homeInputOverlayVisible: Boolean = false,
    val homeInputKeyboardVisible: Boolean = false
) {
    val isInputPreviewReady: Boolean get() = inputPreview.isVoiceInput
    val isHomeInputKeyboardHidden: Boolean get() = !homeInputKeyboardVisible
    val isHomeInputOverlayHidden: Boolean get() = !homeInputOverlayVisible

    /**
     * True when there is no snapshot or the snapshot fails isModelConfigValid, so the
     * snapshot-driven branches below are skipped.
     */
    val isPlainMode: Boolean get() = inputSnapshot?.let { isSupportedSnapshot(it) } != true

    /**
     * getOrNull yields null for an out-of-range index such as -1 or sceneGuides.size, instead of
     * throwing.
     */
    val selectedCard: AgentSceneGuideUiModel? get() = sceneGuides.getOrNull(selectedCardIndex)

    // 场景模型切换：根据 skill 判定类型，从 agentModeSwitchConfigs 映射取配置，
    // 再根据 inputSnapshot 的 agentMode 定位可用模式。
    fun resolveConfigFromSkill(): AgentModeSwitchConfig? {
        // Each missing piece (snapshot, primary skill, valid config, frame config, model selector
        // or an unavailable selector) ends the method with null, so callers must supply their own
        // fallback.
        val snapshot = inputSnapshot ?: return null
        val skill = snapshot.primarySkill ?: return null
        if (!isSupportedSnapshot(snapshot)) return null

        val frameConfig = skill.inputFrameConfig ?: return null
        val modelSelector = frameConfig.modelSelector ?: return null
        if (!modelSelector.isAvailable) return null

        // 按 skill 类型查找场景配置
        val config_ = findConfigForSkill(skill)

        // 如果用户手动选择了模型，使用 Custom 模式展示；否则跟随 agentMode 从配置中取对应模式
        val useCustomMode_ = snapshot.selectedPrimarySkillModel != null
        val activeMode_ = if (useCustomMode_) {
            AgentMode.Custom
        } else {
            // The snapshot's mode is looked up first in the scene config, then in the page-level
            // config, and Pro is used when neither yields an option; e.g. snapshot mode Free with
            // a scene config holding only Pro resolves to Pro through findSupportOption's
            // fallback.
            findSupportOption(config_, snapshot.agentMode)?.mode
                ?: agentModeSwitchConfig?.let { findSupportOption(it, snapshot.agentMode) }?.mode
                ?: AgentMode.Pro
        }

        // If no config has an option for the mode, a placeholder Pro option with empty strings
        // stands in, so the result always has exactly two modes.
        val activeOption_ = findSupportOption(config_, activeMode_)
            ?: agentModeSwitchConfig?.let { findSupportOption(it, activeMode_) }
            ?: SupportModeOption("", AgentMode.Pro, "")

        // The model list comes from the skill's own selector, not from the matched scene config,
        // which only supplies the active mode option.
        return AgentModeSwitchConfig(
            supportModes = listOf(activeOption_, SupportModeOption("", AgentMode.Custom, "")),
            llmModels = modelSelector.models.map { it.toLlmModel() },
            selectedMode = activeMode_,
            selectedLlmModel = snapshot.selectedPrimarySkillModel?.toLlmModel(),
            officeId = agentId,
            trackFrom = "home_input"
        )
    }

    // 从 config 的 supportModes 中根据 mode 定位对应选项，找不到时依次回退到 Pro、Free、任一非 Custom 模式。
    private fun findSupportOption(config: AgentModeSwitchConfig?, mode: AgentMode?): SupportModeOption? {
        val modes_ = config?.supportModes.orEmpty()
        // Custom and null have no dedicated entry to match, so only the Pro → Free → any
        // non-Custom chain applies.
        return if (mode == null || mode == AgentMode.Custom) {
            modes_.firstOrNull { it.mode == AgentMode.Pro }
                ?: modes_.firstOrNull { it.mode == AgentMode.Free }
                ?: modes_.firstOrNull { it.mode != AgentMode.Custom }
        } else {
            modes_.firstOrNull { it.mode == mode }
                ?: modes_.firstOrNull { it.mode == AgentMode.Pro }
                ?: modes_.firstOrNull { it.mode == AgentMode.Free }
                ?: modes_.firstOrNull { it.mode != AgentMode.Custom }
        }
    }

    /**
     * The skill argument is only checked here; the nested resolveConfigFromSkill reads the primary
     * skill from inputSnapshot, and its result is used only when it carries at least one model.
     */
    private fun buildFallbackConfig(skill: HomeInputReference): AgentModeSwitchConfig? {
        val frameConfig = skill.inputFrameConfig ?: return null
        val modelSelector = frameConfig.modelSelector ?: return null
        if (!modelSelector.isAvailable) return null
        resolveConfigFromSkill()?.takeIf { it.llmModels.isNotEmpty() }?.let { return it }

        // Otherwise a fixed Pro plus Custom config is built, with Pro selected and no model
        // preselected.
        return AgentModeSwitchConfig(
            supportModes = listOf(
                SupportModeOption("", AgentMode.Pro, ""),
                SupportModeOption("", AgentMode.Custom, "")
            ),
            llmModels = modelSelector.models.map { it.toLlmModel() },
            selectedMode = AgentMode.Pro,
            officeId = agentId,
            trackFrom = "home_input"
        )
    }

    /**
     * Builds candidate keys in the order type key, skill id, legacy id, then looks them up in
     * reverse, so the most specific id wins. For example, id "118" with no legacy id gives the
     * keys [Design.skillId, "118"]: "118" is tried first and Design second.
     */
    private fun findConfigForSkill(skill: HomeInputReference): AgentModeSwitchConfig? {
        val skillId_ = skill.id
        val legacyId_ = skill.legacySubOfficeId
        val key_ = skill.key

        val targetKeys_ = mutableListOf<String?>()
        // Only the first matching branch adds a type key, so a skill matching both the research
        // and video checks is filed under "122".
        when {
            isResearchSkill(skillId_) || isResearchSkill(legacyId_) || key_ == "video_agent" || key_ == "ai_video" ->
                targetKeys_.add("122")

            isVideoSkill(skillId_) || isVideoSkill(legacyId_) || key_ == "video" || key_ == "videos" ->
                targetKeys_.add(AgentType.Video.skillId)

            isDesignSkill(skillId_) || isDesignSkill(legacyId_) || key_ == "image" || key_ == "visual_design" || key_ == "design" || key_ == "poster" || key_ == "poster_old" ->
                targetKeys_.add(AgentType.Design.skillId)

            else ->
                targetKeys_.add(AgentType.General.skillId)
        }
        targetKeys_.add(skillId_)
        targetKeys_.add(legacyId_)

        // filterNotNull drops a null id or legacy id, and asReversed walks the list back to front
        // without copying it.
        for (key in targetKeys_.filterNotNull().asReversed()) {
            agentModeSwitchConfigs[key]?.let { return it }
        }

        return null
    }

    /**
     * The design, research and video predicates take nullable ids; a null id matches none of them.
     */
    private fun isDesignSkill(skillId_: String?): Boolean =
        skillId_ == AgentType.Image.skillId || skillId_ == AgentType.Poster.skillId || skillId_ == "118" || skillId_ == AgentType.Design.skillId

    private fun isResearchSkill(skillId_: String?): Boolean = skillId_ == "122"

    private fun isVideoSkill(skillId_: String?): Boolean =
        skillId_ == AgentType.Video.skillId || skillId_ == AgentType.GeneralVideo.skillId

    private fun resolveTopNavModel(
        snapshot: HomeInputSnapshot?,
        config: AgentModeSwitchConfig?
    ): TopNavLlmModel? {
        // 优先取快照选中的动态模型，其次是静态模型选项，最后回退到当前选中的模型。
        snapshot?.selectedModelKey?.let { key ->
            config?.llmModels?.firstOrNull { it.modelKey == key }?.toTopNavLlmModel()?.let { return it }
        }
        // When the key is absent from the dynamic config's models, the page's static modelOptions
        // are searched with the same key.
        snapshot?.selectedModelKey?.let { key ->
            modelOptions.firstOrNull { it.modelKey == key }?.toTopNavLlmModel()?.let { return it }
        }
        // This is also the path taken when there is no snapshot or it has no selected key, and the
        // result is null when no option matches the page's selectedModelKey.
        return findSelectedModelOption()?.toTopNavLlmModel()
    }

    /**
     * Copies field by field so a snapshot model can sit in AgentModeSwitchConfig.llmModels.
     */
    private fun HomeInputLlmModel.toLlmModel(): LlmModel {
        return LlmModel(
            modelName = modelName,
            modelKey = modelKey,
            modelIcon = modelIcon,
            modelDarkIcon = modelDarkIcon,
            description = description,
            limitOffer = limitOffer,
            limitOfferText = limitOfferText
        )
    }

    /**
     * Gives one shape to models taken from either ModelSelectorOption or LlmModel, so
     * resolveTopNavModel can return either.
     */
    data class TopNavLlmModel(
        val modelKey: String,
        val modelName: String,
        val iconUrl: String?,
        val darkIconUrl: String?
    )

    private fun ModelSelectorOption.toTopNavLlmModel(): TopNavLlmModel {
        return TopNavLlmModel(
            modelKey = modelKey,
            modelName = modelName,
            iconUrl = iconUrl,
            darkIconUrl = darkIconUrl
        )
    }

    private fun LlmModel.toTopNavLlmModel(): TopNavLlmModel {
        return TopNavLlmModel(
            modelKey = modelKey,
            modelName = modelName,
            iconUrl = modelIcon,
            darkIconUrl = modelDarkIcon
        )
    }

    /**
     * A skill snapshot that passes the config check shows a mode title only; otherwise the page
     * state decides between a Custom model chip and a mode title.
     */
    fun toTopNavLeadingState(): MainTopNavLeadingState? {
        val snapshot = inputSnapshot
        val skill = snapshot?.primarySkill
        if (snapshot != null && isSupportedSnapshot(snapshot) && skill != null) {
            // Config priority is the snapshot's own config, then one built from the skill, then
            // the page-level config.
            val config = snapshot.agentModeSwitchConfig ?: buildFallbackConfig(skill) ?: agentModeSwitchConfig
            val activeOption = findSupportOption(config, snapshot.agentMode)
            // With no option found in any config, the chip falls back to Pro and has no title.
            val activeMode = activeOption?.mode ?: AgentMode.Pro
            return MainTopNavLeadingState(
                agentMode = activeMode,
                modeTitle = activeOption?.title
            )
        }

        // 快照中的模型不可用时忽略快照，回退到页面自身的模式与配置
        val usableSnapshot = snapshot?.takeIf { it.canUseModel(modelOptions) }
        // Without a usable snapshot, both values fall back to the page's own agentMode and
        // agentModeSwitchConfig.
        val effectiveAgentMode = usableSnapshot?.agentMode ?: agentMode
        val effectiveConfig = usableSnapshot?.agentModeSwitchConfig ?: agentModeSwitchConfig

        // 模式对齐顶部胶囊：只有 agentMode 为 Custom 时才展示自定义模型；高规格/普通等模式不拼接模型名。
        return if (effectiveAgentMode == AgentMode.Custom) {
            // Returns null when no model can be resolved, so Custom mode then shows no leading
            // state at all.
            resolveTopNavModel(
                snapshot = usableSnapshot,
                config = effectiveConfig
            )?.let { model ->
                MainTopNavLeadingState(
                    agentMode = AgentMode.Custom,
                    modelKey = model.modelKey,
                    modelName = model.modelName,
                    iconUrl = model.iconUrl,
                    darkIconUrl = model.darkIconUrl
                )
            }
        } else if (effectiveConfig != null) {
            // The option may still resolve to another mode through the fallback chain, e.g. a Free
            // request against a Pro-only config shows Pro.
            val activeOption = findSupportOption(effectiveConfig, effectiveAgentMode)
            MainTopNavLeadingState(
                agentMode = activeOption?.mode ?: effectiveAgentMode,
                modeTitle = activeOption?.title
            )
        } else {
            // A non-Custom mode without any config produces no leading state.
            null
        }
    }

    /**
     * Used by isPlainMode, resolveConfigFromSkill and toTopNavLeadingState, so changing it
     * switches all three paths together.
     */
    private fun isSupportedSnapshot(snapshot: HomeInputSnapshot): Boolean =
        snapshot.isModelConfigValid()

    /**
     * Returns null when no option carries the page's selected key.
     */
    private fun findSelectedModelOption(): ModelSelectorOption? =
        modelOptions.firstOrNull { it.modelKey == selectedModelKey }

    companion object
}
