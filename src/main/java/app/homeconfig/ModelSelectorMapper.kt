/*
 * Turns the per-agent selector configs from the server into one snapshot for the model selector.
 * Agents without a usable id are dropped. For each remaining agent the mapper builds a list of
 * display options and a mode-switch config, keyed by agent id, and chooses a default agent. Blank
 * strings are treated as absent throughout via nonBlank, and entries lacking their key field are
 * skipped rather than failing the whole mapping.
 */
package app.homeconfig

import com.cybetor.core.models.chat.AgentDeepSearch
import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import com.cybetor.core.models.model_selector.ModelSelectorAgentConfig
import com.cybetor.core.models.model_selector.ModelSelectorConfigSnapshot
import com.cybetor.core.models.model_selector.ModelSelectorLlmModelConfig
import com.cybetor.core.models.model_selector.ModelSelectorOption
import com.cybetor.core.models.model_selector.ModelSelectorSupportModeConfig
import com.cybetor.core.models.model_selector.SupportModeOption
import com.cybetor.core.models.skill.LlmModel

internal class ModelSelectorMapper {

    internal fun toConfigSnapshot(
        configList: List<ModelSelectorAgentConfig>
    ): ModelSelectorConfigSnapshot {
        // Null or blank agent ids are dropped here. If two configs share an id, the later one
        // overwrites the earlier in both maps built below.
        val validList = configList.mapNotNull { config ->
            nonBlank(config.agentId)?.let { agentId ->
                agentId to config
            }
        }
        // Prefers the Team id when present, then the first valid agent, then Team even for an
        // empty list. For example, ids ["200","300"] give "200", and an empty list gives "100".
        val defaultAgentId = validList.firstOrNull { it.first == Team }
            ?.first
            ?: validList.firstOrNull()?.first
            ?: Team

        val modelOptionsByAgentId = buildMap {
            validList.forEach { (agentId, config) ->
                put(agentId, config.llmModels.mapNotNull(::toModelOption))
            }
        }
        val modeConfigsByAgentId = buildMap {
            validList.forEach { (agentId, config) ->
                put(agentId, toModeSwitchConfig(config, agentId))
            }
        }

        return ModelSelectorConfigSnapshot(
            defaultAgentId = defaultAgentId,
            modelOptionsByAgentId = modelOptionsByAgentId,
            modeSwitchConfigsByAgentId = modeConfigsByAgentId
        )
    }

    private fun toModelOption(item: ModelSelectorLlmModelConfig): ModelSelectorOption? {
        // Models without a key are skipped and a blank name falls back to the key. Other blank
        // texts become null here, while toLlmModel turns them into empty strings.
        val value = nonBlank(item.modelKey) ?: return null
        return ModelSelectorOption(
            modelKey = value,
            modelName = nonBlank(item.modelName) ?: value,
            iconUrl = nonBlank(item.modelIcon),
            darkIconUrl = nonBlank(item.modelDarkIcon),
            description = nonBlank(item.description),
            limitOfferText = nonBlank(item.limitOfferText)
        )
    }

    private fun toModeSwitchConfig(item: ModelSelectorAgentConfig, agentId: String?): AgentModeSwitchConfig {
        val supportModes = item.supportModes.mapNotNull(::toSupportModeOption)
        val supportedLlmModels = item.llmModels.mapNotNull(::toLlmModel)
        return AgentModeSwitchConfig(
            supportModes = supportModes,
            llmModels = supportedLlmModels,
            selectedMode = supportModes.firstOrNull()?.mode ?: AgentMode.Pro,
            selectedLlmModel = supportedLlmModels.firstOrNull(),
            isSupportDeepResearch = item.deepResearchOptions.any { value ->
                AgentDeepSearch.parseValue(value)?.let { deepSearch ->
                    deepSearch != AgentDeepSearch.UnSupport
                } ?: false
            },
            officeId = agentId.orEmpty()
        )
    }

    private fun toSupportModeOption(item: ModelSelectorSupportModeConfig): SupportModeOption? {
        // Modes that parseValue does not recognise are dropped; blank titles and descriptions
        // become empty strings.
        val mode = AgentMode.parseValue(item.mode) ?: return null
        return SupportModeOption(
            title = nonBlank(item.title).orEmpty(),
            mode = mode,
            description = nonBlank(item.description).orEmpty()
        )
    }

    private fun toLlmModel(item: ModelSelectorLlmModelConfig): LlmModel? {
        val modelKey = nonBlank(item.modelKey) ?: return null
        return LlmModel(
            modelName = nonBlank(item.modelName) ?: modelKey,
            modelKey = modelKey,
            modelIcon = nonBlank(item.modelIcon).orEmpty(),
            modelDarkIcon = nonBlank(item.modelDarkIcon).orEmpty(),
            description = nonBlank(item.description).orEmpty(),
            limitOffer = item.limitOffer,
            limitOfferText = nonBlank(item.limitOfferText).orEmpty()
        )
    }

    private fun nonBlank(value: String?): String? {
        return value?.takeIf { it.isNotBlank() }
    }

    private companion object {
        private const val Team = "100"
    }
}
