/*
 * Produces the final agent home UI state. It runs AgentModeResolver on the state's requested mode
 * and key plus the remembered selection, then writes the result back into the state, its mode
 * switch config and its input snapshot. reduce first skips resolution entirely when the snapshot
 * already holds a valid model config or when there is no mode switch config. Otherwise
 * handleHomeConfig does the merge.
 */
package app.agent.home

import app.home.input2.HomeInputLlmModel

import app.home.input2.HomeInputSnapshot
import app.skill.capability.RememberedModelSelection
import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig

/**
 * Agent 状态最终裁决器：封装所有优先级逻辑，输出最终状态。
 */
internal object AgentStateReducer {

    /**
     * 处理并产出最终状态。
     *
     * 输入快照已有有效模型配置或缺少模式切换配置时原样返回。
     */
    fun reduce(state: AgentHomeUiState, memory: RememberedModelSelection): AgentHomeUiState {
        val inputSnapshot = state.inputSnapshot
        val agentModeSwitchConfig = state.agentModeSwitchConfig
        //检查Snapshot
        val inputSnapshotIsModelConfigValid =
            inputSnapshot != null && inputSnapshot.isModelConfigValid()
        // A valid snapshot outranks both memory and config, so the state passes through untouched.
        if (inputSnapshotIsModelConfigValid) {
            return state
        }
        //检查AgentModeSwitchConfig
        if (agentModeSwitchConfig == null) {
            return state
        }

        // inputSnapshot may be null here; then only the state's own fields are updated.
        return handleHomeConfig(state, agentModeSwitchConfig, memory, inputSnapshot)

    }

    /**
     * HomeConfig优先级处理
     * @param state UI层的状态数据（需包含所有优先级推导所需的完整信息）
     * @return 更新了 Mode、ModelKey 和配置后的状态（已处理所有优先级合并）
     */
    private fun handleHomeConfig(
        state: AgentHomeUiState,
        agentModeSwitchConfig: AgentModeSwitchConfig,
        memory: RememberedModelSelection,
        inputSnapshot: HomeInputSnapshot?,
    ): AgentHomeUiState {
        // 调用核心 resolve 方法，统一处理优先级
        val modeResult = AgentModeResolver.resolve(
            modelOptions = state.modelOptions,
            config = agentModeSwitchConfig,
            memory = memory,
            requestedMode = state.agentMode,
            requestedModelKey = state.selectedModelKey
        )
        // 终极 Mode 和 ModelKey（非 Custom 强制清空）
        val finalMode: AgentMode = modeResult.mode
        // Guarantees that no model key survives outside Custom mode, even if the resolver returned
        // one.
        val finalModelKey: String? = modeResult.modelKey.takeIf { finalMode == AgentMode.Custom }
        // 补全模型名称
        val finalModelName = state.modelOptions.find {
            it.modelKey == finalModelKey
        }?.modelName?.takeIf {
            // A blank model name is treated as missing, which leaves selectedModelName null.
            it.isNotBlank()
        }

        // 更新 AgentModeSwitchConfig
        val finalAgentModeSwitchConfig = agentModeSwitchConfig.withSelectedModel(
            selectedMode = finalMode,
            modelKey = finalModelKey,
            isDeepResearch = state.isDeepResearch
        )
        // 更新 InputSnapshot
        val finalInputSnapshot = inputSnapshot?.copy(
            agentMode = finalMode,
            agentModeSwitchConfig = finalAgentModeSwitchConfig,
            selectedModelKey = finalModelKey,
            // 自定义模型名称：仅 Custom 模式下赋值
            selectedModelName = if (finalMode == AgentMode.Custom) finalModelName else null,
            // 所有模型选项
            modelOptions = state.modelOptions.map {
                // Rebuilds the snapshot's option list from state.modelOptions. Null icon,
                // description and offer strings become empty, and the sixth argument is always
                // null.
                HomeInputLlmModel(it.modelName, it.modelKey, it.iconUrl.orEmpty(), it.darkIconUrl.orEmpty(), it.description.orEmpty(), null, it.limitOfferText.orEmpty())
            }
        )
        // Only mode, key, config and snapshot are replaced; every other field of the state is
        // kept.
        return state.copy(
            agentMode = finalMode,
            selectedModelKey = finalModelKey,
            agentModeSwitchConfig = finalAgentModeSwitchConfig,
            inputSnapshot = finalInputSnapshot
        )

    }


}
