package app.artifact7

import com.cybetor.core.models.artifact.ArtifactOpenRequest
import kotlinx.serialization.json.JsonObject

/** An open request completed from the artifact's detail, and the detail it came from (if any). */
data class ArtifactDetailResult(
    val request: ArtifactOpenRequest,
    val detail: JsonObject? = null,
)
