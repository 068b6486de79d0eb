/*
 * Builds the render source and the action facts for a family child from three inputs: a runtime
 * snapshot, a snapshot's final server info, or an open request with an optional fetched file
 * detail. Both snapshot paths go through runtime(), which wraps the snapshot's aggregate content,
 * page progress and action state in a Runtime-level envelope. Both request paths go through
 * detail(), which always yields a Finalized, Detail-level envelope. ArtifactServerInfo.toRef turns
 * nullable server fields into empty strings, so the merges can rely on ifBlank.
 */
package com.altavik.shared.artifact.family

import artifact.family.ArtifactDetailLevel
import artifact.family.ArtifactFamilyActionFacts
import artifact.family.ArtifactFamilyAggregateContent
import artifact.family.ArtifactFamilyGenerationProgress
import artifact.family.ArtifactFamilyRenderRef
import artifact.family.ArtifactFamilyRenderUrl
import artifact.family.ArtifactFamilyRuntimeSnapshot
import artifact.family.ArtifactFamilySourceEnvelope
import com.altavik.shared.artifact.internal.data.ChatV2ArtifactFileDetailDto
import com.cybetor.core.models.artifact.ArtifactContentPhase
import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.cybetor.core.models.artifact.ArtifactFamilyDetailOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyEntryContext
import com.cybetor.core.models.artifact.ArtifactFamilySoftInterceptPresentation
import com.cybetor.core.models.artifact.ArtifactServerInfo

/** The name the detail hydrator gives the render resolver. */
typealias FamilyCandidates = ArtifactFamilyRenderResolver

/**
 * Turns what is known of an artifact (a runtime snapshot, a final server info, or a fetched file
 * detail) into the source a family child renders and the facts its actions read.
 */
class ArtifactFamilyRenderResolver {
    /**
     * Both values are built from the same ref, so the renderer and the actions agree on identity
     * and phase.
     */
    data class Resolved(
        val source: ArtifactFamilySourceEnvelope,
        val facts: ArtifactFamilyActionFacts,
    )

    /** The runtime snapshot itself as a render source. */
    fun primaryCandidate(
        snapshot: ArtifactFamilyRuntimeSnapshot,
        context: ArtifactFamilyEntryContext?,
        presentation: ArtifactFamilySoftInterceptPresentation?,
    ): Resolved {
        /**
         * artifactId is not copied from the snapshot and keeps the ref type's default, so the
         * facts target that runtime() derives for this candidate depends on that default.
         */
        val ref = ArtifactFamilyRenderRef(
            versionId = snapshot.versionId,
            fileType = snapshot.fileType,
            businessType = snapshot.businessType,
            title = snapshot.title,
            fileUrl = snapshot.fileUrl,
            pageUrls = snapshot.pageUrls,
            previewUrl = snapshot.previewUrl,
            pdfUrl = snapshot.pdfUrl,
            zipUrl = snapshot.zipUrl,
            downloadUrl = snapshot.downloadUrl,
            softInterceptHit = snapshot.softInterceptHit,
        )
        /**
         * The fallback is null because this candidate is the one that others fall back to.
         */
        return runtime(ref, snapshot.phase, context, presentation, snapshot, null)
    }

    /** The final server info of a snapshot as a render source; the aggregate stays the fallback. */
    fun serverInfoCandidate(
        serverInfo: ArtifactServerInfo,
        phase: ArtifactContentPhase,
        context: ArtifactFamilyEntryContext?,
        presentation: ArtifactFamilySoftInterceptPresentation?,
        snapshot: ArtifactFamilyRuntimeSnapshot,
    ): Resolved = runtime(serverInfo.toRef(), phase, context, presentation, snapshot, primaryCandidate(snapshot, context, presentation).source.ref)

