/*
 * Answers whether an artifact file type can be quoted by delegating to ArtifactQuoteSupportPolicy
 * with a fixed scene.
 */
package app.artifact9

import com.cybetor.core.models.artifact.ArtifactQuoteScene
import com.cybetor.core.models.artifact.ArtifactQuoteSupportPolicy
import com.cybetor.core.models.resource.ResourceFileType

object ArtifactQuotePolicy {
    @JvmStatic
    fun canQuoteInChat(fileType: ResourceFileType): Boolean {
        // Typed file types are checked in the chat default card scene, and raw strings in the
        // general file scene.
        return ArtifactQuoteSupportPolicy.canQuote(fileType, ArtifactQuoteScene.ChatDefaultCard)
    }

    @JvmStatic
    fun canQuoteRaw(rawFileType: String): Boolean {
        return ArtifactQuoteSupportPolicy.canQuote(rawFileType, ArtifactQuoteScene.GeneralFile)
    }
}
