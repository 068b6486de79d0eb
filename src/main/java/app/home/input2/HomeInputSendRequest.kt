/*
 * Carries one home-input send as a single immutable, Serializable value: the input snapshot, query
 * text and origin, attached file and route data, skill, office and agent choices, mode and model
 * flags, extra JSON and tools. Every property has a default, so HomeInputSendRequest() is valid;
 * nullable properties keep "unset" apart from empty.
 */
package app.home.input2

import com.cybetor.core.models.chat.ChatV2RouteFile
import com.cybetor.core.models.chat.ChatV2RouteTemplate
import java.io.Serializable

data class HomeInputSendRequest(
    val snapshot: HomeInputSnapshot = HomeInputSnapshot(),
    val queryFrom: String = "user",
    val sendQuery: String = "",
    val externalFileIds: List<String?> = emptyList(),
    val routeFiles: List<ChatV2RouteFile?> = emptyList(),
    val routeTemplate: ChatV2RouteTemplate? = null,
    val mainSkillId: String = "",
    val subAgentSkillId: String? = null,
    val officeId: String = "",
    val subOfficeId: String = "",
    val officeIdForRedirect: String = "",
    val agentName: String = "",
    val agentMode: Int? = null,
    val deepResearch: Int? = null,
    val selectedModelKey: String? = null,
    val networkingEnabled: Boolean? = null,
    val homeSkillTagClickFrom: String? = null,
    val businessType: String? = null,
    val source: String? = null,
    val voiceNoteChannelId: String = "",
    val caseName: String? = null,
    val initialExtraJson: String = "",
    val mcpTools: List<HomeInputSnapshot.McpTool?> = emptyList(),
) : Serializable {
    /**
     * Left empty so other code can declare extension functions on HomeInputSendRequest.Companion.
     */
    companion object
}
