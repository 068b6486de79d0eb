/*
 * Merges and normalizes home configuration. mergeAgentConfigs folds a fetched config into the
 * bundled one, with mergeLlmModels keeping the API's model list but local icons that pass
 * normalizeIconUrl. resolveModelSelection attaches a model selector only for skills resolved as
 * visual. The smaller helpers pick the first non-blank icon field and convert plugin DTOs. No
 * function here mutates its inputs; changed values are built with copy.
 */
package app.agent.home

import app.skill.capability.SkillTypeResolver
import com.cybetor.core.models.model_selector.ModelSelectorLlmModelConfig
import com.altavik.feature.agent.home.AgentHomeConfigDto
import com.altavik.feature.agent.home.AgentHomeOfficialSkillPluginDto
import com.altavik.feature.agent.home.AgentHomeRecommendSkillDto
import app.home.input2.HomeInputFrameConfig
import app.home.input2.HomeInputModelSelector
import app.home.config.HomeConfigOfficialSkillPlugin as OfficialSkillPlugin

// Local agents take modes and models from the API config; agents only known to the API are appended
// when they come with models.
internal fun mergeAgentConfigs(
    appConfig: AgentHomeConfigDto,
    dto: AgentHomeConfigDto?
): AgentHomeConfigDto {
    val apiList = dto?.configList.orEmpty()
    // API plugin entries override bundled ones on duplicate keys, and this merge is kept even when
    // the API sends no agents.
    val mergedOfficialSkillPluginMap = appConfig.officialSkillPluginMap + dto?.officialSkillPluginMap.orEmpty()

    if (apiList.isEmpty()) {
        return appConfig.copy(officialSkillPluginMap = mergedOfficialSkillPluginMap)
    }

    // Agents with null or blank ids are left out of the lookup; if the API repeats an id, toMap
    // keeps the last one.
    val apiConfigByAgentId = apiList
        .mapNotNull { agent -> agent.agentId?.takeIf { it.isNotBlank() }?.let { it to agent } }
        .toMap()
    val localAgentIds = appConfig.configList
        .mapNotNull { agent -> agent.agentId?.takeIf { it.isNotBlank() } }
        .toSet()

    // Local order is kept and an unmatched local agent is returned as is; a matched one takes the
    // API's modes and deep-research options even when they are empty, plus the API model list with
    // local icons.
    val mergedLocalAgents = appConfig.configList.map { localAgent ->
        val apiAgent = apiConfigByAgentId[localAgent.agentId] ?: return@map localAgent
        localAgent.copy(
            supportModes = apiAgent.supportModes,
            deepResearchOptions = apiAgent.deepResearchOptions,
            llmModels = mergeLlmModels(apiAgent.llmModels, localAgent.llmModels)
        )
    }

    // API-only agents are appended after all local ones, and those with blank ids or no models are
    // dropped.
    val apiOnlyAgents = apiList.filter { agent ->
        val agentId = agent.agentId?.takeIf { it.isNotBlank() } ?: return@filter false
        agentId !in localAgentIds && agent.llmModels.isNotEmpty()
    }

    return appConfig.copy(
        configList = mergedLocalAgents + apiOnlyAgents,
        officialSkillPluginMap = mergedOfficialSkillPluginMap
    )
}

internal fun resolveModelSelection(
    inputFrameConfig: HomeInputFrameConfig?,
    skillId: String?,
    skillKey: String?,
    legacySubOfficeId: String?,
    skillType: String?,
    modelSelectorProvider: (
        skillId: String?,
        skillKey: String?,
        legacySubOfficeId: String?
    ) -> HomeInputModelSelector?
): HomeInputFrameConfig? {
    val isVisual = SkillTypeResolver.isVisual(
        SkillTypeResolver.resolveMediaKind(
            skillId,
            skillKey,
            legacySubOfficeId,
            skillType
        )
    )
    // For non-visual skills the provider is never called.
    if (!isVisual) return inputFrameConfig
    val selector = modelSelectorProvider(skillId, skillKey, legacySubOfficeId)
    // For visual skills the new selector replaces any existing one even when it is null; a fresh
    // frame config is created only when there is a selector to hold.
    return when {
        inputFrameConfig != null -> inputFrameConfig.copy(modelSelector = selector)
        selector != null -> HomeInputFrameConfig(modelSelector = selector)
        else -> null
    }
}

internal fun mergeLlmModels(
    models: List<ModelSelectorLlmModelConfig>,
    otherModels: List<ModelSelectorLlmModelConfig>
): List<ModelSelectorLlmModelConfig> {
    val otherByModelKey = otherModels
        .mapNotNull { model -> model.modelKey?.takeIf { it.isNotBlank() }?.let { it to model } }
        .toMap()

    // Length and order follow models; a model with no key match keeps its icons, as does one whose
    // matching icon is not an http(s) URL.
    return models.map { model ->
        val otherModel = otherByModelKey[model.modelKey] ?: return@map model
        model.copy(
            modelIcon = normalizeIconUrl(otherModel.modelIcon) ?: model.modelIcon,
            modelDarkIcon = normalizeIconUrl(otherModel.modelDarkIcon) ?: model.modelDarkIcon
        )
    }
}

internal fun AgentHomeRecommendSkillDto.getSkillDarkIcon(): String? {
    return nonBlankOrNull(agentDarkIcon) ?: nonBlankOrNull(darkIcon)
}

/**
 * Agent-specific icons come first; for example a blank agentLightIcon and a null lightIcon fall
 * back to iconUrl.
 */
internal fun AgentHomeRecommendSkillDto.getSkillLightIcon(): String? {
    return nonBlankOrNull(agentLightIcon)
        ?: nonBlankOrNull(lightIcon)
        ?: nonBlankOrNull(iconUrl)
}

// Only absolute http(s) URLs are accepted as icons.
internal fun normalizeIconUrl(url: String?): String? {
    val value = nonBlankOrNull(url) ?: return null
    return if (value.startsWith("http://") || value.startsWith("https://")) value else null
}

internal fun nonBlankOrNull(value: String?): String? = value?.takeIf { it.isNotBlank() }

internal fun AgentHomeOfficialSkillPluginDto.toOfficialSkillPlugin(): OfficialSkillPlugin? {
    val pluginName = nonBlankOrNull(pluginName)
    val pluginPath = nonBlankOrNull(pluginPath)
    val pluginId = nonBlankOrNull(pluginId)
    val displayName = nonBlankOrNull(displayName)
    // displayName alone is not enough; at least a name, path or id must be present.
    if (pluginName == null && pluginPath == null && pluginId == null) return null
    return OfficialSkillPlugin(
        pluginName = pluginName,
        pluginPath = pluginPath,
        pluginId = pluginId,
        displayName = displayName
    )
}

internal fun Map<String, AgentHomeOfficialSkillPluginDto>.toOfficialSkillPluginMap(): Map<String, OfficialSkillPlugin> {
    // Keys are trimmed, so " a " and "a" collapse to one entry with the later one winning, and
    // blank keys are skipped.
    val result = linkedMapOf<String, OfficialSkillPlugin>()
    forEach { (key, dto) ->
        val normalizedKey = key.trim()
        if (normalizedKey.isEmpty()) return@forEach
        val plugin = dto.toOfficialSkillPlugin() ?: return@forEach
        result[normalizedKey] = plugin
    }
    return result
}
