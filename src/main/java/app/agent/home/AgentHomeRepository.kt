/*
 * Loads the agent home screen configuration and turns it into an AgentHomeConfigResult holding
 * scene guide cards, recommended skills, the initial agent and its model options. loadHomeConfig
 * builds local fallback guides first, then fetches the upstream config; only when that call
 * succeeds with data does it also fetch the web config and merge the two. buildHomeConfigResult
 * localizes the data, pushes it into the routed HomeConfigRepository, and reads back a model
 * selector snapshot. Every network or business failure falls back to the locally built guides.
 * Text throughout is passed through AgentHomeFallbackProvider so server strings can be swapped for
 * localized ones.
 */
package app.agent.home

import android.content.Context
import app.landemex.LogRegistry
import app.home.config.HomeConfigRepository
import app.home.config.HomeConfigOfficialSkillPlugin as OfficialSkillPlugin
import app.home.input2.HomeInputFrameConfig
import app.home.input2.HomeInputLlmModel
import app.home.input2.HomeInputModelSelector
import app.home.input2.HomeInputOption
import app.home.input2.HomeInputOptionGroup
import app.home.input2.HomeInputQuickEntry
import app.home.input2.HomeInputReference
import app.skill.capability.SkillTypeResolver
import com.cybetor.core.models.model_selector.ModelSelectorAgentConfig
import com.cybetor.core.models.model_selector.ModelSelectorConfigSnapshot
import com.cybetor.core.models.model_selector.ModelSelectorLlmModelConfig
import com.cybetor.core.models.skill.LlmModel
import com.cybetor.core.models.skill.SkillInputFrameConfig
import com.cybetor.core.models.skill.SkillInputModelSelector
import com.cybetor.core.models.skill.SkillInputOption
import com.cybetor.core.models.skill.SkillInputOptionGroup
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.agent.home.AgentHomeConfigDto
import com.altavik.feature.agent.home.AgentHomeRecommendSkillDto
import com.altavik.feature.agent.home.AgentSceneGuideDto
import com.therouter.TheRouter

/**
 * Stateless apart from routerProvider: each load call fetches fresh data, and the only shared
 * state it touches lives in the HomeConfigRepository returned by the router.
 */
