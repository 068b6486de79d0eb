/*
 * Turns a project-products file or group UI model into the request objects used to open, download,
 * open in detail, add as knowledge material, or navigate to the owning project. The file's
 * ProductSource drives most choices: CREATION files take the legacy paths with restricted entry,
 * and GATEWAY files take the ChatV2 paths with identifier fallbacks. buildOpenRequest assembles
 * buildRef and buildEntryRestrictions. buildDownloadRequest reuses that open request's ref, origin
 * and status key, so both paths resolve the same identity. The object holds no state, so calls may
 * come in any order, and every identifier chain runs through firstNonBlank.
 */
package app.project2

import app.landemex.LogRegistry
import app.media.type.MediaTypeChecker
import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.cybetor.core.models.artifact.ArtifactDownloadEntryPolicy
import com.cybetor.core.models.artifact.ArtifactDownloadReadyAction
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactEntryMode
import com.cybetor.core.models.artifact.ArtifactEntryRestrictionReason
import com.cybetor.core.models.artifact.ArtifactEntryRestrictions
import com.cybetor.core.models.artifact.ArtifactFamilyDetailOpenRequest
import com.cybetor.core.models.artifact.ArtifactFamilyEntryContext
import com.cybetor.core.models.artifact.ArtifactFamilyEntrySource
import com.cybetor.core.models.artifact.ArtifactFamilyProjectContext
import com.cybetor.core.models.artifact.ArtifactFamilyProjectType
import com.cybetor.core.models.artifact.ArtifactFamilySoftInterceptPresentation
import com.cybetor.core.models.artifact.ArtifactLegacyDetailIdentityProvenance
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.artifact.ArtifactQuoteEntryPolicy
import com.cybetor.core.models.artifact.ArtifactRef
import com.cybetor.core.models.artifact.ArtifactServerInfo
import com.cybetor.core.models.artifact.ArtifactServerUrl
import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs
import com.cybetor.core.models.chat.ChatV2ProjectSource
import com.cybetor.core.models.favorite.FavoriteSource
import com.cybetor.core.models.resource.KnowledgeMaterialRequest
import com.cybetor.core.models.resource.ResourceFileType
import java.util.Locale

internal object ProjectProductArtifactMapper {
    /**
     * The origin is always tagged "project_products", with projectId doubling as the session id.
     * mainProjectId is filled only for GATEWAY files and is empty otherwise. When the caller
     * passes no soft-intercept copy, every CTA string in the request is empty.
     */
    fun buildOpenRequest(
        file: ProjectProductFileUiModel,
        softInterceptCopy: ProjectProductSoftInterceptCopy = ProjectProductSoftInterceptCopy()
    ): ArtifactOpenRequest {
        // This is exhaustive over ProductSource, so adding a source forces a new branch here and
        // in createDetailArgs.
        val mode = when (file.source) {
            ProductSource.CREATION -> ArtifactEntryMode.Legacy
            ProductSource.GATEWAY -> ArtifactEntryMode.ChatV2
        }
        val displayName = buildDisplayName(file)
        return ArtifactOpenRequest(
            mode = mode,
            ref = buildRef(file),
            origin = ArtifactOrigin(
                isFrom = "project_products",
                projectId = file.projectId,
                sessionId = file.projectId,
                mainProjectId = if (file.source == ProductSource.GATEWAY) file.projectId else ""
            ),
            restrictions = buildEntryRestrictions(file),
            softInterceptHit = file.softInterceptHit,
            softInterceptCtaTitle = softInterceptCopy.subscribeTitle,
            softInterceptCtaButton = softInterceptCopy.subscribeButton,
            softInterceptTips = softInterceptCopy.subscribeTips,
            softInterceptTrialTitle = softInterceptCopy.trialTitle,
            softInterceptTrialButton = softInterceptCopy.trialButton,
            softInterceptTrialTips = softInterceptCopy.trialTips
        )
    }

