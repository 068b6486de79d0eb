/*
 * Serializable outcome of an artifact operation: a success carrying server info and hydration
 * facts, or one of five other cases.
 */
package app.artifact2

import com.cybetor.core.models.artifact.ArtifactServerInfo
import java.io.Serializable

sealed interface ArtifactResult : Serializable {
    data class Success(
        val serverInfo: ArtifactServerInfo,
        val mediaFacts: ArtifactDetailHydrationMediaFacts?,
        val actionFacts: ArtifactDetailHydrationActionFacts
    ) : ArtifactResult

    /**
     * All four ids default to null, so a conflict can be built with only the differing artifact or
     * version pair.
     */
    data class IdentityConflict(
        val expectedArtifactId: String? = null,
        val actualArtifactId: String? = null,
        val expectedVersionId: String? = null,
        val actualVersionId: String? = null
    ) : ArtifactResult

    data object Forbidden : ArtifactResult
    data object NotFound : ArtifactResult
    /**
     * Both fields are optional and default to null.
     */
    data class NetworkFailure(val code: Int? = null, val message: String? = null) : ArtifactResult
    data class Unavailable(val reason: String) : ArtifactResult
}
