/*
 * Decides which AgentMode and custom model key take effect. It checks the remembered selection
 * first, then the requested mode, then the config's current mode, then fixed fallbacks. resolve
 * calls isModeSupported to filter modes against the config's supportModes and validModelKey to
 * accept only keys found in modelOptions. It falls back to resolveDefaultMode whenever no custom
 * model can be used. The object holds no state, and Result carries a model key only when its mode
 * is Custom.
 */
package app.agent.home

import app.skill.capability.MemorySelectionType
import app.skill.capability.RememberedModelSelection
import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import com.cybetor.core.models.model_selector.ModelSelectorOption

/**
 * 模式解析器
 * 统一管理模式切换逻辑的解析和推导
 */
object AgentModeResolver {

    /**
     * 解析最终生效的 mode 和自定义 modelKey，优先级：记忆 > 请求参数 > 默认值
     * @param modelOptions 可用模型列表
     * @param config 模式切换配置
     * @param memory 记忆的模型选择状态
     * @param requestedMode 请求参数中的目标模式
     * @param requestedModelKey 请求参数中的目标自定义模型 key（可选）
     * @return Result 最终生效的模式和自定义模型 key
     */
    fun resolve(
        modelOptions: List<ModelSelectorOption>,
        config: AgentModeSwitchConfig?,
        memory: RememberedModelSelection,
        requestedMode: AgentMode?,
        requestedModelKey: String?
    ): Result {
        // 未配置支持模式列表时默认允许 Custom
        val customModel = config?.supportModes?.any { it.mode == AgentMode.Custom } != false
        // Computed once and reused both for a remembered Auto selection and for a Custom request
        // that cannot be honoured.
        val defaultMode = resolveDefaultMode(config)

        // ========== Step 1: 优先读取记忆（最高优先级）==========
        when (memory.kind) {
            // A remembered Auto wins outright: the requested mode and key are ignored.
            MemorySelectionType.AUTO_EXPLICIT -> {
                // 记忆指定 Auto → 直接返回默认模式，无需关联模型
                return Result(defaultMode, null)
            }

            // This case falls through to the request checks when the remembered key is not among
            // modelOptions or Custom is not supported.
            MemorySelectionType.CUSTOM_EXPLICIT -> {
                // 记忆指定 Custom → 需同时解析模型，且都要校验有效性
                val validModelKey = validModelKey(memory.modelKey, modelOptions)
                // 记忆有有效模式 + 有效模型 → 同时生效
                if (validModelKey != null && customModel) {
                    return Result(AgentMode.Custom, validModelKey)
                }
                // 模型无效 → 继续检查请求参数
            }

            MemorySelectionType.UNSET -> { /* 未设置记忆，继续检查请求参数 */
            }
        }

        // ========== Step 2: 合并请求参数 ==========
        val validRequestedMode = if (requestedMode != null && isModeSupported(config, requestedMode)) {
            // A requested mode is kept only if the config lists it; with a null config, any
            // non-null request is accepted.
            requestedMode
        } else {
            // 回退到 config 当前模式
            val configCurrentMode = config?.selectedMode
            // The config's own selected mode is the fallback, but only if it is itself in
            // supportModes.
            val safeConfigMode =
                if (config != null && configCurrentMode != null && isModeSupported(config, configCurrentMode)) {
                    configCurrentMode
                } else {
                    // 终极兜底：用第一个支持的模式
                    val firstSupported =
                        if (config != null) config.supportModes?.firstOrNull()?.mode
                        else null
                    // If there is no config and no request, the result is Pro. With supportModes
                    // [Custom, Free] and an unsupported selectedMode, the result is Custom, and
                    // the Custom checks below then handle it.
                    firstSupported ?: AgentMode.Pro
                }
            safeConfigMode
        }

        // 校验请求的自定义 modelKey 是否有效
        val validRequestedModelKey = validModelKey(requestedModelKey, modelOptions)
        // 请求指定 Custom + 有效模型 → 生效
        if (validRequestedMode == AgentMode.Custom && validRequestedModelKey != null && customModel) {
            // Custom takes effect only with a key present in modelOptions and Custom allowed.
            return Result(AgentMode.Custom, validRequestedModelKey)
        }
        // 请求指定 Custom 但模型无效 → 仅降级 mode，不阻断
        if (validRequestedMode == AgentMode.Custom) {
            // If requested Custom has an unknown key (for example "x" not in modelOptions), the
            // result drops to Result(defaultMode, null) instead of failing.
            return Result(
                defaultMode,
                null
            )
        }

        // ========== Step 3: 最终返回（无任何模型 key）==========
        return Result(validRequestedMode, null)
    }

    /**
     * 模式解析结果：最终生效的模式 + 自定义模型 key（非 Custom 模式下为 null）
     */
    data class Result(
        val mode: AgentMode,
        val modelKey: String?
    )

    /**
     * Prefers Pro, then Free, then the first non-Custom mode, and falls back to Pro. For example,
     * [Custom, Free] gives Free, and [Custom] alone gives Pro.
     */
    fun resolveDefaultMode(config: AgentModeSwitchConfig?): AgentMode =
        config?.supportModes?.find { it.mode == AgentMode.Pro }?.mode
            ?: config?.supportModes?.find { it.mode == AgentMode.Free }?.mode
            ?: config?.supportModes?.firstOrNull { it.mode != AgentMode.Custom }?.mode
            ?: AgentMode.Pro

    private fun isModeSupported(config: AgentModeSwitchConfig?, mode: AgentMode): Boolean {
        // Without a config, every mode counts as supported.
        if (config == null) return true
        return config.supportModes.any { it.mode == mode }
    }

    private fun validModelKey(modelKey: String?, options: List<ModelSelectorOption>): String? {
        // Trims the key first and rejects null or blank input, so " k " matches the option "k" and
        // returns "k".
        return modelKey?.trim()?.takeIf { it.isNotBlank() }?.let { key ->
            options.find { it.modelKey == key }?.modelKey
        }
    }
}
