/*
 * Builds a request to open project detail from a scheduled task, using the trimmed project id, or
 * returns null when that id is blank. Only the renderer value "code-native" selects the native
 * version with the resume thread mode and an empty project version. Any other value, null
 * included, gives the chat version with project version "v2" and no thread mode.
 */
package app.scheduledtasks

import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs
import com.cybetor.core.models.chat.ChatV2ProjectSource
import com.cybetor.core.models.chat.ProjectDetailLandeMexThreadMode
import com.cybetor.core.models.chat.ProjectDetailOpenRequest
import com.cybetor.core.models.chat.ProjectDetailVersion

internal object ProjectDetailOpenRequestFactory {
    fun createRequest(
        projectId: String?,
        agentId: String? = null,
        rendererVersion: String? = null,
    ): ProjectDetailOpenRequest? {
        // Trimming first makes null and whitespace-only ids both blank, so both return null; the
        // trimmed id is also reused as the session id.
        val normalizedProjectId = projectId?.trim().orEmpty()
        if (normalizedProjectId.isBlank()) return null
        val landeMexRequested = rendererVersion == RENDERER_VERSION_CODE_NATIVE
        return ProjectDetailOpenRequest(
            version = if (landeMexRequested) {
                ProjectDetailVersion.CODE_NATIVE
            } else {
                ProjectDetailVersion.CHAT_V2
            },
            chatArgs = ChatV2ProjectDetailArgs(
                projectId = normalizedProjectId,
                sessionId = normalizedProjectId,
                source = ChatV2ProjectSource.ScheduledTask.routeName,
                isNewProject = false,
                agentName = agentId?.trim().orEmpty(),
                projectVersion = if (landeMexRequested) "" else "v2",
            ),
            landeMexThreadMode = if (landeMexRequested) {
                ProjectDetailLandeMexThreadMode.RESUME
            } else {
                null
            },
        )
    }

    /**
     * No renderer version is passed, so these args always come from the chat branch and are null
     * only when the project id is blank.
     */
    fun chatArgsFor(projectId: String?, agentId: String?): ChatV2ProjectDetailArgs? =
        createRequest(projectId = projectId, agentId = agentId)?.chatArgs

    private const val RENDERER_VERSION_CODE_NATIVE = "code-native"
}
