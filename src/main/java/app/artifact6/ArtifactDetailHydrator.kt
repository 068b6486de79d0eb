/*
 * Turns a detail hydration request into an ArtifactResult by checking the request, fetching the
 * artifact detail, checking that it matches the expected identity, resolving render facts and then
 * deriving server info, media metadata and the available actions. resolveArtifact runs these steps
 * in a fixed order and returns a typed failure at the first step that fails, so later steps can
 * rely on a non-blank key and a normalized target. Fetch errors become Forbidden, NotFound,
 * Unavailable or NetworkFailure results, and coroutine cancellation is always rethrown. The
 * private helpers are pure mappings over the fetched detail and the resolved facts, and they keep
 * no state between calls. Log lines record only hashes, booleans, counts and error type names.
 */
package app.artifact6

import app.artifact2.ArtifactDetailHydrationActionFacts
import app.artifact2.ArtifactDetailHydrationMediaFacts
import app.artifact2.ArtifactDetailHydrationRequest
import app.artifact2.ArtifactResult
import app.artifact2.ArtifactShareAction
import app.artifact7.ArtifactStateException
import app.landemex.LogRegistry
import logging.Logger
import artifact.family.ArtifactDetailFetcher
import artifact.family.ArtifactFamilyActionFacts
import artifact.family.ArtifactFamilyRenderRef
import artifact.preview.ArtifactFamilyDownloads
import artifact.preview.ArtifactProjectIds
import artifact.preview.ArtifactRequestFactory
import artifact.preview.ArtifactShareFactory
import artifact.preview.ArtifactShareOption
import com.cybetor.core.models.artifact.ArtifactContentPhase
import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.cybetor.core.models.artifact.ArtifactFamilyDetailOpenRequest
import com.cybetor.core.models.artifact.ArtifactServerInfo
import com.cybetor.core.models.artifact.ArtifactServerInfoStage
import com.cybetor.core.models.artifact.ArtifactServerUrl
import com.altavik.shared.artifact.family.ArtifactFamilyRenderResolver
import com.altavik.shared.artifact.internal.data.ChatV2ArtifactFileDetailDto
import java.util.concurrent.CancellationException

/**
 * Facade 边界内 detail hydration：
 * detailFacade detail -> ArtifactRequestMatcher -> ArtifactRequestFactory
 */
