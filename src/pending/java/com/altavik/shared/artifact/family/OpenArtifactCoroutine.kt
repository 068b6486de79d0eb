/*
 * Requests knowledge material through the gateway, records analytics when a spec is given, then
 * emits a quota-exceeded event or a success/failure toast. The generation number keeps stale work
 * from acting. The outcome is shown only while this call is still the current open and the token
 * still matches. The open state is cleared in finally, and only by the call whose generation is
 * current.
 */
package com.altavik.shared.artifact.family

import app.artifact.StringIds
import com.cybetor.core.models.resource.KnowledgeMaterialRequest
import app.artifact6.ArtifactAnalytics
import artifact.family.ArtifactFamilyPageAnalyticsSpec
import artifact.family.ArtifactFamilyRenderToken
import app.knowledge4.KnowledgeMaterialGateway
import kotlinx.coroutines.CancellationException

internal suspend fun ArtifactFamilyViewModel.openArtifactCoroutine(
    gateway: KnowledgeMaterialGateway,
    request: KnowledgeMaterialRequest,
    spec: ArtifactFamilyPageAnalyticsSpec?,
    generation: Long,
    token: ArtifactFamilyRenderToken,
    entryKey: String
) {
    try {
        // Cancellation is rethrown; any other failure becomes a failed result.
        val result = try {
            Result.success(gateway.requestMaterial(request))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // True only when the request failed and the gateway classifies that exception as a quota
        // error; on success exceptionOrNull is null, giving false.
        val quotaExceeded = result.exceptionOrNull()?.let(gateway::isQuotaError) == true
        spec?.let {
            ArtifactAnalytics.trackResultWithIds(
                caller = entryKey,
                artifactType = it.artifactType.orEmpty(),
                templateId = it.templateId.orEmpty(),
                sessionId = it.sessionId.orEmpty().ifBlank { it.conversationId.orEmpty() },
                messageId = it.messageId.orEmpty(),
                success = result.isSuccess,
                quotaExceeded = quotaExceeded
            )
        }
        // Analytics run before this check, so a superseded or retargeted open is still tracked but
        // emits no event.
        if (generation != openGeneration() || !isOpenCurrent(token)) return
        if (quotaExceeded) {
            events().emit(ArtifactFamilyEvent.OpenCloudSpaceExceeded(token))
        } else {
            events().emit(
                ArtifactFamilyEvent.ShowToast(
                    if (result.isSuccess) StringIds.success else StringIds.failure,
                    token
                )
            )
        }
    } finally {
        if (generation == openGeneration()) {
            setOpenRequest(null)
            setOpening(false)
        }
    }
}
