/*
 * Decides whether an artifact family open request carries enough identifiers to be accepted.
 * Runtime requests need a session id plus an owner-specific key. Detail requests need a target id
 * that agrees with any ids in the initial server info, and blank server ids match anything.
 */
package app.artifact6

import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.cybetor.core.models.artifact.ArtifactFamilyDetailOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyRuntimeOpenRequest
import com.cybetor.core.models.artifact.ArtifactRuntimeOwner

internal object ArtifactRequestMatcher {
    /**
     * Dispatches on the request's kind; the when has no else branch, so these two subtypes are the
     * only ones handled.
     */
    fun matchesRequest(request: ArtifactFamilyOpenRequest): Boolean {
        return when (request) {
            is ArtifactFamilyRuntimeOpenRequest -> matchesRuntimeRequest(request)
            is ArtifactFamilyDetailOpenRequest -> matchesDetailRequest(request)
        }
    }

    fun matchesDetailRequest(
        request: ArtifactFamilyDetailOpenRequest
    ): Boolean {
        val target = request.target
        val detailLaunch = request.initialServerInfo
        return when (target) {
            is ArtifactDetailTarget.Current -> {
                // Opening the current artifact requires no version in the launch info. For
                // example, a target "a1" matches launch info with artifactId "a1" and a blank
                // versionId, or with no launch info at all.
                target.artifactId.isNotBlank() &&
                    detailLaunch?.versionId.isNullOrBlank() &&
                    matchesOptionalId(detailLaunch?.artifactId, target.artifactId)
            }

            is ArtifactDetailTarget.Version -> {
                // The target's artifactId is optional here; when it is blank, only the version ids
                // are compared.
                target.versionId.isNotBlank() &&
                    matchesOptionalId(detailLaunch?.versionId, target.versionId) &&
                    (target.artifactId.isNullOrBlank() ||
                        matchesOptionalId(detailLaunch?.artifactId, target.artifactId.orEmpty()))
            }
        }
    }

    fun matchesRuntimeRequest(
        request: ArtifactFamilyRuntimeOpenRequest
    ): Boolean {
        val runtimeRef = request.runtimeRef
        // A blank session id rejects the request whatever its owner.
        if (runtimeRef.sessionId.isBlank()) {
            return false
        }
        return when (runtimeRef.runtimeOwner) {
            // For chat runtimes, any one of these eight keys being non-blank is enough.
            ArtifactRuntimeOwner.CHAT_V2 -> listOf(
                runtimeRef.artifactGroupKey,
                runtimeRef.renderKey,
                runtimeRef.artifactId,
                runtimeRef.fileId,
                runtimeRef.versionId,
                runtimeRef.editFileId,
                runtimeRef.lineageKey,
                runtimeRef.nodeKey
            ).any(String::isNotBlank)

            ArtifactRuntimeOwner.CODE_NATIVE -> runtimeRef.itemId.isNotBlank()
        }
    }

    // A missing or blank current value matches any expected value.
    fun matchesOptionalId(
        currentValue: String?,
        expectedValue: String
    ): Boolean {
        // Both sides are trimmed, so (" a ", "a") matches while ("b", "a") does not.
        return currentValue.isNullOrBlank() || currentValue.trim() == expectedValue.trim()
    }
}
