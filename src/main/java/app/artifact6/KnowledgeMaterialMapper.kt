/*
 * Decides whether an open request may be used as knowledge material and, if so, builds the
 * KnowledgeMaterialRequest with default version and name values.
 */
package app.artifact6

import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.resource.KnowledgeMaterialRequest

internal object KnowledgeMaterialMapper {

    fun isKnowledgeEligible(
        request: ArtifactOpenRequest,
        knowledgeEnabled: Boolean,
        knowledgeSessionEnabled: Boolean
    ): Boolean {
        if (!knowledgeEnabled) {
            return false
        }
        if (request.isShare) {
            return false
        }
        // A null taskStatus passes this check; only an explicit false rejects the request.
        if (
            request.isStreaming ||
            knowledgeSessionEnabled ||
            request.taskStatus == false ||
            !request.isFileTaskFinish
        ) {
            return false
        }
        return request.ref.artifactId.isNotBlank()
    }

    fun buildKnowledgeRequest(
        request: ArtifactOpenRequest,
        knowledgeEnabled: Boolean,
        knowledgeSessionEnabled: Boolean
    ): KnowledgeMaterialRequest? {
        if (!isKnowledgeEligible(request, knowledgeEnabled, knowledgeSessionEnabled)) {
            return null
        }
        // A blank version becomes "1", and a blank title falls back to the file name.
        return KnowledgeMaterialRequest(
            artifactId = request.ref.artifactId,
            versionId = request.ref.artifactVersion.ifBlank { "1" },
            name = request.ref.title.ifBlank { request.ref.fileName }
        )
    }
}