    /** What the request already carries (its initial server info), or null without one. */
    fun resolveCached(request: ArtifactFamilyDetailOpenRequest): Resolved? {
        // Without an initial server info there is nothing to show before a fetch, so callers get
        // null.
        val info = request.initialServerInfo ?: return null
        // The flag is false, so the envelope is marked as not yet backed by a fetched detail even
        // though its phase is Finalized.
        return detail(request, info.toRef(), false)
    }

    /**
     * The fetched detail over the request's initial server info. Throws IllegalArgumentException
     * when the detail names another artifact than the request's target.
     */
    fun resolve(
        request: ArtifactFamilyDetailOpenRequest,
        dto: ChatV2ArtifactFileDetailDto,
    ): Resolved {
        // A Version target's artifactId may be null and becomes empty. Trimming keeps surrounding
        // whitespace from causing a mismatch below.
        val expected = when (val target = request.target) {
            is ArtifactDetailTarget.Current -> target.artifactId
            is ArtifactDetailTarget.Version -> target.artifactId.orEmpty()
        }.trim()
        // The check passes whenever either id is blank, so it only throws when two non-blank ids
        // differ after trimming. For example, expected "a1" with dto " a1 " passes, while dto "b2"
        // throws.
        require(expected.isBlank() || dto.artifactId.isBlank() || dto.artifactId.trim() == expected) { "detail_artifact_mismatch" }
        // Without an initial server info the merge starts from an empty ref, so title and URLs
        // stay at their defaults and identity comes only from the dto and the target.
        val base = request.initialServerInfo?.toRef() ?: ArtifactFamilyRenderRef()
        // Only a Version target supplies a version id; a Current target yields empty.
        val versionId = (request.target as? ArtifactDetailTarget.Version)?.versionId.orEmpty()
        // For artifactId, fileType, mimeType, size and duration, the dto wins whenever it is
        // non-blank or non-null. versionId prefers the initial info. For example, a base versionId
        // of "" with a target version of "v3" gives "v3". All other fields, URLs included, stay as
        // in the base.
        val ref = base.copy(
            artifactId = dto.artifactId.ifBlank { base.artifactId.ifBlank { expected } },
            versionId = base.versionId.ifBlank { versionId },
            fileType = dto.fileType.ifBlank { base.fileType },
            mimeType = dto.mimeType.ifBlank { base.mimeType },
            sizeBytes = dto.sizeBytes ?: base.sizeBytes,
            durationSeconds = dto.durationSeconds ?: base.durationSeconds,
        )
        return detail(request, ref, true)
    }

    /**
     * Facts take the request's own target rather than one derived from the ref. That way they
     * still point where the caller asked even when the ref's ids are blank.
     */
    private fun detail(
        request: ArtifactFamilyDetailOpenRequest,
        ref: ArtifactFamilyRenderRef,
        resolved: Boolean,
    ): Resolved {
        val source = ArtifactFamilySourceEnvelope(
            sourceKind = ArtifactDetailLevel.Detail,
            phase = ArtifactContentPhase.Finalized,
            ref = ref,
            context = request.context,
            softInterceptPresentation = request.softInterceptPresentation,
            detailResolved = resolved,
        )
        val facts = ArtifactFamilyActionFacts(
            target = request.target,
            server = ref,
            context = request.context,
            phase = ArtifactContentPhase.Finalized,
        )
        return Resolved(source, facts)
    }

