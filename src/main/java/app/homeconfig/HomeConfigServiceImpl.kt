/*
 * Keeps the home screen configuration (per-agent model selector config, the recommended skills
 * list and the official skill plugin map) in one HomeConfigSnapshot held in a MutableStateFlow,
 * and answers lookups against it. applyHomeConfig maps raw agent configs through mapper and merges
 * each part with the current snapshot, where an empty part keeps the old value. It also saves
 * non-empty recommended skills on ioScope without waiting. Recommended-skill reads go through
 * loadRecommendSkills, which falls back to recommendSkillStore when memory is empty and copies a
 * stored list into state. Each step writes a debug line only when logging is enabled and at least
 * one logger is registered.
 */
package app.homeconfig

import app.landemex.LogRegistry
import app.home.config.HomeConfigRepository
import app.home.config.HomeConfigSnapshot
import app.home.config.HomeConfigOfficialSkillPlugin as OfficialSkillPlugin
import app.home.input2.HomeInputLlmModel
import app.home.input2.HomeInputModelSelector
import app.home.input2.HomeInputReference
import com.cybetor.core.models.chat.AgentType
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import com.cybetor.core.models.model_selector.ModelSelectorAgentConfig
import com.cybetor.core.models.model_selector.ModelSelectorConfigSnapshot
import com.cybetor.core.models.model_selector.ModelSelectorLlmModelConfig
import com.cybetor.core.models.model_selector.ModelSelectorOption
import com.cybetor.core.models.skill.LlmModel
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Implements HomeConfigRepository. The only work sent to ioScope is the fire-and-forget save of
 * recommended skills in applyHomeConfig; every lookup runs on the caller's thread, and
 * loadRecommendSkills can call the store synchronously.
 */
