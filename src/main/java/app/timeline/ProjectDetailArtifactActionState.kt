/*
 * Holds the action state for one artifact in a project detail view: the target or runtime
 * reference, server info known up front, request identifiers, soft-intercept flags and a hydration
 * state. Each has* query is true only when hydration is Success and the checked field on it is
 * set; any other hydration state makes them all false. Server info and soft-intercept checks
 * prefer hydrated values and fall back to the initial ones.
 */
package app.timeline

import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.cybetor.core.models.artifact.ArtifactRuntimeRef
import com.cybetor.core.models.artifact.ArtifactServerInfo
import com.altavik.shared.chatv2.domain.ChatV2SoftInterceptInfo

data class ProjectDetailArtifactActionState(
    val target: ArtifactDetailTarget? = null,
    val runtimeRef: ArtifactRuntimeRef? = null,
    val initialServerInfo: ArtifactServerInfo? = null,
    val hydrationKey: String? = null,
    val questionId: String? = null,
    val requestId: String? = null,
    val softInterceptHit: Boolean? = null,
    val softInterceptInfo: ChatV2SoftInterceptInfo? = null,
    val hydration: ArtifactHydrationState = ArtifactHydrationState.NotRequested,
) {
    fun hasDetailContent(): Boolean =
        (hydration as? ArtifactHydrationState.Success)?.createWithFileSheetRequest != null

    fun hasDownloadRequest(): Boolean =
        (hydration as? ArtifactHydrationState.Success)?.downloadRequest != null

    fun hasTargetOrRef(): Boolean = target != null || runtimeRef != null

    fun hasPreviewPayload(): Boolean =
        (hydration as? ArtifactHydrationState.Success)?.quoteMaterial != null

    fun hasKnowledgeMaterial(): Boolean =
        (hydration as? ArtifactHydrationState.Success)?.saveToKnowledgeRequest != null

    fun hasFilePayload(): Boolean =
        (hydration as? ArtifactHydrationState.Success)?.shareAction != null

    /**
     * Success server info wins even over a non-null initialServerInfo; a Success whose serverInfo
     * is null, or any non-Success state, falls back to initialServerInfo.
     */
    fun resolveServerInfo(): ArtifactServerInfo? =
        (hydration as? ArtifactHydrationState.Success)?.serverInfo ?: initialServerInfo

    fun isSoftIntercepted(): Boolean {
        // An explicit true short-circuits; null or false defers to the resolved server info, so a
        // local false does not override a server-side hit.
        if (softInterceptHit == true) {
            return true
        }
        return resolveServerInfo()?.softInterceptHit == true
    }

}
