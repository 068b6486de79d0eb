/*
 * Pairs an ArtifactOpenRequest with an optional JSON detail that defaults to null.
 */
package app.artifact7

import com.cybetor.core.models.artifact.ArtifactOpenRequest
import kotlinx.serialization.json.JsonObject

data class ArtifactResolvedOpenRequest(
    val request: ArtifactOpenRequest,
    val detail: JsonObject? = null,
)