internal class HomeConfigServiceImpl(
    private val mapper: ModelSelectorMapper,
    private val recommendSkillStore: RecommendSkillsStore,
    private val ioScope: CoroutineScope,
) : HomeConfigRepository {

    /**
     * Builds its own IO scope. The SupervisorJob means one failed save job does not cancel the
     * scope, so later saves can still be launched.
     */
    constructor(
        mapper: ModelSelectorMapper,
        recommendSkillStore: RecommendSkillsStore,
    ) : this(mapper, recommendSkillStore, CoroutineScope(SupervisorJob() + Dispatchers.IO))

    /**
     * The state is written in two places: applyHomeConfig replaces the whole snapshot, and
     * loadRecommendSkills fills in recommendSkills from the store. Each method reads state.value
     * once into a local, so one call works on a single snapshot.
     */
    private val state = MutableStateFlow(HomeConfigSnapshot.EMPTY)

    /**
     * Returns the mode switch config for the exact agentId, or null on a miss. The key is not
     * trimmed, so "a" and " a" are different agents here.
     */
    override fun getAgentModeConfig(agentId: String): AgentModeSwitchConfig? {
        val currentState = state.value
        val config = currentState.modelConfig.modeSwitchConfigsByAgentId[agentId]
        // The same gate appears before every log call. Because buildString runs only inside it,
        // none of the format helpers below cost anything when logging is off or no logger is
        // registered.
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            logDebug(
                buildString {
                    append("event=mode_switch_config_query")
                    append(" agentId=$agentId")
                    append(" hit=${config != null}")
                    append(" modelConfig=${formatSnapshot(currentState.modelConfig)}")
                    append(" supportModeCount=${config?.supportModes?.size ?: 0}")
                    append(" modelCount=${config?.llmModels?.size ?: 0}")
                    append(" models=${formatLlmModels(config?.llmModels ?: emptyList())}")
                }
            )
        }
        return config
    }

    /**
     * Merges each part on its own. For example, say configList maps to a non-empty snapshot,
     * recommendSkills is empty and the plugin map holds only blank-key entries. The result then
     * has the new model config, the old recommended skills and the old plugin map. No part can be
     * cleared through this method, because empty input means "keep what is there".
     */
    override fun applyHomeConfig(
        configList: List<ModelSelectorAgentConfig>,
        recommendSkills: List<HomeInputReference>,
        officialSkillPluginMap: Map<String, OfficialSkillPlugin>,
    ): HomeConfigSnapshot {
        // Normalized before the emptiness checks, so a map whose entries are all unusable counts
        // as empty and does not replace the stored plugins.
        val normalizedPluginMap = normalizePluginMap(officialSkillPluginMap)
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            logDebug(
                buildString {
                    append("event=apply_home_config_input")
                    append(" configCount=${configList.size}")
                    append(" raw=${formatAgentConfigs(configList)}")
                    append(" recommendCount=${recommendSkills.size}")
                    append(" recommend=${formatRecommendSkills(recommendSkills)}")
                    append(" officialSkillPluginCount=${normalizedPluginMap.size}")
                    append(" officialSkillPlugins=${formatPluginMap(normalizedPluginMap)}")
                }
            )
        }

        // Mapped before state is read. Mapping runs even when the result ends up discarded in the
        // skip-empty branch.
        val modelConfig = mapper.toConfigSnapshot(configList)
        val currentState = state.value
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            logDebug(
                buildString {
                    append("event=apply_home_config_mapped")
                    append(" modelConfig=${formatSnapshot(modelConfig)}")
                    append(" normalModels=${formatNormalModels(modelConfig)}")
                    append(" currentModelConfig=${formatSnapshot(currentState.modelConfig)}")
                }
            )
        }
        // When all three inputs are empty, the current snapshot is returned as is: state is not
        // written and nothing is saved.
        val snapshot = if (modelConfig.isEmpty() && recommendSkills.isEmpty() && normalizedPluginMap.isEmpty()) {
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                logDebug(
                    buildString {
                        append("event=apply_home_config_skip_empty")
                        append(" currentModelConfig=${formatSnapshot(currentState.modelConfig)}")
                        append(" currentRecommendCount=${currentState.recommendSkills.size}")
                        append(" currentOfficialSkillPluginCount=${currentState.officialSkillPluginMap.size}")
                    }
                )
            }
            currentState
        } else {
            // These flags feed only the log line below; the choice of values uses the same empty
            // checks directly.
            val usedNewModelConfig = !modelConfig.isEmpty()
            val usedNewRecommend = recommendSkills.isNotEmpty()
            val usedNewOfficialSkillPluginMap = normalizedPluginMap.isNotEmpty()
            val modelConfigToSave = if (modelConfig.isEmpty()) currentState.modelConfig else modelConfig
            val recommendSkillsToSave = if (recommendSkills.isEmpty()) {
                currentState.recommendSkills
            } else {
                recommendSkills
            }
            val officialPluginToSave = if (normalizedPluginMap.isEmpty()) {
                currentState.officialSkillPluginMap
            } else {
                normalizedPluginMap
            }
            HomeConfigSnapshot(
                modelConfig = modelConfigToSave,
                recommendSkills = recommendSkillsToSave,
                officialSkillPluginMap = officialPluginToSave,
            ).also {
                // State is written before the log and before the save is launched, so any read
                // after this call returns sees the new snapshot even if the save is still pending
                // or later fails.
                state.value = it
                if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                    logDebug(
                        buildString {
                            append("event=apply_home_config")
                            append(" configCount=${configList.size}")
                            append(" recommendCount=${recommendSkills.size}")
                            append(" officialSkillPluginCount=${normalizedPluginMap.size}")
                            append(" usedNewModelConfig=$usedNewModelConfig")
                            append(" usedNewRecommend=$usedNewRecommend")
                            append(" usedNewOfficialSkillPluginMap=$usedNewOfficialSkillPluginMap")
                            append(" modelConfig=${formatSnapshot(it.modelConfig)}")
                            append(" normalModels=${formatNormalModels(it.modelConfig)}")
                            append(" snapshotRecommendCount=${it.recommendSkills.size}")
                            append(" recommend=${formatRecommendSkills(it.recommendSkills)}")
                            append(" snapshotOfficialSkillPluginCount=${it.officialSkillPluginMap.size}")
                            append(" officialSkillPlugins=${formatPluginMap(it.officialSkillPluginMap)}")
                        }
                    )
                }
                // Only the caller's non-empty list is saved; a list kept from the current state is
                // not saved again. The returned snapshot does not wait for the save. A failure is
                // caught and only logged as a warning, so the store can fall behind memory.
                if (recommendSkills.isNotEmpty()) {
                    ioScope.launch {
                        runCatching { recommendSkillStore.save(recommendSkills) }
                            .onFailure {
                                if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                                    logW("save recommend skills cache failed", it)
                                }
                            }
                    }
                }
            }
        }
        return snapshot
    }

    /**
     * Returns the options for the exact agentId, or an empty list when the agent is missing. The
     * log's hit flag is therefore false for both a missing agent and an agent with no options.
     */
    override fun getModelsByType(agentId: String): List<ModelSelectorOption> {
        val currentState = state.value
        val models = currentState.modelConfig.modelOptionsByAgentId[agentId].orEmpty()
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            logDebug(
                buildString {
                    append("event=model_options_query")
                    append(" agentId=$agentId")
                    append(" hit=${models.isNotEmpty()}")
                    append(" count=${models.size}")
                    append(" modelConfig=${formatSnapshot(currentState.modelConfig)}")
                    append(" models=${formatModelOptions(models)}")
                }
            )
        }
        return models
    }

    override fun getOption(modelKey: String): ModelSelectorOption? {
        // The key is trimmed and a whitespace-only key is turned into null, so "  " returns null
        // before any lookup. Comparisons below use the trimmed key, so stored keys with
        // surrounding spaces never match.
        val normalizedKey = modelKey.trim().ifEmpty { null }
        if (normalizedKey == null) {
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                logDebug(
                    buildString {
                        append("event=find_model_option_blank_key")
                        append(" modelConfig=${formatSnapshot(state.value.modelConfig)}")
                    }
                )
            }
            return null
        }
        val currentState = state.value
        val byAgentMap = currentState.modelConfig.modelOptionsByAgentId
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            logDebug(
                buildString {
                    append("event=find_model_option_start")
                    append(" modelKey=$normalizedKey")
                    append(" modelConfig=${formatSnapshot(currentState.modelConfig)}")
                    append(" memoryRecommendCount=${currentState.recommendSkills.size}")
                }
            )
        }
        // Agent id "100" holds the normal model list, which is searched first.
        val normalModelOption = byAgentMap["100"]
            ?.firstOrNull { it.modelKey == normalizedKey }
        if (normalModelOption != null) {
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                logDebug(
                    buildString {
                        append("event=find_model_option_hit")
                        append(" modelKey=$normalizedKey")
                        append(" source=normal")
                        append(" agentId=100")
                        append(" model=${formatModelOption(normalModelOption)}")
                    }
                )
            }
            return normalModelOption
        }
        // Second tier: every other agent, in the map's entry order. The sequence stops at the
        // first agent whose list contains the key and keeps that agent id for the log.
        val optionEntry = byAgentMap.entries
            .asSequence()
            .filter { it.key != "100" }
            .mapNotNull { entry ->
                entry.value.firstOrNull { it.modelKey == normalizedKey }?.let { option ->
                    entry.key to option
                }
            }
            .firstOrNull()
        if (optionEntry != null) {
            val (agentId, option) = optionEntry
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                logDebug(
                    buildString {
                        append("event=find_model_option_hit")
                        append(" modelKey=$normalizedKey")
                        append(" source=agent")
                        append(" agentId=$agentId")
                        append(" model=${formatModelOption(option)}")
                    }
                )
            }
            return option
        }
        // Last tier: searches the models inside each recommended skill's model selector. This may
        // load from the store and write state as a side effect. Skills with no inputFrameConfig or
        // modelSelector add nothing.
        val recommendModel = loadRecommendSkills()
            .asSequence()
            .flatMap { it.inputFrameConfig?.modelSelector?.models.orEmpty().asSequence() }
            .firstOrNull { it.modelKey == normalizedKey }
        // The matched modelKey equals a trimmed, non-empty key, so toModelOption returns non-null
        // whenever a model matched. Null here only means no recommended skill had the key.
        val modelOption = recommendModel?.toModelOption()
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            logDebug(
                buildString {
                    append("event=find_model_option_recommend_result")
                    append(" modelKey=$normalizedKey")
                    append(" hit=${modelOption != null}")
                    append(" model=${formatModelOption(modelOption)}")
                    append(" sourceModel=${formatModelItem(recommendModel)}")
                }
            )
        }
        return modelOption
    }

    /**
     * Returns recommended skills from memory or, when memory is empty, from the store; the result
     * is an empty list if both are empty or the load fails.
     */
    override fun getModelList(): List<HomeInputReference> = loadRecommendSkills()

    /**
     * Returns the first candidate, in list order, that isSameRecommendSkill accepts against the
     * request, or null if none match.
     */
    override fun resolveSelection(reference: HomeInputReference): HomeInputReference? {
        val referenceList = loadRecommendSkills()
        val matchedRecommendSkill = referenceList.find { recommendSkill ->
            isSameRecommendSkill(reference, recommendSkill)
        }
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            logDebug(
                buildString {
                    append("event=find_recommend_skill")
                    append(" request=${formatRecommendRequest(reference)}")
                    append(" matched=${formatRecommendRequest(matchedRecommendSkill)}")
                    append(" candidateCount=${referenceList.size}")
                    append(" candidates=${formatRecommendSkills(referenceList)}")
                }
            )
        }
        return matchedRecommendSkill
    }

    override fun findModelById(skillId: String): OfficialSkillPlugin? {
        // The skillId is trimmed before the lookup. normalizePluginMap trimmed the stored keys
        // too, so " abc " finds the plugin saved under "abc".
        val normalizedKey = skillId.trim().takeIf { it.isNotEmpty() }
        if (normalizedKey == null) {
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                logDebug(
                    buildString {
                        append("event=find_official_skill_plugin_blank_key")
                        append(" officialSkillPluginCount=${state.value.officialSkillPluginMap.size}")
                    }
                )
            }
            return null
        }
        val currentState = state.value
        val plugin = currentState.officialSkillPluginMap[normalizedKey]
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            logDebug(
                buildString {
                    append("event=find_official_skill_plugin")
                    append(" skillId=$normalizedKey")
                    append(" hit=${plugin != null}")
                    append(" officialSkillPluginCount=${currentState.officialSkillPluginMap.size}")
                    append(" plugin=${formatOfficialPlugin(plugin)}")
                }
            )
        }
        return plugin
    }

    companion object {
        /**
         * The tag passed to every logger by logDebug and logW.
         */
        private const val TAG = "HomeConfigServiceImpl"
    }

    /**
     * Memory wins whenever it is non-empty. Otherwise the store is read, and a load failure is
     * logged and treated as an empty list.
     */
    private fun loadRecommendSkills(): List<HomeInputReference> {
        val cachedRecommendSkills = state.value.recommendSkills
        if (cachedRecommendSkills.isNotEmpty()) {
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                logDebug(
                    buildString {
                        append("event=recommend_skills_source")
                        append(" source=memory")
                        append(" count=${cachedRecommendSkills.size}")
                        append(" recommend=${formatRecommendSkills(cachedRecommendSkills)}")
                    }
                )
            }
            return cachedRecommendSkills
        }

        val storedRecommendSkills = runCatching { recommendSkillStore.load() }
            .onFailure {
                if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                    logW("restore recommend skills cache failed", it)
                }
            }
            .getOrDefault(emptyList())

        // A non-empty stored list is copied into state so that later calls hit memory. An empty
        // result leaves state unchanged, so every call reads the store again for as long as both
        // are empty.
        if (storedRecommendSkills.isNotEmpty()) {
            state.value = state.value.copy(recommendSkills = storedRecommendSkills)
        }
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            logDebug(
                buildString {
                    append("event=recommend_skills_source")
                    append(" source=cache")
                    append(" count=${storedRecommendSkills.size}")
                    append(" promoteToMemory=${storedRecommendSkills.isNotEmpty()}")
                    append(" recommend=${formatRecommendSkills(storedRecommendSkills)}")
                }
            )
        }
        return storedRecommendSkills
    }

    /**
     * Tries three tests in order. First, ids are equal and the left id is not blank. Second, keys
     * are equal and the left key is not blank. Last, the normalized agent types are equal. For
     * example, a left legacySubOfficeId of "Slides" and a right id of "pptx" both normalize to
     * AgentType.Ppt.skillId, so they match. The blank checks look only at the left side.
     */
    private fun isSameRecommendSkill(left: HomeInputReference, right: HomeInputReference): Boolean {
        if (left.id.isNotBlank() && left.id == right.id) {
            return true
        }
        if (!left.key.isNullOrBlank() && left.key == right.key) {
            return true
        }
        // legacySubOfficeId is used whenever it is non-null, even if blank. A blank value
        // normalizes to null and makes that side fail the type match.
        val leftType = normalizeAgentType(left.legacySubOfficeId ?: left.id)
        val rightType = normalizeAgentType(right.legacySubOfficeId ?: right.id)
        return leftType != null && leftType == rightType
    }

    /**
     * Trims and lowercases with Locale.US, so the result does not depend on the device locale.
     * Empty or null input gives null. Known aliases collapse to one canonical skillId. Any other
     * value is returned trimmed but with its original case, so "Foo " and "foo" do not match each
     * other.
     */
    private fun normalizeAgentType(value: String?): String? {
        val normalized = value?.trim()?.lowercase(Locale.US).orEmpty()
        if (normalized.isEmpty()) {
            return null
        }
        return when (normalized) {
            AgentType.Ppt.skillId,
            "ppt",
            "pptx",
            "slide",
            "slides" -> AgentType.Ppt.skillId

            AgentType.Document.skillId,
            "writing",
            "document",
            "doc" -> AgentType.Document.skillId

            AgentType.Sheet.skillId,
            "sheet",
            "excel" -> AgentType.Sheet.skillId

            AgentType.Podcast.skillId,
            "podcast" -> AgentType.Podcast.skillId

            // Both the GeneralVideo and Video skill ids map to the Video skill id.
            AgentType.GeneralVideo.skillId,
            AgentType.Video.skillId,
            "122",
            "video",
            "videos",
            "video_agent" -> AgentType.Video.skillId

            AgentType.WebPage.skillId,
            "website",
            "web_page",
            "web" -> AgentType.WebPage.skillId

            // The Image, Poster and Design skill ids, along with their aliases, all map to the
            // Image skill id.
            AgentType.Image.skillId,
            AgentType.Poster.skillId,
            AgentType.Design.skillId,
            "118",
            "image",
            "poster",
            "design",
            "visual_design",
            "poster_old" -> AgentType.Image.skillId

            else -> value?.trim()
        }
    }

    /**
     * Returns the value unchanged (not trimmed) when it has any non-whitespace character;
     * otherwise returns null.
     */
    private fun nonBlankOrNull(value: String?): String? = value?.takeIf { it.isNotBlank() }

    /**
     * Returns null when the model key is blank. The name falls back to the key, and the optional
     * fields turn blank into null. The arguments are positional, so their order must follow
     * ModelSelectorOption's constructor.
     */
    private fun HomeInputLlmModel.toModelOption(): ModelSelectorOption? {
        val normalizedModelKey = nonBlankOrNull(modelKey) ?: return null
        val normalizedModelName = nonBlankOrNull(modelName) ?: normalizedModelKey
        return ModelSelectorOption(
            normalizedModelKey,
            normalizedModelName,
            nonBlankOrNull(modelIcon),
            nonBlankOrNull(modelDarkIcon),
            nonBlankOrNull(description),
            nonBlankOrNull(limitOfferText),
        )
    }

    /**
     * Drops entries whose key is blank, trims the kept keys, and drops plugins that are unusable
     * after normalizing. If two keys become the same after trimming, such as "a" and " a ", toMap
     * keeps the one later in iteration order.
     */
    private fun normalizePluginMap(
        officialSkillPluginMap: Map<String, OfficialSkillPlugin>,
    ): Map<String, OfficialSkillPlugin> {
        if (officialSkillPluginMap.isEmpty()) {
            return emptyMap()
        }
        return officialSkillPluginMap.entries.mapNotNull { (key, value) ->
            val normalizedKey = key.trim().takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            val normalizedValue = value.normalizePlugin()
            if (!normalizedValue.isPluginUsable()) {
                return@mapNotNull null
            }
            normalizedKey to normalizedValue
        }.toMap()
    }

    /**
     * Turns the four text fields from blank to null and leaves all other fields as they are.
     */
    private fun OfficialSkillPlugin.normalizePlugin(): OfficialSkillPlugin = copy(
        pluginName = nonBlankOrNull(pluginName),
        pluginPath = nonBlankOrNull(pluginPath),
        pluginId = nonBlankOrNull(pluginId),
        displayName = nonBlankOrNull(displayName),
    )

    /**
     * A plugin counts as usable if it has a name, a path or an id; a display name alone is not
     * enough.
     */
    private fun OfficialSkillPlugin.isPluginUsable(): Boolean {
        return !pluginName.isNullOrBlank() || !pluginPath.isNullOrBlank() || !pluginId.isNullOrBlank()
    }

    /**
     * Only the two maps are checked. A snapshot that has only defaultAgentId set still counts as
     * empty and does not replace the stored model config.
     */
    private fun ModelSelectorConfigSnapshot.isEmpty(): Boolean = modeSwitchConfigsByAgentId.isEmpty() && modelOptionsByAgentId.isEmpty()

    /**
     * Sends the message to every registered logger with no throwable. Callers apply the
     * enabled-and-non-empty gate before building the message.
     */
    private fun logDebug(message: String) {
        LogRegistry.loggers.forEach { logger ->
            logger.d(TAG, message, null)
        }
    }

    /**
     * Used only for store failures, which are passed along with the throwable.
     */
    private fun logW(message: String, error: Throwable) {
        LogRegistry.loggers.forEach { logger ->
            logger.w(TAG, message, error)
        }
    }

    /**
     * Log text stays bounded: labels are cut to 20 characters and at most 8 model keys are listed.
     * A missing selector prints "null".
     */
    private fun HomeInputReference.describe(): String {
        return "id=$id key=$key legacy=$legacySubOfficeId label=${label?.take(20) ?: ""} selector=${inputFrameConfig?.modelSelector?.describe() ?: "null"}"
    }

    private fun HomeInputModelSelector.describe(): String {
        return "enabled=$enabled default=$defaultModelKey count=${models.size} keys=${models.map { it.modelKey }.take(8)}"
    }

    private fun OfficialSkillPlugin.describe(): String {
        return "name=${pluginName?.take(20) ?: ""} path=${pluginPath?.take(20) ?: ""} id=${pluginId?.take(20) ?: ""} display=${displayName?.take(20) ?: ""}"
    }

    /**
     * Lists at most 8 agent ids from each map. The normal model count is the size of the "100"
     * list, or 0 when that list is missing.
     */
    private fun ModelSelectorConfigSnapshot.describe(): String {
        return "default=$defaultAgentId optionAgents=${modelOptionsByAgentId.keys.take(8)} modeAgents=${modeSwitchConfigsByAgentId.keys.take(8)} normalModelCount=${modelOptionsByAgentId["100"]?.size.orZero()}"
    }

    /**
     * Lets a null count from a missing map entry print as 0.
     */
    private fun Int?.orZero(): Int = this ?: 0

    private fun ModelSelectorLlmModelConfig.describe(): String {
        return "key=${modelKey.orEmpty()} name=${modelName.orEmpty().take(20)} icon=${describeIconUrl(modelIcon)} darkIcon=${describeIconUrl(modelDarkIcon)}"
    }

    /**
     * Nests the per-model descriptions, which formatLlmModelConfigs caps at 8 per agent.
     */
    private fun ModelSelectorAgentConfig.describe(): String {
        return "agent=${agentId.orEmpty()} supportModeCount=${supportModes.size} modelCount=${llmModels.size} models=${formatLlmModelConfigs(llmModels)}"
    }

    private fun HomeInputLlmModel.describeBrief(): String {
        return "key=${modelKey} name=${modelName.take(20)} icon=${describeIconUrl(modelIcon)} darkIcon=${describeIconUrl(modelDarkIcon)}"
    }

    private fun ModelSelectorOption.describeBrief(): String {
        return "key=${modelKey} name=${modelName.take(20)} icon=${describeIconUrl(iconUrl)} darkIcon=${describeIconUrl(darkIconUrl)}"
    }

    /**
     * Same text as describe; it exists so formatPluginMap and formatOfficialPlugin can use the
     * same naming as the other brief formatters.
     */
    private fun OfficialSkillPlugin.describeBrief(): String {
        return describe()
    }

    private fun LlmModel.describeBrief(): String {
        return "key=${modelKey} name=${modelName.take(20)} icon=${describeIconUrl(modelIcon)} darkIcon=${describeIconUrl(modelDarkIcon)}"
    }

    /**
     * Each list formatter caps its output. Agent configs and model lists are cut to 8 entries, and
     * recommended skills and plugin entries to 10, so one log line stays bounded however large the
     * input is.
     */
    private fun formatAgentConfigs(configs: List<ModelSelectorAgentConfig>): String {
        return configs.take(8).joinToString(";") { it.describe() }
    }

    private fun formatLlmModelConfigs(models: List<ModelSelectorLlmModelConfig>): String {
        return models.take(8).joinToString(",") { it.describe() }
    }

    private fun formatSnapshot(snapshot: ModelSelectorConfigSnapshot): String = snapshot.describe()

    private fun formatNormalModels(snapshot: ModelSelectorConfigSnapshot): String {
        return formatModelOptions(snapshot.modelOptionsByAgentId["100"].orEmpty())
    }

    private fun formatModelOptions(models: List<ModelSelectorOption>): String {
        return models.take(8).joinToString(";") { it.describeBrief() }
    }

    private fun formatModelOption(model: ModelSelectorOption?): String {
        return model?.describeBrief() ?: "null"
    }

    private fun formatLlmModels(models: List<LlmModel>?): String {
        return models.orEmpty().take(8).joinToString(";") { it.describeBrief() }
    }

    private fun formatRecommendSkills(skills: List<HomeInputReference>): String {
        return skills.take(10).joinToString(";") { it.describe() }
    }

    /**
     * Each nullable formatter prints "null" for a missing value, so a miss is visible in the log
     * line.
     */
    private fun formatModelItem(model: HomeInputLlmModel?): String {
        return model?.describeBrief() ?: "null"
    }

    private fun formatRecommendRequest(reference: HomeInputReference?): String {
        return reference?.describe() ?: "null"
    }

    private fun formatPluginMap(pluginMap: Map<String, OfficialSkillPlugin>): String {
        return pluginMap.entries.take(10).joinToString(";") { (skillId, plugin) ->
            "skillId=$skillId plugin=${plugin.describeBrief()}"
        }
    }

    private fun formatOfficialPlugin(plugin: OfficialSkillPlugin?): String {
        return plugin?.describeBrief() ?: "null"
    }

    private fun describeIconUrl(value: String?): String {
        val normalized = value?.trim().orEmpty()
        if (normalized.isEmpty()) {
            return "blank"
        }
        if (normalized.startsWith("http://") || normalized.startsWith("https://")) {
            return "http(len=${normalized.length})"
        }
        if (normalized.startsWith("assets/")) {
            return "asset(len=${normalized.length})"
        }
        if (normalized.contains("://")) {
            return "uri(len=${normalized.length})"
        }
        return "other(len=${normalized.length})"
    }

}
