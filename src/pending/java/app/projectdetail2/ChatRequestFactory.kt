/*
 * Produces the chat config for project detail: a WebSocket URL built from the gateway URL in
 * envSnapshotProvider, plus skill, mode and model params. resolveConfig starts from
 * buildDefaultConfig (General skill, Pro mode, no model) and fills each field from route args
 * first, then the project snapshot, then the default.
 */
package app.projectdetail2

import app.chatv2.params.ChatV2BusinessParams
import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.chat.AgentType
import com.altavik.feature.project_detail.chatv2.ProjectDetailProjectCacheSnapshot
import com.altavik.feature.project_detail.chatv2.ProjectDetailRouteArgs

internal class ChatRequestFactory(
    private val envSnapshotProvider: EnvSnapshotProvider,
) {

    /**
     * 从网关地址拼出会话 WebSocket 地址。
     */
    fun buildWebSocketUrl(gatewayUrl: String): String {
        // Trims surrounding spaces and every trailing slash, so "host//" becomes "host" and the
        // path joins with exactly one slash.
        val normalized = gatewayUrl.trim().trimEnd('/')
        if (normalized.isBlank()) return ""
        return "$normalized/gateway/ws/chat"
    }

    fun buildDefaultConfig(): ProjectDetailChatConfig {
        return ProjectDetailChatConfig(
            wsUrl = buildWebSocketUrl(envSnapshotProvider.geekClawGatewayUrl),
            businessParams = ChatV2BusinessParams(
                skillId = AgentType.General.skillId,
                mode = AgentMode.Pro.promptModeValue,
                llmName = null,
            ),
        )
    }

    fun resolveConfig(
        args: ProjectDetailRouteArgs,
        snapshot: ProjectDetailProjectCacheSnapshot?,
    ): ProjectDetailChatConfig {
        val defaultConfig = buildDefaultConfig()
        val defaultBusinessParams = defaultConfig.businessParams
        // With isFlagged set, every snapshot value is ignored and only args or defaults apply.
        val cachedMode = if (args.isFlagged) null else snapshot?.recentTaskMode
        val resolvedMode = args.mode ?: cachedMode ?: defaultBusinessParams.mode
        // A cached model name counts only when the resolved mode is Custom and the name is
        // non-blank.
        val cachedLlmName = snapshot?.recentTaskLlm
            ?.takeIf { !args.isFlagged && resolvedMode == AgentMode.Custom.promptModeValue && it.isNotBlank() }
        val inputLlmName = args.llmName?.takeIf { it.isNotBlank() }
        val resolvedLlmName = inputLlmName ?: cachedLlmName ?: defaultBusinessParams.llmName
        val resolvedOfficeId = if (args.officeId.isNotBlank()) {
            args.officeId
        } else {
            snapshot?.officeId
                ?.takeIf { !args.isFlagged && it.isNotBlank() }
                ?: defaultBusinessParams.skillId
        }

        // llmName survives only in Custom mode, so an explicit args.llmName is dropped in any
        // other mode.
        return defaultConfig.copy(
            businessParams = defaultBusinessParams.copy(
                skillId = resolvedOfficeId,
                mode = resolvedMode,
                llmName = resolvedLlmName.takeIf { resolvedMode == AgentMode.Custom.promptModeValue },
            ),
        )
    }
}
