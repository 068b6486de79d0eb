/*
 * Holds the arguments for opening a chat project detail view as one serializable value, with every
 * field defaulted so callers set only what they have. The derived getters reconcile overlapping
 * fields: session and project IDs fall back to each other, the model name falls back to the
 * route's, and the chat flow is normalized before deciding on legacy mode.
 */
package com.cybetor.core.models.chat

import com.cybetor.core.models.add_resource.VoiceMinutesAllReference
import kotlinx.serialization.Serializable

@Serializable
data class ChatV2ProjectDetailArgs(
    val sessionId: String = "",
    val projectId: String = "",
    val source: String = "",
    val officeId: String = "",
    val subOfficeId: String = "",
    val projectName: String = "",
    val isFavorite: Boolean? = null,
    val projectVersion: String = "",
    val routeToken: String = "",
    val initialQuery: String = "",
    val originQuery: String = "",
    val initialPrimarySkill: ChatV2RoutePrimarySkill? = null,
    val routeFiles: List<ChatV2RouteFile> = emptyList(),
    val routeTemplate: ChatV2RouteTemplate? = null,
    val mode: Int? = null,
    val deepResearch: Int? = null,
    val isNewProject: Boolean? = null,
    val routeLlmName: String? = null,
    val llmName: String = "",
    val initialExtraJson: String = "",
    val initialVoiceMinutesAllReference: VoiceMinutesAllReference? = null,
    val cachedRecentTaskMode: Int? = null,
    val cachedRecentTaskLlm: String? = null,
    val scheduledTaskId: String = "",
    val businessType: String = "",
    val networking: String = "",
    val agentName: String = "",
    val mcpTools: List<String> = emptyList(),
    val from: String = "",
    val voiceNoteChannelId: String = "",
    val voiceNoteTaskTempUniqueId: String = "",
    val chatFlow: String = "",
    val forceLegacyChatFlow: Boolean = false,
    val pendingMyWorksQuoteToken: String = "",
    val startupAction: String = "",
    val injectDisabled: Boolean? = null
) : java.io.Serializable {
    /**
     * A blank or whitespace-only sessionId yields projectId, so sessionId "" with projectId "p1"
     * gives "p1".
     */
    val normalizedSessionId: String
        get() = sessionId.ifBlank { projectId }

    /**
     * Mirrors normalizedSessionId; if both IDs are blank, the result stays blank.
     */
    val normalizedProjectId: String
        get() = projectId.ifBlank { sessionId }

    /**
     * " Legacy " becomes "legacy", the form that shouldOpenLegacyChatCompat compares against.
     */
    val normalizedChatFlow: String
        get() = chatFlow.trim().lowercase()

    /**
     * A null routeLlmName becomes an empty string, so the result is never null.
     */
    val normalizedLlmName: String
        get() = llmName.ifBlank { routeLlmName.orEmpty() }

    val shouldOpenLegacyChatCompat: Boolean
        get() = forceLegacyChatFlow || normalizedChatFlow == "legacy"
}
