/*
 * Gathers a family artifact's optional target, entry context and phase with a render reference, a
 * download status key, a runtime action set and two flags.
 */
package artifact.family

import com.cybetor.core.models.artifact.ArtifactContentPhase
import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.cybetor.core.models.artifact.ArtifactFamilyEntryContext

/**
 * Every field has a default, so ArtifactFamilyActionFacts() is valid as is, and both flags start
 * as true.
 */
data class ArtifactFamilyActionFacts(
    val target: ArtifactDetailTarget? = null,
    val server: ArtifactFamilyRenderRef = ArtifactFamilyRenderRef(),
    val context: ArtifactFamilyEntryContext? = null,
    val phase: ArtifactContentPhase? = null,
    val runtimeDownloadStatusKey: String? = null,
    val runtimeActions: Set<Any> = emptySet(),
    val favoriteIdentityVerified: Boolean = true,
    val hasFinalAuthority: Boolean = true
)
