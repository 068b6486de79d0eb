/*
 * Carries what one detail hydration needs: the target, optional initial server info, context and
 * expected ids, and a required hydrationKey and caller.
 */
package app.artifact2

import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.cybetor.core.models.artifact.ArtifactFamilyEntryContext
import com.cybetor.core.models.artifact.ArtifactServerInfo
import java.io.Serializable

data class ArtifactDetailHydrationRequest(
    val target: ArtifactDetailTarget,
    val initialServerInfo: ArtifactServerInfo?,
    val context: ArtifactFamilyEntryContext?,
    val expectedArtifactId: String?,
    val expectedVersionId: String?,
    val hydrationKey: String,
    val caller: String
) : Serializable