    fun buildDownloadRequest(
        file: ProjectProductFileUiModel,
        readyAction: ArtifactDownloadReadyAction
    ): ArtifactDownloadRequest {
        // The full open request is built with the default empty copy only to take its ref, origin
        // and downloadStatusKey, which keeps download identity identical to the open path.
        val openRequest = buildOpenRequest(file)
        val downloadRequest = ArtifactDownloadRequest(
            ref = openRequest.ref,
            origin = openRequest.origin,
            downloadStatusKey = openRequest.downloadStatusKey,
            analyticsExtra = mapOf(
                "trigger_entry" to "project_products",
                "click_surface" to "sheet_row"
            ),
            readyAction = readyAction
        )
        // Trace how the UI identifiers were mapped onto the download request.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            // The log line puts the raw UI ids beside the resolved ref ids so fallback choices can
            // be compared, and it reports URLs only as set or unset flags.
            val ref = downloadRequest.ref
            val message = "event=project_products_download_request_mapped source=${file.source}" +
                " uiId=${file.itemId} uiArtifactId=${file.artifactId} uiFileId=${file.fileId}" +
                " uiOutputId=${file.outputId} uiVersionId=${file.versionId}" +
                " refArtifactId=${ref.artifactId} refFileId=${ref.fileId} refOutputId=${ref.outputId}" +
                " refVersionId=${ref.versionId} projectId=${downloadRequest.origin.projectId}" +
                " fileType=${ref.fileType} artifactVersion=${ref.artifactVersion}" +
                " statusKey=${downloadRequest.downloadStatusKey}" +
                " fileUrlSet=${ref.fileUrl.isNotBlank()} downloadUrlSet=${ref.downloadUrl.isNotBlank()}" +
                " zipUrlSet=${ref.zipUrl.isNotBlank()} readyAction=${downloadRequest.readyAction}"
            // Every registered logger receives the same debug line under one fixed tag.
            for (logger in LogRegistry.loggers()) {
                logger.d("ProjectProductActionMapper", message, null)
            }
        }
        return downloadRequest
    }

    /**
     * Returns null for any CREATION file, for a GATEWAY file without familyNavigationInfo, and
     * when both the version id and the artifact id are blank.
     */
    fun buildDetailOpenRequest(
        file: ProjectProductFileUiModel,
        softInterceptCopy: ProjectProductSoftInterceptCopy,
        projectType: ArtifactFamilyProjectType
    ): ArtifactFamilyDetailOpenRequest? {
        if (file.source != ProductSource.GATEWAY) return null
        val navigationInfo = file.familyNavigationInfo ?: return null
        // Trimming and then mapping empty to null makes whitespace-only ids count as absent, both
        // for picking the target and in the server info.
        val versionId = navigationInfo.artifactVersionId.trim().ifEmpty { null }
        val artifactId = navigationInfo.artifactId.trim().ifEmpty { null }
        // A version id wins over an artifact id. For example, versionId " v1 " with artifactId "a"
        // gives Version("v1", "a"), while an empty versionId with artifactId "a" gives
        // Current("a").
        val target = when {
            versionId != null -> ArtifactDetailTarget.Version(versionId, artifactId)
            artifactId != null -> ArtifactDetailTarget.Current(artifactId)
            else -> return null
        }
        val sessionId = navigationInfo.sessionId.trim().ifEmpty { null }
        return ArtifactFamilyDetailOpenRequest(
            target = target,
            initialServerInfo = ArtifactServerInfo(
                artifactId = artifactId,
                versionId = versionId,
                websiteId = navigationInfo.websiteId?.trim()?.takeIf { it.isNotBlank() },
                artifactVersion = navigationInfo.version.takeIf { it > 0 }?.toString(),
                title = navigationInfo.title,
                fileName = navigationInfo.name,
                fileType = navigationInfo.fileType,
                mimeType = navigationInfo.mimeType,
                serverKind = navigationInfo.kind,
                viewType = navigationInfo.viewType,
                previewUrl = navigationInfo.previewUrl,
                pdfUrl = navigationInfo.pdfUrl,
                downloadUrl = navigationInfo.downloadUrl,
                zipUrl = navigationInfo.zipUrl,
                urls = navigationInfo.fileUrls.map { ArtifactServerUrl(url = it) },
                sizeBytes = navigationInfo.sizeBytes.takeIf { it > 0L },
                pageCount = navigationInfo.pageCount.takeIf { it > 0 },
                outlineId = navigationInfo.outlineId,
                softInterceptHit = navigationInfo.softInterceptHit,
                isFavorite = navigationInfo.isFavorite
            ),
            context = ArtifactFamilyEntryContext(
                source = ArtifactFamilyEntrySource.ProjectProductsGatewayList,
                project = sessionId?.let {
                    // A project context exists only when the session id is non-blank, and that one
                    // value fills both projectId and sessionId.
                    ArtifactFamilyProjectContext(
                        projectId = it,
                        sessionId = it
                    )
                }
            ),
            softInterceptPresentation = if (navigationInfo.softInterceptHit == true) {
                // This is built only when softInterceptHit is exactly true, so null or false
                // yields no presentation. Each copy string is trimmed, and a blank string becomes
                // null.
                ArtifactFamilySoftInterceptPresentation(
                    subscribeTitle = softInterceptCopy.subscribeTitle.trim().ifEmpty { null },
                    subscribeButton = softInterceptCopy.subscribeButton.trim().ifEmpty { null },
                    subscribeTips = softInterceptCopy.subscribeTips.trim().ifEmpty { null },
                    trialTitle = softInterceptCopy.trialTitle.trim().ifEmpty { null },
                    trialButton = softInterceptCopy.trialButton.trim().ifEmpty { null },
                    trialTips = softInterceptCopy.trialTips.trim().ifEmpty { null }
                )
            } else {
                null
            },
            projectType = projectType
        )
    }

    // First non-blank identifier of the file, preferring the version id.
    fun resolveItemKey(file: ProjectProductFileUiModel): String {
        // For example, an empty versionId with fileId "f" returns "f". If every id is blank, the
        // result is "".
        return firstNonBlank(file.versionId, file.fileId, file.artifactId, file.itemId)
    }

    fun buildRef(file: ProjectProductFileUiModel): ArtifactRef {
        // The type falls back from fileType to outputType to the lowercased filter type name, so
        // Image gives "image" and the result is never empty.
        val normalizedFileType = firstNonBlank(
            file.fileType,
            file.outputType,
            file.filterType.name.lowercase()
        )
        // For CREATION files the artifact and output ids are kept as trimmed, even when blank.
        // GATEWAY files fall back instead: artifactId "" and versionId "v2", with fileId and
        // outputId empty, give "v2" for all three ids.
        val resolvedArtifactId = firstNonBlank(file.versionId, file.fileId, file.itemId)
        val artifactId = if (file.source == ProductSource.CREATION) {
            file.artifactId.trim()
        } else {
            firstNonBlank(file.artifactId, resolvedArtifactId)
        }
        val fileId = firstNonBlank(file.fileId, resolvedArtifactId)
        val outputId = if (file.source == ProductSource.CREATION) {
            file.outputId.trim()
        } else {
            firstNonBlank(file.outputId, fileId, artifactId)
        }
        val presentationHint = hasPresentationHint(normalizedFileType, file.outputType, file.mimeType)
        return ArtifactRef(
            artifactId = artifactId,
            fileId = fileId,
            outputId = outputId,
            fileType = firstNonBlank(file.outputType, normalizedFileType),
            serverKind = file.familyNavigationInfo?.kind.orEmpty().trim(),
            legacyDetailIdentityProvenance = if (file.source == ProductSource.CREATION) {
                ArtifactLegacyDetailIdentityProvenance.ChatV1CreationProjectProducts
            } else {
                ArtifactLegacyDetailIdentityProvenance.Unknown
            },
            artifactVersion = file.artifactVersion,
            mimeType = file.mimeType,
            title = buildPrimaryTitle(file, normalizedFileType, presentationHint),
            fileName = firstNonBlank(file.fileName, file.fileExtension, file.fileFormat),
            fileUrl = file.fileUrl,
            previewUrl = file.previewUrl,
            pdfUrl = file.pdfUrl,
            downloadUrl = file.downloadUrl,
            zipUrl = file.zipUrl,
            websiteId = file.websiteId.orEmpty(),
            isFavorite = file.isFavorite
        )
    }

    /**
     * The versioned artifact form is used only when both parts are non-blank. With an empty
     * versionId, artifactId "a" and artifactVersion "2" give "a_2", while a null artifactVersion
     * gives "a".
     */
    fun buildDisplayName(file: ProjectProductFileUiModel): String {
        return firstNonBlank(
            file.versionId,
            file.artifactId.takeIf { it.isNotBlank() && !file.artifactVersion.isNullOrBlank() }?.let { "${it}_${file.artifactVersion}" },
            file.artifactId,
            file.fileId,
            file.outputId,
            file.itemId
        )
    }

    /**
     * GATEWAY files get the default restrictions. CREATION files have both download and quote
     * disabled with the read-only legacy reason.
     */
    fun buildEntryRestrictions(file: ProjectProductFileUiModel): ArtifactEntryRestrictions {
        if (file.source != ProductSource.CREATION) {
            return ArtifactEntryRestrictions()
        }
        return ArtifactEntryRestrictions(
            download = ArtifactDownloadEntryPolicy.Disabled(
                reason = ArtifactEntryRestrictionReason.LegacyProjectProductDetailReadOnly
            ),
            quote = ArtifactQuoteEntryPolicy.Disabled(
                reason = ArtifactEntryRestrictionReason.LegacyProjectProductDetailReadOnly
            )
        )
    }

    /**
     * A project id that is empty or whitespace-only yields null. Otherwise the trimmed id is
     * passed on.
     */
    fun buildDetailArgs(
        file: ProjectProductFileUiModel,
        isMyWorks: Boolean = false
    ): ChatV2ProjectDetailArgs? {
        val projectId = file.projectId.trim()
        if (projectId.isBlank()) return null
        return createDetailArgs(
            projectId = projectId,
            projectTitle = file.projectTitle,
            source = file.source,
            isMyWorks = isMyWorks
        )
    }

    /**
     * This mirrors buildDetailArgs for a group, using the group title as the project name.
     */
    fun buildDetailArgsFromGroup(
        group: ProjectProductGroupUiModel,
        isMyWorks: Boolean
    ): ChatV2ProjectDetailArgs? {
        val projectId = group.projectId.trim()
        if (projectId.isBlank()) return null
        return createDetailArgs(
            projectId = projectId,
            projectTitle = group.title,
            source = group.source,
            isMyWorks = isMyWorks
        )
    }

    /**
     * GATEWAY maps to chatFlow "v2" and keeps the project id. CREATION maps to "legacy", clears
     * projectId and forces the legacy flow. sessionId always carries the id, and startupAction is
     * "open_my_works" only when isMyWorks is set.
     */
    fun createDetailArgs(
        projectId: String,
        projectTitle: String,
        source: ProductSource,
        isMyWorks: Boolean
    ): ChatV2ProjectDetailArgs {
        val dataSource = when (source) {
            ProductSource.CREATION -> "legacy"
            ProductSource.GATEWAY -> "v2"
        }
        val isChatV2 = source == ProductSource.GATEWAY
        return ChatV2ProjectDetailArgs(
            projectId = if (isChatV2) projectId else "",
            sessionId = projectId,
            source = ChatV2ProjectSource.Project.routeName,
            projectName = projectTitle,
            chatFlow = dataSource,
            forceLegacyChatFlow = !isChatV2,
            startupAction = if (isMyWorks) "open_my_works" else ""
        )
    }

    fun toFavoriteSource(file: ProjectProductFileUiModel): FavoriteSource {
        return if (file.source == ProductSource.CREATION) FavoriteSource.CREATION else FavoriteSource.GATEWAY
    }

    /**
     * Each value is trimmed and lowercased first, and a value matches when it contains "ppt",
     * "slide", "presentation" or "powerpoint". For example, "application/vnd.ms-powerpoint"
     * matches, while an empty value never does.
     */
    fun hasPresentationHint(vararg values: String): Boolean {
        return values.asSequence()
            .map { it.normalize() }
            .any { value ->
                value in setOf("ppt", "pptx", "gen_ppt", "presentation", "slides", "slide") ||
                    value.contains("powerpoint") ||
                    value.contains("presentation") ||
                    value.contains("slide") ||
                    value.contains("ppt")
            }
    }

    /**
     * Branch order matters: a poster is checked before previewable media, and both before pdf. For
     * a non-previewable "pdf" file with pdfUrl "u" and fileName "n", the title is "u". Every other
     * type prefers fileName.
     */
    fun buildPrimaryTitle(
        file: ProjectProductFileUiModel,
        fileType: String,
        hasPresentationHint: Boolean
    ): String {
        return when {
            fileType.equals("gen_poster", ignoreCase = true) -> {
                firstNonBlank(file.fileName, file.previewUrl)
            }

            isPreviewable(file, fileType) -> {
                firstNonBlank(file.fileName, file.previewUrl, file.websiteId)
            }

            fileType.equals("pdf", ignoreCase = true) -> {
                firstNonBlank(file.pdfUrl, file.fileName, file.previewUrl)
            }

            hasPresentationHint -> {
                firstNonBlank(file.fileName, file.pdfUrl, file.previewUrl, file.websiteId)
            }

            else -> {
                firstNonBlank(file.fileName, file.pdfUrl, file.previewUrl, file.websiteId)
            }
        }
    }

    /**
     * Posters and previewable media prefer previewUrl, presentations get an empty subtitle, and
     * everything else returns previewUrl as is, possibly empty.
     */
    fun buildSubtitle(
        file: ProjectProductFileUiModel,
        fileType: String,
        hasPresentationHint: Boolean
    ): String {
        return when {
            fileType.equals("gen_poster", ignoreCase = true) -> {
                firstNonBlank(file.previewUrl, file.fileName)
            }

            isPreviewable(file, fileType) -> {
                firstNonBlank(file.previewUrl, file.fileName)
            }

            hasPresentationHint -> {
                ""
            }

            else -> {
                file.previewUrl
            }
        }
    }

    /**
     * A file counts as previewable if its filter type is Image, Audio or Video, if
     * ResourceFileType recognises the type as picture, audio, video or GEN_POSTER, if
     * MediaTypeChecker sees video or audio in any of the listed fields, or if the normalized mime
     * type starts with "image/".
     */
    fun isPreviewable(
        file: ProjectProductFileUiModel,
        fileType: String
    ): Boolean {
        return file.filterType in setOf(
            ArtifactFilterType.Image,
            ArtifactFilterType.Audio,
            ArtifactFilterType.Video
        ) || ResourceFileType.Companion.isPic(fileType) ||
            ResourceFileType.Companion.isAudio(fileType) ||
            ResourceFileType.Companion.isVideo(fileType) ||
            ResourceFileType.Companion.parse(fileType) == ResourceFileType.GEN_POSTER ||
                MediaTypeChecker.isVideo(
                    fileType,
                    file.outputType,
                    file.mimeType,
                    file.fileExtension,
                    file.fileName,
                    file.previewUrl,
                    file.websiteId
                ) || MediaTypeChecker.isAudio(
                    fileType,
                    file.outputType,
                    file.mimeType,
                    file.fileExtension,
                    file.fileName,
                    file.previewUrl,
                    file.websiteId
                ) || file.mimeType.normalize().startsWith("image/")
    }

    /**
     * Unlike resolveItemKey, this prefers artifactId over versionId. It returns null when every id
     * is blank, and the version comes from the trimmed artifactVersion.
     */
    fun buildKnowledgeRequest(file: ProjectProductFileUiModel): KnowledgeMaterialRequest? {
        val resourceId = firstNonBlank(
            file.artifactId,
            file.versionId,
            file.fileId,
            file.itemId
        )
        if (resourceId.isBlank()) return null
        return KnowledgeMaterialRequest(
            artifactId = resourceId,
            versionId = file.artifactVersion.trim(),
            name = firstNonBlank(file.fileName, file.title)
        )
    }

    /**
     * Null becomes "". Locale.US keeps lowercasing independent of the device locale, which matters
     * for letters such as "I" under Turkish rules.
     */
    fun String?.normalize(): String = orEmpty().trim().lowercase(Locale.US)

    /**
     * Returns the first value that is neither null nor blank, untrimmed, or "" if there is none.
     * For example, (null, "  ", "a ") returns "a ".
     */
    fun firstNonBlank(vararg values: String?): String {
        return values.firstOrNull { !it.isNullOrBlank() }.orEmpty()
    }
}
