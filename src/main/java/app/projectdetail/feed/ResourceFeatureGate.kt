package app.projectdetail.feed

import app.artifact9.ArtifactQuotePolicy
import com.cybetor.core.models.resource.ResourceFileType

/**
 * Resource level feature gate
 * Determine whether the resource can be quoted in the Chat timeline
 */
object ResourceFeatureGate {
    fun isSupported(fileType: ResourceFileType): Boolean {
        // The decision depends only on the file type, via ArtifactQuotePolicy.
        return ArtifactQuotePolicy.canQuoteInChat(fileType)
    }
}
