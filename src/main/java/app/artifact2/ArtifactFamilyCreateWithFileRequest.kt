/*
 * Serializable payload for creating an artifact from a file, bundling an action token, a
 * destination, an open option, the source file and optional project and turn context.
 */
package app.artifact2

import com.cybetor.core.models.artifact.ArtifactFamilyProjectContext
import com.cybetor.core.models.artifact.ArtifactFamilyTurnContext
import java.io.Serializable

data class ArtifactFamilyCreateWithFileRequest(
    val actionToken: String,
    val destination: ArtifactDestination,
    val option: ArtifactOpenOption,
    val sourceFile: ArtifactFamilyCreateSourceFile,
    val project: ArtifactFamilyProjectContext?,
    val turn: ArtifactFamilyTurnContext?
) : Serializable
