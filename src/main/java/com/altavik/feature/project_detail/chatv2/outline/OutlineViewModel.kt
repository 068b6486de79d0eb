/*
 * Loads the sections of a PPT outline detail screen and publishes them as a StateFlow of Loading,
 * Content or Error states. setPayload and retry both go through loadPayload. It shows the sections
 * embedded in the payload's model at once when they parse to a non-empty list. Otherwise it
 * launches a coroutine that fetches the outline from the entry's direct URL, or first resolves the
 * artifact through a navigator obtained from TheRouter to get a URL. Starting a load cancels the
 * previous job, and hydration failures and empty results become short error code strings.
 */
package com.altavik.feature.project_detail.chatv2.outline

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.artifact2.ArtifactDetailHydrationRequest
import app.artifact2.ArtifactNavigator
import app.artifact2.ArtifactResult
import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.therouter.TheRouter
import app.chat.outline.OutlineHydrationResult
import app.chat.outline.OutlineHydrator
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.chat.artifact.OutlineParser
import chat.pptoutline.ArtifactDetailResolver
import chat.pptoutline.ChatV2OutlineSectionDisplay
import chat.pptoutline.ChatV2PptOutlineDetailEntry
import chat.pptoutline.ChatV2PptOutlineDetailPayload
import chat.pptoutline.OutlineSectionMapper
import java.util.concurrent.CancellationException

