package com.altavik.feature.project.list

/**
 * Agent 执行后端的类型层表达
 */
sealed interface AgentBackend {
    /** Chat v2 (ohmyagent backend) */
    data object ChatV2 : AgentBackend

    /** Code Native (code-native backend) */
    data object LandeMex : AgentBackend

    /** 旧版 Legacy 路径 */
    data object Legacy : AgentBackend

    /** 未知后端，保留原始字符串 */
    data class Unknown(val rawBackend: String) : AgentBackend

    /**
     * Matching is exact and case-sensitive; other strings become Unknown with the raw text kept,
     * so fromRaw never yields Legacy.
     */
    companion object {
        /**
         * 从原始 backend 字符串解析 [AgentBackend]
         */
        fun fromRaw(backend: String): AgentBackend = when (backend) {
            "ohmyagent" -> ChatV2
            "code-native" -> LandeMex
            else -> Unknown(backend)
        }
    }
}
