/*
 * Serializable payload for a create-with-file sheet; it has no open option, but adds a quote
 * toggle and an optional quote request.
 */
package app.artifact2

import com.cybetor.core.models.artifact.ArtifactFamilyProjectContext
import com.cybetor.core.models.artifact.ArtifactFamilyTurnContext
import java.io.Serializable

data class ArtifactFamilyCreateWithFileSheetRequest(
    val actionToken: String,
    val destination: ArtifactDestination,
    val sourceFile: ArtifactFamilyCreateSourceFile,
    val showQuoteOption: Boolean,
    val quoteRequest: ArtifactFamilyQuoteRequest?,
    val project: ArtifactFamilyProjectContext?,
    val turn: ArtifactFamilyTurnContext?
) : Serializable
