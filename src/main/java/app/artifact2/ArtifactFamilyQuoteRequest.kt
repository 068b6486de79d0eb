/*
 * Bundles an action token, a target ComposerEntry and the quoted material with optional project
 * and turn contexts into one Serializable value.
 */
package app.artifact2

import com.cybetor.core.models.artifact.ArtifactFamilyProjectContext
import com.cybetor.core.models.artifact.ArtifactFamilyTurnContext
import java.io.Serializable

data class ArtifactFamilyQuoteRequest(
    val actionToken: String,
    val destination: ComposerEntry,
    val material: ArtifactFamilyQuoteMaterial,
    val project: ArtifactFamilyProjectContext?,
    val turn: ArtifactFamilyTurnContext?,
) : Serializable
