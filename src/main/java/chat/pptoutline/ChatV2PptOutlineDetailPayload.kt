/*
 * Groups the request identifiers, the artifact render model and an optional resolved entry;
 * projectId defaults to sessionId unless given.
 */
package chat.pptoutline

import app.chat.artifact.ChatV2ArtifactRenderModel

data class ChatV2PptOutlineDetailPayload(
    val sessionId: String,
    val projectId: String = sessionId,
    val officeId: String?,
    val questionId: String,
    val requestId: String,
    val nodeKey: String,
    val outlineId: String?,
    val model: ChatV2ArtifactRenderModel,
    val entry: ChatV2PptOutlineDetailEntry? = null,
    val chatFlow: String? = null,
)