    /**
     * The two snapshot paths differ only in ref, phase and fallback. Aggregate content, generation
     * progress, download status and actions always come from the snapshot.
     */
    private fun runtime(
        ref: ArtifactFamilyRenderRef,
        phase: ArtifactContentPhase,
        context: ArtifactFamilyEntryContext?,
        presentation: ArtifactFamilySoftInterceptPresentation?,
        snapshot: ArtifactFamilyRuntimeSnapshot,
        fallback: ArtifactFamilyRenderRef?,
    ): Resolved {
        // Each page URL is tagged with its index in the snapshot's list. detailResolved is true
        // only for a Finalized phase, so a streaming snapshot never counts as resolved.
        val source = ArtifactFamilySourceEnvelope(
            sourceKind = ArtifactDetailLevel.Runtime,
            phase = phase,
            ref = ref,
            context = context,
            softInterceptPresentation = presentation,
            aggregate = ArtifactFamilyAggregateContent(
                snapshot.contentText,
                snapshot.pageHtmls,
                snapshot.codeBlocks,
                snapshot.pageUrls.mapIndexed { index, url -> ArtifactFamilyRenderUrl(url, index, null) },
            ),
            generationProgress = ArtifactFamilyGenerationProgress(
                snapshot.expectedPageCount,
                snapshot.failedPageCount,
                snapshot.finalArtifactReceived,
            ),
            finalFallbackRef = fallback,
            detailResolved = phase == ArtifactContentPhase.Finalized,
            hasRetainedAggregateContent = snapshot.hasRetainedAggregateContent,
            runtimeDownloadStatusKey = snapshot.downloadStatusKey,
            runtimeActions = snapshot.actions,
            hasFinalAuthority = snapshot.hasAuthoritativeFinalPayload,
            previewOnlyAggregate = snapshot.previewOnlyAggregate,
            contentOmittedReason = snapshot.contentOmittedReason,
        )
        // Facts get a Current target only when the ref carries a non-blank artifact id; otherwise
        // the target is null. The server info candidate can therefore have a target while the
        // primary candidate has none.
        val target = ref.artifactId.takeIf { it.isNotBlank() }?.let { ArtifactDetailTarget.Current(it) }
        val facts = ArtifactFamilyActionFacts(
            target = target,
            server = ref,
            context = context,
            phase = phase,
            runtimeDownloadStatusKey = snapshot.downloadStatusKey,
            runtimeActions = snapshot.actions,
            hasFinalAuthority = snapshot.hasAuthoritativeFinalPayload,
        )
        return Resolved(source, facts)
    }

    /**
     * numericVersion parses the trimmed artifactVersion: " 3 " gives 3, while "v3" or null gives
     * null. A null usedNanoBanana becomes false. fileUrl falls back to the first entry of urls.
     */
    private fun ArtifactServerInfo.toRef(): ArtifactFamilyRenderRef =
        ArtifactFamilyRenderRef(
            artifactId = artifactId.orEmpty(),
            agentArtifactId = agentArtifactId.orEmpty(),
            versionId = versionId.orEmpty(),
            websiteId = websiteId.orEmpty(),
            editFileId = editFileId.orEmpty(),
            artifactOutputId = artifactOutputId.orEmpty(),
            numericVersion = artifactVersion?.trim()?.toIntOrNull(),
            cardType = cardType.orEmpty(),
            fileType = fileType.orEmpty(),
            mimeType = mimeType.orEmpty(),
            businessType = businessType.orEmpty(),
            serverKind = serverKind.orEmpty(),
            viewType = viewType.orEmpty(),
            title = title.orEmpty(),
            fileName = fileName.orEmpty(),
            urls = urls.map { it.url },
            // The works list and the chat cards hand the file's address in urls alone.
            fileUrl = fileUrl.orEmpty().ifBlank { urls.firstOrNull()?.url.orEmpty() },
            previewUrl = previewUrl.orEmpty(),
            pdfUrl = pdfUrl.orEmpty(),
            zipUrl = zipUrl.orEmpty(),
            downloadUrl = downloadUrl.orEmpty(),
            pptStyle = pptStyle.orEmpty(),
            renderMode = renderMode.orEmpty(),
            isNanoPpt = isNanoPpt,
            sizeBytes = sizeBytes,
            durationSeconds = durationSeconds,
            pageCount = pageCount,
            outlineId = outlineId.orEmpty(),
            usedNanoBanana = usedNanoBanana == true,
            softInterceptHit = softInterceptHit,
            isFavorite = isFavorite,
            podcastInfo = podcastInfo,
        )
}
