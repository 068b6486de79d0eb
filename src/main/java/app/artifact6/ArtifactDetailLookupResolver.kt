/*
 * Works out which identifiers to use when looking up an artifact's detail. Server info counts only
 * when its stage is Final. The artifact id is taken from the explicit argument, then server info,
 * then the request ref. The detail target prefers a version id over an artifact id and is null
 * when both are blank.
 */
package app.artifact6

import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactServerInfoStage

internal object ArtifactDetailLookupResolver {
    fun resolveLookupSpec(
        request: ArtifactOpenRequest,
        artifactId: String
    ): ArtifactDetailLookupSpec {
        val serverInfo = request.serverInfo?.takeIf {
            it.stage == ArtifactServerInfoStage.Final
        }
        val resolvedArtifactId = firstNonBlank(
            artifactId,
            serverInfo?.artifactId,
            request.ref.artifactId
        )
        // The version comes from server info, then the ref. A blank result becomes null, so the
        // target falls back to the artifact id.
        val versionId = firstNonBlank(
            serverInfo?.versionId,
            request.ref.versionId
        ).takeIf { it.isNotBlank() }

        // Example: a final server info with versionId "v2" gives a version-id target even when an
        // artifact id exists.
        val fileDetailTarget = when {
            versionId != null -> ArtifactActionState(
                value = versionId,
                state = ArtifactHydrationState.ArtifactVersionId
            )

            resolvedArtifactId.isNotBlank() -> ArtifactActionState(
                value = resolvedArtifactId,
                state = ArtifactHydrationState.ArtifactId
            )

            else -> null
        }
        return ArtifactDetailLookupSpec(
            artifactId = resolvedArtifactId,
            fileDetailTarget = fileDetailTarget
        )
    }

    /**
     * Returns the first value that is neither null nor blank, trimmed, or an empty string when
     * none qualifies.
     */
    private fun firstNonBlank(vararg values: String?): String =
        values.firstOrNull { !it.isNullOrBlank() }.orEmpty().trim()
}