internal class AgentHomeRepository(
    private val api: HomeConfigApi,
    private val fallbackProvider: AgentHomeFallbackProvider,
) {
    // Looked up on every use; replaceable so the router service can be swapped out.
    var routerProvider: () -> HomeConfigRepository? = { TheRouter.get(HomeConfigRepository::class.java) }

    /**
     * May return null when no HomeConfigRepository is registered; callers then skip applying
     * config and end up with an empty model snapshot or no model selector.
     */
    private fun getRouter(): HomeConfigRepository? {
        return routerProvider()
    }

    /**
     * Never throws for network or server failures: each ApiResult branch is mapped to a result,
     * and failures yield a result that carries only the fallback scene guides.
     */
    suspend fun loadHomeConfig(context: Context?): AgentHomeConfigResult {
        // Built before the request so every branch below, including the error branches, has guides
        // to show.
        val fallbackGuides = loadFallbackAgents(fallbackProvider, context)
        return when (val result = api.fetchHomeConfig()) {
            is ApiResult.Success -> {
                val response = result.data
                val upstreamData = response.data
                // A successful call with no payload still goes through buildHomeConfigResult so
                // the business-error check on the response runs; with null converted data the
                // guides come out as the fallbacks.
                if (upstreamData == null) {
                    return buildHomeConfigResult(response, fallbackGuides, null, context)
                }

                // The web config is fetched only after upstream data exists, so a failed or empty
                // upstream call never triggers the second request.
                val webData = loadWebHomeConfig()
                val mergedData = mergeAgentConfigs(upstreamData, webData)
                // The message is built only when logging is enabled or forced and at least one
                // logger is registered, so no string work happens otherwise; the same guard is
                // repeated before every log call in this class.
                if ((LogRegistry.isEnabled || LogRegistry.forceLog) && LogRegistry.loggers.isNotEmpty()) {
                    val message = "event=apply_home_config_upstream app=${summarizeHomeConfig(upstreamData)} " +
                        "web=${summarizeHomeConfig(webData)} merged=${summarizeHomeConfig(mergedData)}"
                    for (logger in LogRegistry.loggers) {
                        logger.d(TAG, message, null)
                    }
                }
                buildHomeConfigResult(response, fallbackGuides, mergedData, context)
            }
            is ApiResult.ApiError -> {
                if ((LogRegistry.isEnabled || LogRegistry.forceLog) && LogRegistry.loggers.isNotEmpty()) {
                    val message = "home config api error: ${result.message}"
                    for (logger in LogRegistry.loggers) {
                        logger.w(TAG, message, result.exception)
                    }
                }
                // Error branches return only fallback guides; recommended skills, agent id, mode
                // switch configs and models keep their defaults from AgentHomeConfigResult.
                AgentHomeConfigResult(sceneGuides = fallbackGuides)
            }
            is ApiResult.NetworkError -> {
                if ((LogRegistry.isEnabled || LogRegistry.forceLog) && LogRegistry.loggers.isNotEmpty()) {
                    for (logger in LogRegistry.loggers) {
                        logger.w(TAG, "home config network error", result.exception)
                    }
                }
                AgentHomeConfigResult(sceneGuides = fallbackGuides)
            }
            is ApiResult.UnexpectedError -> {
                if ((LogRegistry.isEnabled || LogRegistry.forceLog) && LogRegistry.loggers.isNotEmpty()) {
                    for (logger in LogRegistry.loggers) {
                        logger.w(TAG, "home config unexpected error", result.throwable)
                    }
                }
                AgentHomeConfigResult(sceneGuides = fallbackGuides)
            }
        }
    }

    /**
     * Runs the transport-successful path: checks the business result, converts scene guides,
     * localizes agent configs, applies everything to the router, and reads back the model snapshot
     * that picks the initial agent and models.
     */
    private fun buildHomeConfigResult(
        response: ApiResponse<AgentHomeConfigDto>,
        fallbackGuides: List<AgentSceneGuideUiModel>,
        convertedData: AgentHomeConfigDto?,
        context: Context?,
    ): AgentHomeConfigResult {
        // A transport-level success can still carry a business failure; in that case nothing is
        // applied to the router and only fallback guides are returned.
        if (!response.isSuccess) {
            if ((LogRegistry.isEnabled || LogRegistry.forceLog) && LogRegistry.loggers.isNotEmpty()) {
                val message = "home config business error: code=${response.code} msg=${response.errorMessage}"
                for (logger in LogRegistry.loggers) {
                    logger.w(TAG, message, null)
                }
            }
            return AgentHomeConfigResult(
                sceneGuides = fallbackGuides,
            )
        }
        // The merged data is preferred; the raw response payload is used only when no merged data
        // was passed in.
        val data = convertedData ?: response.data
        // Cards that cannot resolve a skill id are dropped, and if none survive the whole fallback
        // list is used instead. Because mapIndexedNotNull passes the original position, dropping
        // the first of three items gives the remaining cards indices 2 and 3.
        val sceneGuides = data?.sceneGuide
            .orEmpty()
            .mapIndexedNotNull { index, item ->
                toSceneGuide(item, index, fallbackGuides, context)
            }
            .ifEmpty { fallbackGuides }

        val applicationAgentConfig = data?.configList.orEmpty()
        // Mode titles and descriptions and model descriptions are localized before being handed to
        // the router, so the snapshot it returns carries localized text.
        val localizedAgentConfig = localizeAgentConfigs(applicationAgentConfig, context)
        // A missing plugin map becomes an empty map before conversion, so the router always
        // receives a non-null map.
        val officialSkillPlugins = data?.officialSkillPluginMap.orEmpty().toOfficialSkillPluginMap()
        if ((LogRegistry.isEnabled || LogRegistry.forceLog) && LogRegistry.loggers.isNotEmpty()) {
            val message = "event=apply_home_config_before_service configCount=${localizedAgentConfig.size} " +
                "config=${summarizeAgents(localizedAgentConfig)} " +
                "recommendCount=${data?.recommendSkills?.size ?: 0} " +
                "officialSkillPluginCount=${officialSkillPlugins.size} " +
                "officialSkillPlugins=${summarizeOfficialPlugins(officialSkillPlugins)}"
            for (logger in LogRegistry.loggers) {
                logger.d(TAG, message, null)
            }
        }
        val router = getRouter()
        // Agent configs are applied first so the recommended skills below can resolve against them.
        router?.applyHomeConfig(localizedAgentConfig, emptyList(), officialSkillPlugins)

        // Recommendations are converted after the first apply because building their model
        // selectors asks the router for agent mode configs.
        val recommended = (data?.recommendSkills ?: emptyList<AgentHomeRecommendSkillDto>()).mapNotNull {
            toRecommendSkill(it, context)
        }
        // The second apply supplies the recommendations as well, and only its returned snapshot is
        // used; with no router the empty snapshot is used, so the agent id and models come from
        // EMPTY.
        val snapshot = router?.applyHomeConfig(localizedAgentConfig, recommended, officialSkillPlugins)?.modelConfig ?: ModelSelectorConfigSnapshot.EMPTY

        val initialAgentId = snapshot.defaultAgentId
        // Models come from the router's per-type lookup first, then from the snapshot's map for
        // the default agent, and finally an empty list.
        val initialModels =
            router?.getModelsByType(snapshot.defaultAgentId)
                ?: snapshot.modelOptionsByAgentId[snapshot.defaultAgentId]
                ?: emptyList()

        return AgentHomeConfigResult(
            sceneGuides = sceneGuides,
            recommendSkills = recommended,
            agentId = initialAgentId,
            agentModeSwitchConfigs = snapshot.modeSwitchConfigsByAgentId,
            modelOptions = initialModels,
        )
    }

    /**
     * Returns the payload only on full success; business errors, API errors, network errors and
     * unexpected errors all log and return null, which is then passed on to the merge step.
     */
    suspend fun loadWebHomeConfig(): AgentHomeConfigDto? {
        return when (val result = api.fetchCreationHomeConfig()) {
            is ApiResult.Success -> {
                if (result.data.isSuccess) {
                    result.data.data
                } else {
                    if ((LogRegistry.isEnabled || LogRegistry.forceLog) && LogRegistry.loggers.isNotEmpty()) {
                        val message = "web home config business error: code=${result.data.code} msg=${result.data.errorMessage}"
                        for (logger in LogRegistry.loggers) {
                            logger.w(TAG, message, null)
                        }
                    }
                    null
                }
            }
            is ApiResult.ApiError -> {
                if ((LogRegistry.isEnabled || LogRegistry.forceLog) && LogRegistry.loggers.isNotEmpty()) {
                    val message = "web home config api error: ${result.message}"
                    for (logger in LogRegistry.loggers) {
                        logger.w(TAG, message, result.exception)
                    }
                }
                null
            }
            is ApiResult.NetworkError -> {
                if ((LogRegistry.isEnabled || LogRegistry.forceLog) && LogRegistry.loggers.isNotEmpty()) {
                    for (logger in LogRegistry.loggers) {
                        logger.w(TAG, "web home config network error", result.exception)
                    }
                }
                null
            }
            is ApiResult.UnexpectedError -> {
                if ((LogRegistry.isEnabled || LogRegistry.forceLog) && LogRegistry.loggers.isNotEmpty()) {
                    for (logger in LogRegistry.loggers) {
                        logger.w(TAG, "web home config unexpected error", result.throwable)
                    }
                }
                null
            }
        }
    }

    private fun loadFallbackAgents(
        fallbackProvider: AgentHomeFallbackProvider,
        context: Context?,
    ): List<AgentSceneGuideUiModel> {
        // With a context the provider resolves guides against it; without one the provider's
        // no-argument overload is used.
        return context?.let { fallbackProvider.buildSceneGuides(resolverContext = it) }
            ?: fallbackProvider.buildSceneGuides()
    }

    private fun localizeAgentConfigs(
        agentConfigs: List<ModelSelectorAgentConfig>,
        context: Context?,
    ): List<ModelSelectorAgentConfig> {
        // Produces copies rather than changing the given configs; only mode titles, mode
        // descriptions and model descriptions are replaced.
        return agentConfigs.map { config ->
            config.copy(
                supportModes = config.supportModes.map { mode ->
                    mode.copy(
                        title = fallbackProvider.resolveText(mode.title, resolverContext = context),
                        description = fallbackProvider.resolveText(mode.description, resolverContext = context),
                    )
                },
                llmModels = config.llmModels.map { model ->
                    model.copy(
                        description = fallbackProvider.resolveText(model.description, resolverContext = context),
                    )
                },
            )
        }
    }

    /**
     * Returns null when neither skillId nor legacySubOfficeId is non-blank, which drops the skill
     * from the recommended list.
     */
    private fun toRecommendSkill(
        skill: AgentHomeRecommendSkillDto,
        context: Context?,
    ): HomeInputReference? {
        // For example, a blank skillId with legacySubOfficeId "a1" yields id "a1"; if both are
        // blank the skill is skipped.
        val skillId = nonBlankOrNull(skill.skillId) ?: nonBlankOrNull(skill.legacySubOfficeId) ?: return null
        // The label falls back from name to skillKey to the resolved id, so it is never blank when
        // the id exists.
        val rawLabel = nonBlankOrNull(skill.name) ?: nonBlankOrNull(skill.skillKey) ?: skillId
        // The raw label is passed as both the text and its fallback, so unresolved text shows as
        // is.
        val displayName = fallbackProvider.resolveText(rawLabel, rawLabel, context)
        // The input frame is localized first, and resolveModelSelection receives a provider that
        // can build a model selector from the router when it asks for one by type.
        val localizedInputFrameConfig = resolveModelSelection(
            inputFrameConfig = skill.inputFrameConfig?.let { toSkillInputFrame(it, context) },
            skillId = skillId,
            skillKey = skill.skillKey,
            legacySubOfficeId = skill.legacySubOfficeId,
            skillType = skill.name,
            modelSelectorProvider = {
                type: String?,
                subTypeV2: String?,
                subType: String? ->
                buildModelSelectorIfPresent(type, subTypeV2, subType)
            },
        )
        // Blank key and legacy id become null, while rawLegacySubOfficeId keeps the value exactly
        // as received.
        return HomeInputReference(
            id = skillId,
            key = nonBlankOrNull(skill.skillKey),
            label = displayName,
            legacySubOfficeId = nonBlankOrNull(skill.legacySubOfficeId),
            rawLegacySubOfficeId = skill.legacySubOfficeId,
            inputFrameConfig = localizedInputFrameConfig,
            quickEntry =
                skill.quickEntry?.let { quickEntry ->
                    HomeInputQuickEntry(
                        enabled = quickEntry.enabled,
                        title = fallbackProvider.resolveText(quickEntry.title, quickEntry.title, context),
                        sort = quickEntry.sort,
                        iconUrl = quickEntry.iconUrl,
                    )
                },
            refType = "skill",
            displayText = displayName,
            skillName = displayName,
        )
    }

    /**
     * Merges one server card with a matching fallback guide, found by skill key or skill id; each
     * missing server field falls back to the matching guide's value.
     */
    private fun toSceneGuide(
        dto: AgentSceneGuideDto,
        index: Int,
        fallbackGuides: List<AgentSceneGuideUiModel>,
        context: Context?,
    ): AgentSceneGuideUiModel? {
        val key = nonBlankOrNull(dto.skillKey).orEmpty()
        val skillId = nonBlankOrNull(dto.skillId)
        // The first fallback matching either the key or the id wins, so list order decides between
        // several candidates.
        val fallback = fallbackGuides.firstOrNull { it.skillKey == key || it.skillId == skillId }

        // Returns null when neither the card nor its fallback has a skill id, which drops the
        // card.
        val resolvedSkillId = skillId ?: fallback?.skillId ?: return null
        // cardIndex is one-based: index 0 becomes card 1.
        return AgentSceneGuideUiModel(
            cardIndex = index + 1,
            skillId = resolvedSkillId,
            skillKey = key.ifBlank { fallback?.skillKey.orEmpty() },
            templateId = nonBlankOrNull(dto.templateId) ?: fallback?.templateId.orEmpty(),
            title = fallbackProvider.resolveDisplayText(dto.title, fallback?.title.orEmpty(), context),
            description = fallbackProvider.resolveDisplayText(dto.description, fallback?.description.orEmpty(), context),
            imageUrl = nonBlankOrNull(dto.imageUrl) ?: fallback?.imageUrl,
        )
    }

    /**
     * Treats null, empty and whitespace-only strings alike by returning null.
     */
    private fun nonBlankOrNull(value: String?): String? {
        return value?.takeIf(String::isNotBlank)
    }

    /**
     * Log-only summary; a null config prints as the text null.
     */
    private fun summarizeHomeConfig(config: AgentHomeConfigDto?): String {
        if (config == null) return "null"
        return "configCount=${config.configList.size} " +
            "agents=${summarizeAgents(config.configList)} " +
            "recommendCount=${config.recommendSkills.size} " +
            "officialSkillPluginCount=${config.officialSkillPluginMap.size}"
    }

    /**
     * Caps output at eight agents, and describeLlmModels caps each agent at eight models, to keep
     * log lines bounded.
     */
    private fun summarizeAgents(agentConfigs: List<ModelSelectorAgentConfig>): String {
        return agentConfigs.take(8).joinToString(";") { config ->
            val modelEntries = describeLlmModels(config.llmModels)
            "agent=${config.agentId.orEmpty()} supportModeCount=${config.supportModes.size} " +
                "modelCount=${config.llmModels.size} models=$modelEntries"
        }
    }

    private fun summarizeOfficialPlugins(plugins: Map<String, OfficialSkillPlugin>): String {
        return plugins.entries.take(8).joinToString(";") { (skillId, plugin) ->
            "skillId=$skillId plugin=${describePlugin(plugin)}"
        }
    }

    /**
     * Model names are cut to 20 characters and icons reduced to a kind and length, so no full URLs
     * are logged.
     */
    private fun describeLlmModels(models: List<ModelSelectorLlmModelConfig>): String {
        return models.take(8).joinToString(",") { model ->
            "key=${model.modelKey.orEmpty()} name=${describeText(model.modelName.orEmpty())} " +
                "icon=${describeIconUrl(model.modelIcon)} darkIcon=${describeIconUrl(model.modelDarkIcon)}"
        }
    }

    private fun describePlugin(plugin: OfficialSkillPlugin): String {
        return "name=${describeText(plugin.pluginName.orEmpty())} path=${describeText(plugin.pluginPath.orEmpty())} " +
            "id=${describeText(plugin.pluginId.orEmpty())} display=${describeText(plugin.displayName.orEmpty())}"
    }

    /**
     * Keeps only the first 20 characters; shorter strings pass through unchanged.
     */
    private fun describeText(value: String): String {
        return value.take(20)
    }

    private fun describeIconUrl(value: String?): String {
        val icon = value?.trim().orEmpty()
        return when {
            icon.isEmpty() -> "blank"
            icon.startsWith("http://") || icon.startsWith("https://") -> "http(len=${icon.length})"
            icon.startsWith("assets/") -> "asset(len=${icon.length})"
            icon.contains("://") -> "uri(len=${icon.length})"
            else -> "other(len=${icon.length})"
        }
    }

    /**
     * Skills without a type get no router-built model selector.
     */
    private fun buildModelSelectorIfPresent(
        type: String?,
        subTypeV2: String?,
        subType: String?,
    ): HomeInputModelSelector? {
        return type?.let {
            buildModelSelectorForSkill(
                type = it,
                subTypeV2 = subTypeV2,
                subType = subType,
            )
        }
    }

    /**
     * Walks the candidate configs that SkillTypeResolver recommends for the type and returns a
     * selector for the first one whose mode config has models, or null if none do or no router
     * exists.
     */
    private fun buildModelSelectorForSkill(
        type: String,
        subTypeV2: String?,
        subType: String?,
    ): HomeInputModelSelector? {
        val router = getRouter() ?: return null
        // The first candidate that has any models wins.
        for (cfg in SkillTypeResolver.getRecommendedSkills(type, subTypeV2, subType)) {
            // Called without a context, so model descriptions and offer texts resolve with a null
            // context.
            val models = router.getAgentModeConfig(cfg)?.llmModels.orEmpty().map { toLlmModelOption(it) }
            if (models.isNotEmpty()) {
                // For design or video configs the last model becomes the default; for other
                // configs the default key is left empty.
                val defaultModelKey =
                    if (SkillTypeResolver.isDesignOrVideo(cfg)) {
                        models.last().modelKey
                    } else {
                        ""
                    }
                return HomeInputModelSelector(
                    defaultModelKey = defaultModelKey,
                    models = models,
                )
            }
        }
        return null
    }

    /**
     * Converts a server-declared selector, keeping its enabled flag and default key and localizing
     * the sheet title and every model's texts.
     */
    private fun toModelSelector(
        selector: SkillInputModelSelector,
        context: Context?,
    ): HomeInputModelSelector {
        return HomeInputModelSelector(
            enabled = selector.enabled,
            sheetTitle = fallbackProvider.resolveText(selector.sheetTitle, selector.sheetTitle, context),
            defaultModelKey = selector.defaultModelKey,
            models = selector.models.map { toLlmModelOption(it, context) },
        )
    }

    /**
     * Converts a server input frame config, localizing its placeholder, option groups and optional
     * model selector.
     */
    private fun toSkillInputFrame(
        config: SkillInputFrameConfig,
        context: Context?,
    ): HomeInputFrameConfig {
        // A non-null result means the placeholder names a known resource and is passed through
        // untouched.
        val keepResourceId = fallbackProvider.resourceIdFor(config.placeholder)
        return HomeInputFrameConfig(
            enabled = config.enabled,
            // A placeholder that maps to a resource is kept as is; others are resolved to text.
            placeholder = config.placeholder.takeIf { keepResourceId != null }
                ?: fallbackProvider.resolveText(config.placeholder, config.placeholder, context),
            optionGroups = config.optionGroups.map { group -> toSkillOptionGroup(group, context) },
            modelSelector = config.modelSelector?.let { selector -> toModelSelector(selector, context) },
        )
    }

    /**
     * Keys, types and defaults are copied as received; only the title, the sheet title and each
     * option label are localized.
     */
    private fun toSkillOptionGroup(
        group: SkillInputOptionGroup,
        context: Context?,
    ): HomeInputOptionGroup {
        return HomeInputOptionGroup(
            key = group.key,
            title = fallbackProvider.resolveText(group.title, group.title, context),
            sheetTitle = fallbackProvider.resolveText(group.sheetTitle, group.sheetTitle, context),
            type = group.type,
            defaultValue = group.defaultValue,
            options = group.options.map { option -> toSkillOption(option, context) },
        )
    }

    private fun toSkillOption(
        option: SkillInputOption,
        context: Context?,
    ): HomeInputOption {
        return HomeInputOption(
            key = option.key,
            value = option.value,
            label = fallbackProvider.resolveText(option.label, option.label, context),
            isDefault = option.isDefault,
        )
    }

    /**
     * Context defaults to null for callers such as buildModelSelectorForSkill that have none; only
     * the description and the offer text go through the provider.
     */
    private fun toLlmModelOption(
        model: LlmModel,
        context: Context? = null,
    ): HomeInputLlmModel {
        return HomeInputLlmModel(
            modelName = model.modelName,
            modelKey = model.modelKey,
            modelIcon = model.modelIcon,
            modelDarkIcon = model.modelDarkIcon,
            description = fallbackProvider.resolveText(model.description, model.description, context),
            limitOffer = model.limitOffer,
            limitOfferText = fallbackProvider.resolveText(model.limitOfferText, model.limitOfferText, context),
        )
    }

    companion object {
        private const val TAG = "AgentHomeRepository"
    }
}
