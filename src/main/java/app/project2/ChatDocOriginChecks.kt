/*
 * Decides whether an artifact open request comes from one of two chat-document origins, by exact
 * string match.
 */
package app.project2

import com.cybetor.core.models.artifact.ArtifactOpenRequest

internal fun isChatDocRequest(request: ArtifactOpenRequest): Boolean {
    return request.origin.isFrom == "project_chatdoc" ||
        request.origin.isFrom == "chat_v2_user_input_reference"
}
