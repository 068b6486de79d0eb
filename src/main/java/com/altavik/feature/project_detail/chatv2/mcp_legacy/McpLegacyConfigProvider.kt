package com.altavik.feature.project_detail.chatv2.mcp_legacy

import app.result.SdkApi
import app.env.Environment
import app.env.EnvironmentResolver

class McpLegacyConfigProvider(
    private val accountService: SdkApi,
    private val environmentResolver: EnvironmentResolver,
) {

    /**
     * TEST is reported as "dev"; the other environments keep their own names.
     */
    private fun Environment.toEnvName(): String = when (this) {
        Environment.TEST -> "dev"
        Environment.PRE -> "pre"
        Environment.PROD -> "prod"
    }

    /**
     * The store's scope: the account token (empty when signed out) and the environment; the
     * provider serves every session, so its session part is always "global".
     */
    fun scope(): McpLegacyStore.Scope {
        return McpLegacyStore.Scope(
            uid = accountService.token.orEmpty(),
            env = environmentResolver.env.toEnvName(),
            sessionId = "global",
        )
    }
}