class ArtifactDetailHydrator(
    private val detailFacade: ArtifactDetailFetcher,
    private val renderResolver: ArtifactFamilyRenderResolver,
) : ArtifactResolver {

    /**
     * Steps run in order: key check, target normalization, detail fetch, identity check, request
     * match, render resolve, then assembly. Each early return carries its own reason string, so a
     * caller can tell which gate rejected the request. Only the resolve step can end in an
     * exception that is neither cancellation nor already caught.
     */
    override suspend fun resolveArtifact(request: ArtifactDetailHydrationRequest): ArtifactResult {
        val logTag = "ArtifactDetailHydration"
        // Every log block first checks that logging is enabled or forced and that at least one
        // sink exists, so no message string is built when nothing would record it. Raw identifiers
        // are never logged.
        if ((LogRegistry.shouldLog() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
            // The key is logged only as its hash code, reinterpreted as unsigned and printed in
            // hex. For example, a hashCode of -1 prints as ffffffff.
            val hydrationKeyHash = request.hydrationKey.hashCode().toUInt().toString(16)
            val targetKind = when (request.target) {
                is ArtifactDetailTarget.Current -> "current"
                is ArtifactDetailTarget.Version -> "version"
            }
            val hasExpectedArtifactId = !request.expectedArtifactId.isNullOrBlank()
            val hasExpectedVersionId = !request.expectedVersionId.isNullOrBlank()
            val hasPreviewUrl = !request.initialServerInfo?.previewUrl.isNullOrBlank()
            val message =
                "event=artifact_detail_hydration stage=start keyHash=$hydrationKeyHash target=$targetKind expectedArtifact=$hasExpectedArtifactId expectedVersion=$hasExpectedVersionId initialPreview=$hasPreviewUrl"
            for (sink: Logger in LogRegistry.sinks) {
                sink.d(logTag, message, null)
            }
        }
        // A blank key is rejected before any network fetch, so a request with only whitespace in
        // the key never reaches detailFacade.
        if (request.hydrationKey.isBlank()) {
            if ((LogRegistry.shouldLog() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                for (sink: Logger in LogRegistry.sinks) {
                    sink.w(
                        logTag,
                        "event=artifact_detail_hydration stage=reject reason=hydration_key_missing",
                        null,
                    )
                }
            }
            return ArtifactResult.Unavailable("hydration_key_missing")
        }

        // normalizeTarget returns null when the id that identifies the target is blank after
        // trimming. This step maps that case to Unavailable("target_missing").
        val normalizedTarget = normalizeTarget(request.target)
            ?: run {
                if ((LogRegistry.shouldLog() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                    for (sink: Logger in LogRegistry.sinks) {
                        sink.w(
                            logTag,
                            "event=artifact_detail_hydration stage=reject reason=target_missing",
                            null,
                        )
                    }
                }
                return ArtifactResult.Unavailable("target_missing")
            }

        // The trimmed target is what gets fetched, and the same normalized value is later used for
        // the identity check and the action facts.
        val detail = try {
            detailFacade.fetch(normalizedTarget)
        } catch (e: CancellationException) {
            throw e
        } catch (e: ArtifactStateException) {
            if ((LogRegistry.shouldLog() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                val message =
                    "event=artifact_detail_hydration stage=detail_load result=failed errorType=${ArtifactStateException::class.java.simpleName} code=${e.errorCode}"
                for (sink: Logger in LogRegistry.sinks) {
                    sink.w(logTag, message, null)
                }
            }
            // Errors that carry a status code are mapped by their code, so 403 and 404 become
            // dedicated results and keep nothing else.
            return mapHttpError(e)
        } catch (e: IllegalArgumentException) {
            if ((LogRegistry.shouldLog() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                val message =
                    "event=artifact_detail_hydration stage=detail_load result=rejected errorType=${e::class.java.simpleName}"
                for (sink: Logger in LogRegistry.sinks) {
                    sink.w(logTag, message, null)
                }
            }
            // The exception message becomes the Unavailable reason when it is present. Otherwise
            // the fixed reason detail_load_rejected is used.
            return ArtifactResult.Unavailable(e.message ?: "detail_load_rejected")
        } catch (t: Throwable) {
            if ((LogRegistry.shouldLog() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                val message =
                    "event=artifact_detail_hydration stage=detail_load result=failed errorType=${t::class.java.simpleName}"
                for (sink: Logger in LogRegistry.sinks) {
                    sink.w(logTag, message, null)
                }
            }
            // Any other failure becomes a NetworkFailure with no code, carrying only the
            // throwable's message, which may be null.
            return ArtifactResult.NetworkFailure(message = t.message)
        }
        if ((LogRegistry.shouldLog() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
            val message = buildString {
                append("event=artifact_detail_hydration stage=detail_load result=success")
                append(" artifactPresent=").append(detail.artifactId.isNotBlank())
                // Null version and page count are logged as -1, so an absent value stays apart
                // from a real zero.
                append(" version=").append(detail.version ?: -1)
                append(" fileType=").append(detail.fileType.isNotBlank())
                append(" kind=").append(detail.kind.isNotBlank())
                append(" viewType=").append(detail.viewType.isNotBlank())
                append(" previewUrl=").append(!detail.locatorJson?.previewUrl.isNullOrBlank())
                append(" urlCount=").append(detail.locatorJson?.urls.orEmpty().size)
                append(" pageCount=").append(detail.pageCount ?: -1)
            }
            for (sink: Logger in LogRegistry.sinks) {
                sink.d(logTag, message, null)
            }
        }

        // The identity check runs after the fetch, because the actual artifact id is known only
        // from the server response. A mismatch is returned as is and stops hydration.
        val identityConflict = checkIdentity(request, normalizedTarget, detail)
        if (identityConflict != null) {
            if ((LogRegistry.shouldLog() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                val message =
                    "event=artifact_detail_hydration stage=identity result=conflict expectedArtifact=${!identityConflict.expectedArtifactId.isNullOrBlank()} actualArtifact=${!identityConflict.actualArtifactId.isNullOrBlank()}"
                for (sink: Logger in LogRegistry.sinks) {
                    sink.w(logTag, message, null)
                }
            }
            return identityConflict
        }

        // The open request is built from the normalized target rather than request.target, so the
        // matcher and resolver see trimmed ids.
        val detailRequest = ArtifactFamilyDetailOpenRequest(
            target = normalizedTarget,
            initialServerInfo = request.initialServerInfo,
            context = request.context,
        )
        // When the matcher rejects the request, hydration ends with detail_request_invalid before
        // the resolver runs.
        if (!ArtifactRequestMatcher.matchesRequest(detailRequest)) {
            if ((LogRegistry.shouldLog() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                for (sink: Logger in LogRegistry.sinks) {
                    sink.w(
                        logTag,
                        "event=artifact_detail_hydration stage=reject reason=detail_request_invalid",
                        null,
                    )
                }
            }
            return ArtifactResult.Unavailable("detail_request_invalid")
        }

        // Only IllegalArgumentException is turned into a result here. Any other exception from
        // resolve, besides cancellation, propagates to the caller.
        val facts = try {
            renderResolver.resolve(detailRequest, detail)
        } catch (e: CancellationException) {
            throw e
        } catch (e: IllegalArgumentException) {
            if ((LogRegistry.shouldLog() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
                val message =
                    "event=artifact_detail_hydration stage=resolve result=rejected errorType=${e::class.java.simpleName}"
                for (sink: Logger in LogRegistry.sinks) {
                    sink.w(logTag, message, null)
                }
            }
            return ArtifactResult.Unavailable(e.message ?: "detail_resolve_rejected")
        }

        val sharedFacts = facts.facts
        // The quote request may be null. Both quoteMaterial and quoteRequest below are then null,
        // and the null request is also passed to the create-with-file builder.
        val documentQuestionRequest = ArtifactRequestFactory.buildQuoteRequest(sharedFacts)
        val serverInfo = toServerInfo(sharedFacts.server)
        if ((LogRegistry.shouldLog() || LogRegistry.forceLogging) && LogRegistry.sinks.isNotEmpty()) {
            val message =
                "event=artifact_detail_hydration stage=complete result=success artifactPresent=${!serverInfo.artifactId.isNullOrBlank()} version=${serverInfo.artifactVersion ?: "-"} fileType=${!serverInfo.fileType.isNullOrBlank()} kind=${!serverInfo.serverKind.isNullOrBlank()} viewType=${!serverInfo.viewType.isNullOrBlank()} previewUrl=${!serverInfo.previewUrl.isNullOrBlank()} urlCount=${serverInfo.urls.size} pageCount=${serverInfo.pageCount ?: -1}"
            for (sink: Logger in LogRegistry.sinks) {
                sink.d(logTag, message, null)
            }
        }
        // A download request is built only when the share factory reports the facts as
        // downloadable and isFinalizedPlainFile also holds. Otherwise both downloadRequest and
        // downloadStatusKey are null.
        val downloadRequest = if (
            ArtifactShareFactory.isDownloadable(sharedFacts) &&
            isFinalizedPlainFile(sharedFacts)
        ) {
            ArtifactFamilyDownloads.buildDownloadRequest(sharedFacts)
        } else {
            null
        }
        // canOpenDetail is always true on this path, because every earlier failure has already
        // returned.
        return ArtifactResult.Success(
            serverInfo = serverInfo,
            mediaFacts = buildMetadata(detail),
            actionFacts = ArtifactDetailHydrationActionFacts(
                target = normalizedTarget,
                canOpenDetail = true,
                quoteMaterial = documentQuestionRequest?.material,
                quoteRequest = documentQuestionRequest,
                saveToKnowledgeRequest = ArtifactShareFactory.buildKnowledgeRequest(sharedFacts),
                createWithFileSheetRequest = ArtifactRequestFactory.buildCreateWithFileRequest(
                    facts = sharedFacts,
                    supportsCreateWithFile = ArtifactEntryResolver::isSupportedFileType,
                    quoteRequest = documentQuestionRequest,
                ),
                shareAction = buildLocator(sharedFacts),
                downloadRequest = downloadRequest,
                downloadStatusKey = downloadRequest?.downloadStatusKey,
            ),
        )
    }

    /**
     * Ids are trimmed, and a blank required id yields null. For example, Current("  a1 ") becomes
     * Current("a1"), and Version(artifactId = " ", versionId = "v2") becomes Version(artifactId =
     * null, versionId = "v2"). A blank artifactId on a Version target is allowed and becomes null.
     */
    private fun normalizeTarget(target: ArtifactDetailTarget): ArtifactDetailTarget? {
        return when (target) {
            is ArtifactDetailTarget.Current -> target.artifactId.trim()
                .takeIf { it.isNotBlank() }
                ?.let { ArtifactDetailTarget.Current(it) }

            is ArtifactDetailTarget.Version -> target.versionId.trim()
                .takeIf { it.isNotBlank() }
                ?.let { ArtifactDetailTarget.Version(artifactId = target.artifactId?.trim()?.takeIf { value -> value.isNotBlank() }, versionId = it) }
        }
    }

    /**
     * Only 403 and 404 get dedicated results. Any other code, such as 500, becomes
     * NetworkFailure(code = 500) with the exception message.
     */
    private fun mapHttpError(e: ArtifactStateException): ArtifactResult {
        return when (e.errorCode) {
            403 -> ArtifactResult.Forbidden
            404 -> ArtifactResult.NotFound
            else -> ArtifactResult.NetworkFailure(code = e.errorCode, message = e.message)
        }
    }

    /**
     * A DirectUrl option becomes a link share of its URL, and an Artifact option becomes a text
     * share of its title. The server file URL is passed as the published website URL.
     */
    private fun buildLocator(sharedFacts: ArtifactFamilyActionFacts): ArtifactShareAction? {
        return when (
            val option = ArtifactShareFactory.buildShareOption(
                facts = sharedFacts,
                publishedWebsiteUrl = sharedFacts.server.fileUrl,
            )
        ) {
            is ArtifactShareOption.DirectUrl -> ArtifactShareAction.Link(option.request.url)
            is ArtifactShareOption.Artifact -> ArtifactShareAction.Text(option.request.title)
            null -> null
        }
    }

    /**
     * Blank strings, non-positive width, height and size, and non-positive duration are dropped as
     * null. For example, width 0 with height 720 gives width null and height 720L.
     */
    private fun buildMetadata(detail: ChatV2ArtifactFileDetailDto): ArtifactDetailHydrationMediaFacts? {
        return ArtifactDetailHydrationMediaFacts(
            fileType = detail.fileType.trim().ifBlank { null },
            mimeType = detail.mimeType.trim().ifBlank { null },
            width = detail.width?.takeIf { it > 0 }?.toLong(),
            height = detail.height?.takeIf { it > 0 }?.toLong(),
            sizeBytes = detail.sizeBytes?.takeIf { it > 0L },
            durationSeconds = detail.durationSeconds?.takeIf { it > 0.0 },
        ).takeIf {
            // When every field came out null, the whole result is null, so callers never receive
            // an empty media facts object.
            it.fileType != null ||
                it.mimeType != null ||
                it.width != null ||
                it.height != null ||
                it.sizeBytes != null ||
                it.durationSeconds != null
        }
    }

    /**
     * Every blank string becomes null, and stage is always Final. Both artifactVersion and
     * versionId take renderRef.versionId.
     */
    private fun toServerInfo(renderRef: ArtifactFamilyRenderRef): ArtifactServerInfo {
        return ArtifactServerInfo(
            stage = ArtifactServerInfoStage.Final,
            cardType = renderRef.cardType.ifBlank { null },
            artifactId = renderRef.artifactId.ifBlank { null },
            agentArtifactId = renderRef.agentArtifactId.ifBlank { null },
            artifactOutputId = renderRef.artifactOutputId.ifBlank { null },
            editFileId = renderRef.editFileId.ifBlank { null },
            artifactVersion = renderRef.versionId.ifBlank { null },
            websiteId = renderRef.websiteId.ifBlank { null },
            versionId = renderRef.versionId.ifBlank { null },
            title = renderRef.title.ifBlank { null },
            fileName = renderRef.fileName.ifBlank { null },
            fileType = renderRef.fileType.ifBlank { null },
            mimeType = renderRef.mimeType.ifBlank { null },
            businessType = renderRef.businessType.ifBlank { null },
            serverKind = renderRef.serverKind.ifBlank { null },
            viewType = renderRef.viewType.ifBlank { null },
            fileUrl = renderRef.fileUrl.ifBlank { null },
            previewUrl = renderRef.previewUrl.ifBlank { null },
            pdfUrl = renderRef.pdfUrl.ifBlank { null },
            downloadUrl = renderRef.downloadUrl.ifBlank { null },
            zipUrl = renderRef.zipUrl.ifBlank { null },
            pptStyle = renderRef.pptStyle.ifBlank { null },
            renderMode = renderRef.renderMode.ifBlank { null },
            isNanoPpt = renderRef.isNanoPpt,
            urls = renderRef.urls.mapIndexed { index, url ->
                ArtifactServerUrl(
                    url = url,
                    index = index,
                )
            },
            sizeBytes = renderRef.sizeBytes,
            durationSeconds = renderRef.durationSeconds,
            pageCount = renderRef.pageCount,
            outlineId = renderRef.outlineId.ifBlank { null },
            usedNanoBanana = renderRef.usedNanoBanana.takeIf { it },
            softInterceptHit = renderRef.softInterceptHit,
            isFavorite = renderRef.isFavorite,
            podcastInfo = renderRef.podcastInfo,
        )
    }

    /**
     * The expected artifact id comes from request.expectedArtifactId first and then from the
     * target's artifact id. Both are trimmed, and the first non-blank one wins.
     */
    private fun checkIdentity(
        request: ArtifactDetailHydrationRequest,
        target: ArtifactDetailTarget,
        detail: ChatV2ArtifactFileDetailDto,
    ): ArtifactResult.IdentityConflict? {
        val actualArtifactId = detail.artifactId.trim()
        val expectedArtifactId = firstNonBlank(
            request.expectedArtifactId,
            when (target) {
                is ArtifactDetailTarget.Current -> target.artifactId
                is ArtifactDetailTarget.Version -> target.artifactId
            },
        )
        // The artifact check applies only when an expected id exists, and then even a blank actual
        // id counts as a conflict. For example, expected "a1" against a detail artifactId of " a2
        // " gives IdentityConflict("a1", "a2").
        if (expectedArtifactId.isNotBlank() && expectedArtifactId != actualArtifactId) {
            return ArtifactResult.IdentityConflict(
                expectedArtifactId = expectedArtifactId,
                actualArtifactId = actualArtifactId,
            )
        }

        // The actual version comes from the requested target, not from the fetched detail. A
        // Current target has no version id, so the version check is skipped for it.
        val expectedVersionId = request.expectedVersionId?.trim().orEmpty()
        val actualVersionId = (target as? ArtifactDetailTarget.Version)?.versionId.orEmpty()
        // The version check needs both sides non-blank. A conflict here carries both artifact ids,
        // with blanks turned into null.
        if (expectedVersionId.isNotBlank() && actualVersionId.isNotBlank() && expectedVersionId != actualVersionId) {
            return ArtifactResult.IdentityConflict(
                expectedArtifactId = expectedArtifactId.takeIf { it.isNotBlank() },
                actualArtifactId = actualArtifactId.takeIf { it.isNotBlank() },
                expectedVersionId = expectedVersionId,
                actualVersionId = actualVersionId,
            )
        }
        return null
    }

    /**
     * Returns false unless the facts are Finalized and have final authority.
     */
    private fun isFinalizedPlainFile(sharedFacts: ArtifactFamilyActionFacts): Boolean {
        if (sharedFacts.phase != ArtifactContentPhase.Finalized || !sharedFacts.hasFinalAuthority) {
            return false
        }
        // Only artifacts without any direct file link or podcast need a file id, project and kind
        if (!(
                sharedFacts.server.podcastInfo == null &&
                    sharedFacts.server.downloadUrl.isBlank() &&
                    sharedFacts.server.fileUrl.isBlank() &&
                    sharedFacts.server.pdfUrl.isBlank() &&
                    sharedFacts.server.zipUrl.isBlank()
                )
        ) {
            // If a podcast or any direct download, file, pdf or zip URL is present, the facts
            // count as downloadable, and no id or project checks are needed.
            return true
        }
        // The file id prefers editFileId, then artifactId, then artifactOutputId, each trimmed.
        val fileId = firstNonBlank(
            sharedFacts.server.editFileId,
            sharedFacts.server.artifactId,
            sharedFacts.server.artifactOutputId,
        )
        val projectId = ArtifactProjectIds.resolveProjectId(sharedFacts.context?.project)
        // All three of project id, file id and resolved kind must be non-blank for the facts to
        // count as downloadable.
        return !projectId.isNullOrBlank() &&
            fileId.isNotBlank() &&
            sharedFacts.server.resolvedKind.isNotBlank()
    }

    /**
     * Returns the first value that is non-blank after trimming, in trimmed form. It returns an
     * empty string when every value is null or blank, for example (null, " ", " x ") gives "x".
     */
    private fun firstNonBlank(vararg values: String?): String {
        return values.firstNotNullOfOrNull { value -> value?.trim()?.takeIf { it.isNotBlank() } }.orEmpty()
    }
}
