/*
 * Flags artifact open requests whose origin tag marks a chat document or an input reference.
 */
package app.artifact

import com.cybetor.core.models.artifact.ArtifactOpenRequest

internal object ArtifactReferenceCheck {
    fun isReference(request: ArtifactOpenRequest): Boolean = request.isChatDocOrReference
    /**
     * Exact, case-sensitive comparisons only.
     */
    private val ArtifactOpenRequest.isChatDocOrReference: Boolean
        get() =
            origin.isFrom == "project_chatdoc" ||
                origin.isFrom == "chat_v2_user_input_reference"
}