class OutlineViewModel(
    private val outlineHydrator: OutlineHydrator,
) : ViewModel() {
    /**
     * The last payload passed to setPayload; calling retry before any setPayload ends in the
     * "payload_missing" error.
     */
    private var payload: ChatV2PptOutlineDetailPayload? = null
    private var loadJob: Job? = null
    private val uiState = MutableStateFlow<ChatV2PptOutlineDetailUiState>(ChatV2PptOutlineDetailUiState.Loading)
    val uiStateFlow = uiState.asStateFlow()
    /**
     * Called on each network load rather than once; a lookup that throws yields null and the
     * "artifact_service_missing" error.
     */
    private var artifactServiceProvider = { resolveArtifactService() }

    fun setPayload(payload: ChatV2PptOutlineDetailPayload) {
        // An equal payload is ignored only once a coroutine load has been launched; while every
        // load so far was served inline, loadJob is still null, so the same payload is parsed
        // again.
        if (this.payload == payload && loadJob != null) {
            return
        }
        this.payload = payload
        loadPayload(payload)
    }

    fun retry() {
        loadPayload(payload)
    }

    private fun loadPayload(payload: ChatV2PptOutlineDetailPayload?) {
        // Cancelling first, before any branch, keeps a pending fetch from later overwriting inline
        // content or the error state set below.
        loadJob?.cancel()
        val inline = payload?.let { getOutline(it) }
        if (inline != null && inline.isNotEmpty()) {
            uiState.value = ChatV2PptOutlineDetailUiState.Content(inline)
            return
        }
        if (payload == null) {
            uiState.value = ChatV2PptOutlineDetailUiState.Error("payload_missing")
            return
        }
        uiState.value = ChatV2PptOutlineDetailUiState.Loading
        // The result state is written only when the whole load finishes; the job is cancelled with
        // viewModelScope when the ViewModel is cleared.
        loadJob = viewModelScope.launch {
            uiState.value = loadOutline(payload)
        }
    }

    private suspend fun loadOutline(payload: ChatV2PptOutlineDetailPayload): ChatV2PptOutlineDetailUiState {
        val entryValue = payload.entry ?: return ChatV2PptOutlineDetailUiState.Error("entry_missing")
        // A direct outline URL skips artifact hydration.
        val directUrl = outlineUrl(entryValue.outlineUrl)
        if (directUrl != null) {
            return resolveOutline(directUrl)
        }
        // A version id takes precedence over an artifact id; if both are blank, no hydration is
        // attempted.
        val target = entryValue.toArtifactDetailTarget()
            ?: return ChatV2PptOutlineDetailUiState.Error("outline_target_missing")
        val artifactService = artifactServiceProvider()
            ?: return ChatV2PptOutlineDetailUiState.Error("artifact_service_missing")
        val hydrated = try {
            artifactService.resolveArtifact(
                ArtifactDetailHydrationRequest(
                    target,
                    null,
                    null,
                    target.artifactId(),
                    (target as? ArtifactDetailTarget.Version)?.versionId,
                    detailCacheKey(payload, target),
                    "ppt_outline_detail",
                )
            ) as ArtifactResult
        } catch (cancellation: CancellationException) {
            // Rethrown so that cancelling the job, for example by a newer setPayload, is not
            // reported as a "detail_hydration_failed" error.
            throw cancellation
        } catch (error: Throwable) {
            return ChatV2PptOutlineDetailUiState.Error("detail_hydration_failed")
        }
        // Only Success carries serverInfo; any other result maps through toErrorCode, so Forbidden
        // becomes "detail_forbidden".
        val version = (hydrated as? ArtifactResult.Success)?.serverInfo
            ?: return ChatV2PptOutlineDetailUiState.Error(hydrated.toErrorCode())
        // The entry is rebuilt from the payload model and the server version, and its outline URL
        // must be non-blank after trimming.
        val hydratedEntry = ArtifactDetailResolver.buildEntry(payload.model, version)
        val hydratedUrl = outlineUrl(hydratedEntry?.outlineUrl)
            ?: return ChatV2PptOutlineDetailUiState.Error("outline_url_missing")
        return resolveOutline(hydratedUrl)
    }

    private suspend fun resolveOutline(outlineUrl: String): ChatV2PptOutlineDetailUiState {
        return when (val result = outlineHydrator.fetchOutline(outlineUrl)) {
            is OutlineHydrationResult.HydrationSuccess -> {
                val outline = OutlineSectionMapper.toDisplays(
                    OutlineParser.fillSections(result.content),
                )
                // Fetched content that parses to zero sections is an error here, whereas empty
                // inline sections fall through to a network load.
                if (outline.isEmpty()) {
                    ChatV2PptOutlineDetailUiState.Error("outline_parse_empty")
                } else {
                    ChatV2PptOutlineDetailUiState.Content(outline)
                }
            }

            is OutlineHydrationResult.HydrationError -> ChatV2PptOutlineDetailUiState.Error(result.reason)
        }
    }

    private fun getOutline(payload: ChatV2PptOutlineDetailPayload): List<ChatV2OutlineSectionDisplay> {
        return OutlineSectionMapper.toDisplays(
            OutlineParser.fillSections(payload.model.outlineSections),
        )
    }

    /**
     * Trims, then maps null, empty or whitespace-only input to null, so " " counts as no URL.
     */
    private fun outlineUrl(raw: String?): String? {
        val value = raw?.trim().orEmpty()
        return value.takeIf { it.isNotBlank() }
    }

    /**
     * For session s1, question q2, node n3 and Current artifact a9, this gives
     * "s1:q2:n3:artifact:a9".
     */
    private fun detailCacheKey(payload: ChatV2PptOutlineDetailPayload, target: ArtifactDetailTarget): String {
        return listOf(
            payload.sessionId,
            payload.questionId,
            payload.nodeKey,
            when (target) {
                is ArtifactDetailTarget.Current -> "artifact:${target.artifactId}"
                is ArtifactDetailTarget.Version -> "version:${target.versionId}"
            },
        ).joinToString(":")
    }

    private companion object {
        private fun resolveArtifactService(): ArtifactNavigator? {
            return runCatching { TheRouter.get(ArtifactNavigator::class.java) }.getOrNull()
        }
    }
}

/**
 * A Version target keeps the artifact id only when it is non-blank; otherwise it passes null.
 */
private fun ChatV2PptOutlineDetailEntry.toArtifactDetailTarget(): ArtifactDetailTarget? {
    if (!versionId.isNullOrBlank()) {
        return ArtifactDetailTarget.Version(
            versionId = versionId,
            artifactId = artifactId?.takeIf { it.isNotBlank() },
        )
    }
    if (!artifactId.isNullOrBlank()) {
        return ArtifactDetailTarget.Current(artifactId = artifactId)
    }
    return null
}

private fun ArtifactDetailTarget.artifactId(): String? {
    return when (this) {
        is ArtifactDetailTarget.Current -> artifactId
        is ArtifactDetailTarget.Version -> artifactId
    }
}

/**
 * Success maps to the generic code because a Success whose serverInfo is null also reaches this
 * mapping.
 */
private fun ArtifactResult.toErrorCode(): String {
    return when (this) {
        is ArtifactResult.Unavailable -> reason
        ArtifactResult.NotFound -> "detail_not_found"
        ArtifactResult.Forbidden -> "detail_forbidden"
        is ArtifactResult.NetworkFailure -> "detail_network_failure"
        is ArtifactResult.IdentityConflict -> "detail_identity_conflict"
        is ArtifactResult.Success -> "detail_hydration_failed"
    }
}

