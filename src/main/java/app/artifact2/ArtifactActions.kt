/*
 * Declares a store of artifacts' website publish states, observed as one flow of a map of states
 * and looked up, bound or removed by session and ref or by publish input.
 */
package app.artifact2

import com.cybetor.core.models.artifact.ArtifactRef
import kotlinx.coroutines.flow.StateFlow

/**
 * Website publish states of artifacts, keyed by session and artifact.
 */
interface ArtifactActions {

    fun getArtifactFlow(): StateFlow<Map<String, ArtifactWebsitePublishState>>

    fun getArtifactKey(input: ArtifactFamilyWebsitePublishInput): String

    fun getArtifactLabel(sessionId: String, ref: ArtifactRef): String

    fun getArtifactAction(input: ArtifactFamilyWebsitePublishInput): ArtifactWebsitePublishState?

    fun resolveArtifactResult(sessionId: String, ref: ArtifactRef): ArtifactWebsitePublishState?

    fun bindArtifact(sessionId: String, ref: ArtifactRef)

    fun removeArtifact(input: ArtifactFamilyWebsitePublishInput)

    /**
     * The default just negates its argument: shouldShow(false) is true and shouldShow(true) is
     * false.
     */
    fun shouldShow(value: Boolean): Boolean = !value
}
