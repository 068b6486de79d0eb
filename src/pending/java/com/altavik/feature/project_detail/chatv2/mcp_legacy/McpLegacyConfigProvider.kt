package com.altavik.feature.project_detail.chatv2.mcp_legacy

import app.result.SdkApi
import app.env.Environment2
import app.env.EnvironmentResolver

class McpLegacyConfigProvider(
    private val accountService: SdkApi,
    private val environmentResolver: EnvironmentResolver,
) {

    /**
     * TEST is reported as "dev"; the other environments keep their own names.
     */
    private fun Environment2.toEnvName(): String = when (this) {
        Environment2.TEST -> "dev"
        Environment2.PRE -> "pre"
        Environment2.PROD -> "prod"
    }

    /**
     * A missing token becomes an empty string, and userId is always "global".
     */
    fun buildConfig(): McpLegacyStore.StoreScope {
        return McpLegacyStore.StoreScope(
            token = accountService.getToken().orEmpty(),
            env = environmentResolver.getEnv().toEnvName(),
            userId = "global",
        )
    }
}
