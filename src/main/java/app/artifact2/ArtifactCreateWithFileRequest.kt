/*
 * Pairs an artifact open request with its open option as one serializable value.
 */
package app.artifact2

import com.cybetor.core.models.artifact.ArtifactOpenRequest
import java.io.Serializable

data class ArtifactCreateWithFileRequest(
    val openRequest: ArtifactOpenRequest,
    val option: ArtifactOpenOption
) : Serializable
