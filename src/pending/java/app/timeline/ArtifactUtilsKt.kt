/*
 * Turns project timeline items into artifact render models and binds the retry and long-press
 * controls on timeline views. toArtifactDetail calls toArtifactInfo, which merges hydrated server
 * info, the initial server info and the item's own fields in a fixed priority. It then classifies
 * the result through the extension sets and maps the lifecycle to a render status. toPosterDetail
 * builds poster models directly from the item. The describe and format helpers turn values into
 * short log-style strings. The only file-level values are the read-only extension sets and
 * defaultConfig, so no mutable state is shared.
 */
package app.timeline

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.chat.artifact.ArtifactKind
import app.chat.artifact.ArtifactStatus
import app.chat.artifact.ChatV2ArtifactRenderModel
import app.chat.artifact.ChatV2ArtifactRenderUrl
import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.cybetor.core.models.artifact.ArtifactServerInfo
import kotlin.math.roundToInt

/**
 * The control is visible only when the message has Failed and carries a recovery token. The else
 * branch clears the listener so that a listener set by an earlier bind of the same view cannot
 * fire.
 */
internal fun bindRetryControl(
    control: View,
    item: ProjectDetailItem.UserMessage,
    uiEvents: ProjectDetailTimelineRenderer.Callback,
) {
    val recoveryToken = item.recoveryToken
    val retryAvailable = item.lifecycle == ArtifactLifecycle.Failed && recoveryToken != null
    val retryControl = control
    retryControl.isVisible = retryAvailable
    if (retryAvailable) {
        retryControl.setOnClickListener {
            // recoveryToken is a local val already checked for null inside retryAvailable, so
            // requireNotNull cannot throw here.
            uiEvents(
                ChatAction.RestoreFailedUserMessage(requireNotNull(recoveryToken)),
            )
        }
    } else {
        retryControl.setOnClickListener(null)
    }
}

/**
 * Walks depth-first. The exclusion check runs before descending, so an excluded view's whole
 * subtree keeps its own listeners. Passing a null listener clears listeners on every other view in
 * the tree.
 */
private fun View.setClickListenerRecursive(
    listener: View.OnClickListener?,
    excludedViews: Set<View>,
) {
    if (this in excludedViews) {
        return
    }

    setOnClickListener(listener)
    if (this is ViewGroup) {
        repeat(childCount) { index ->
            getChildAt(index).setClickListenerRecursive(
                listener = listener,
                excludedViews = excludedViews,
            )
        }
    }
}

/**
 * Only the Unavailable case carries extra detail, its reason appended after a colon.
 */
private fun hydrationStateName(hydration: ArtifactHydrationState): String =
    when (hydration) {
        ArtifactHydrationState.NotRequested -> "not_requested"
        ArtifactHydrationState.Loading -> "loading"
        is ArtifactHydrationState.Success -> "success"
        is ArtifactHydrationState.Unavailable -> "unavailable:${hydration.reason}"
    }

/**
 * Reports length and hash instead of the text itself. toUInt reinterprets a negative hashCode, so
 * the hex string never has a minus sign. "  " gives "blank" and null gives "null".
 */
private fun describeTextLength(
    value: String?,
): String = when {
    value == null -> "null"
    value.isBlank() -> "blank"
    else -> "len=${value.length},hash=${value.hashCode().toUInt().toString(16)}"
}

private fun ModelIconState.describeRequestState(): String =
    when (this) {
        ModelIconState.Loading -> "loading"
        ModelIconState.Hidden -> "hidden"
        is ModelIconState.Resolved -> "resolved(published=$isPublished,urlPresent=${publishUrl.isNotBlank()})"
    }

/**
 * Returns the trimmed value, not the original: "  a " gives "a", and "   " gives null.
 */
private fun nonBlankOrNull(value: String?): String? = value?.trim()?.takeIf { it.isNotBlank() }

/**
 * The argument order is the priority order: the first value that is non-blank after trimming wins,
 * and it is returned trimmed.
 */
private fun firstNonBlank(vararg values: String?): String? = values.firstNotNullOfOrNull(::nonBlankOrNull)

// Flattens one level of nested lists; other elements are kept as they are.
private fun flattenItems(items: List<Any?>): List<Any?> =
    items.flatMap { item -> if (item is List<*>) item.filterNotNull() else listOf(item) }

private fun hasText(value: String?): Boolean = !value.isNullOrBlank()

/**
 * "  Foo " becomes "foo", and a blank input becomes "-".
 */
private fun normalizeLabel(value: String): String = value.trim().lowercase().ifBlank { "-" }

private fun hashHex(value: String): String = value.hashCode().toUInt().toString(16)

/**
 * Built once when the file is loaded, from fixed enum and constant values.
 */
private val defaultConfig = run {
    val family = ProtocolFamily.CODE_NATIVE
    val interactionPolicy = InteractionPolicy.ENABLED
    val effects = ChatRequestConfig.NO_RENDER_TIME_EFFECTS
    ProjectDetailTimelineRenderContext(
        protocolFamily = family,
        interactionPolicy = interactionPolicy,
        chatRequestConfig = effects,
    )
}

/**
 * Both conditions must hold: the menu must be allowed, and canReport must be non-blank.
 */
private fun isValidAnswerLongPressAction(action: ProjectDetailMessageTextAction): Boolean = action.canShowMenu && action.canReport.isNotBlank()

internal fun View.bindLongPressMenu(
    action: ProjectDetailMessageTextAction?,
    uiEvents: ProjectDetailTimelineRenderer.Callback,
    excludedViews: Set<View> = emptySet(),
) {
    // The provider lambda returns the action captured at bind time. The validator decides whether
    // it qualifies, and the event forwards the x and y coordinates that attachLongPress supplies.
    attachLongPress(
        actionProvider = { action },
        validator = ::isValidAnswerLongPressAction,
        onLongPress = { menuAction, x, y -> uiEvents(ChatAction.ShowAnswerMessageMenu(menuAction, x, y)) },
        excludedViews = excludedViews,
    )
}

/**
 * Handles both '/' and '\\' separators: "a/b\\c.txt" gives "c.txt". A path ending in a separator,
 * such as "dir/", leaves a blank name, so the whole path is returned.
 */
private fun fileNameFromPath(path: String): String = path.substringAfterLast('/').substringAfterLast('\\').ifBlank { null } ?: path

/**
 * Length and hash are taken from the trimmed text, so " ab " reports len=2.
 */
private fun describeText(value: String?): String {
    val trimmed = value?.trim().orEmpty()
    return if (trimmed.isBlank()) {
        "absent"
    } else {
        "present(len=${trimmed.length},hash=${hashHex(trimmed)})"
    }
}

private fun httpUrlOrNull(rawUrl: String?): String? = rawUrl?.trim()?.takeIf { it.isNotBlank() }?.takeIf { it.startsWith("https://") || it.startsWith("http://") }

private fun formatSize(
    width: Int?,
    height: Int?,
): String = if (width == null || height == null) {
    "null"
} else {
    "${width}x$height"
}

/**
 * Values are compared after normalizeFileType, which lowercases and turns hyphens into
 * underscores. inferArtifactKind consults the PPT, document and poster sets.
 */
private val VIDEO_EXTENSIONS = setOf("video", "mp4", "mov")

private val AUDIO_EXTENSIONS = setOf("audio", "mp3")

private val POSTER_EXTENSIONS = setOf("poster", "gen_poster")

private val IMAGE_EXTENSIONS = setOf("image", "png", "jpg", "jpeg", "webp")

private val PPT_EXTENSIONS = setOf("ppt", "presentation", "gen_ppt")

private val PDF_EXTENSIONS = setOf("pdf")

private val EXCEL_EXTENSIONS = setOf("excel", "spreadsheet", "xls", "xlsx", "gen_excel_md")

private val WEBSITE_EXTENSIONS = setOf("website", "website_url", "youtube_url", "bilibili_url", "html")

private val DOCUMENT_EXTENSIONS = setOf("document", "doc", "docx", "md", "markdown", "txt", "gen_doc_md")

/**
 * All four conditions must hold. For example, requestKey "r1" with pending "r1" and active "r0"
 * gives true, while active "r1" gives false because that request is already resolved.
 */
internal fun isPendingHydration(
    hydration: ArtifactHydrationState,
    shareActionKey: String?,
    requestKey: String,
    pendingRequestKey: String?,
    activeResolvedRequestKey: String?,
): Boolean = hydration is ArtifactHydrationState.Success &&
    !shareActionKey.isNullOrBlank() &&
    pendingRequestKey == requestKey &&
    activeResolvedRequestKey != requestKey

/**
 * An anonymous shareAction has a null simpleName and reports "present". A missing shareAction, or
 * any non-Success state, reports "none".
 */
private fun describeSourceType(hydration: ArtifactHydrationState): String = when (val value = hydration) {
    is ArtifactHydrationState.Success -> value.shareAction?.let { it::class.simpleName ?: "present" } ?: "none"
    else -> "none"
}

private fun formatDimensions(
    dimensions: Pair<Int?, Int?>?,
): String = if (dimensions == null) {
    "null"
} else {
    "${dimensions.first}x${dimensions.second}"
}

/**
 * For each field, a hydrated value beats the initial server info, which beats the item's fields.
 * Some fields place display* item values between these sources: with a null hydrated fileType,
 * displayFileType "pdf" wins over an initial "doc". URLs fall back from the hydrated list to the
 * initial list to a single entry wrapping fileUrl. The Boolean flags use ?: rather than
 * firstNonBlank, so a hydrated false overrides an initial true.
 */
private fun ProjectDetailItem.Artifact.toArtifactInfo(): GenericArtifactDisplayFacts {
    // Any hydration state other than Success yields null, so every hydration?. lookup below falls
    // through to the next source.
    val hydration = (actionState.hydration as? ArtifactHydrationState.Success)?.serverInfo
    val initial = actionState.initialServerInfo
    return GenericArtifactDisplayFacts(
        title = firstNonBlank(hydration?.title, initial?.title, title2),
        fileName = firstNonBlank(
            hydration?.fileName,
            initial?.fileName,
            nonBlankOrNull(path)?.let(::fileNameFromPath),
            nonBlankOrNull(workspacePath)?.let(::fileNameFromPath),
        ),
        fileType = firstNonBlank(hydration?.fileType, displayFileType, initial?.fileType, fileType, artifactType),
        mimeType = firstNonBlank(hydration?.mimeType, initial?.mimeType),
        businessType = firstNonBlank(hydration?.businessType, initial?.businessType),
        serverKind = firstNonBlank(hydration?.serverKind, displayServerKind, initial?.serverKind, artifactType),
        viewType = firstNonBlank(hydration?.viewType, displayViewType, initial?.viewType, viewType),
        artifactId = firstNonBlank(hydration?.artifactId, initial?.artifactId),
        versionId = firstNonBlank(hydration?.versionId, initial?.versionId),
        artifactVersion = firstNonBlank(hydration?.artifactVersion, initial?.artifactVersion),
        previewUrl = firstNonBlank(hydration?.previewUrl, initial?.previewUrl, previewUrl),
        fileUrl = firstNonBlank(hydration?.fileUrl, initial?.fileUrl, this.fileUrl),
        pdfUrl = firstNonBlank(hydration?.pdfUrl, initial?.pdfUrl, this.pdfUrl),
        zipUrl = firstNonBlank(hydration?.zipUrl, initial?.zipUrl, this.zipUrl),
        downloadUrl = firstNonBlank(hydration?.downloadUrl, initial?.downloadUrl),
        urls = hydration.toServerUrls()
            ?: initial.toServerUrls()
            ?: listOfNotNull(nonBlankOrNull(fileUrl)?.let(::ChatV2ArtifactRenderUrl)),
        sizeBytes = hydration?.sizeBytes ?: initial?.sizeBytes,
        pageCount = hydration?.pageCount ?: initial?.pageCount,
        isNanoPpt = hydration?.isNanoPpt ?: (initial?.isNanoPpt ?: isNanoPpt),
        usedNanoBanana = hydration?.usedNanoBanana ?: (initial?.usedNanoBanana ?: usedNanoBanana),
    )
}

// Returns null when no server URL is usable, so callers can fall back to the next source.
private fun ArtifactServerInfo?.toServerUrls(): List<ChatV2ArtifactRenderUrl>? = this?.urls?.mapNotNull { server ->
    nonBlankOrNull(server.url)?.let { url ->
        ChatV2ArtifactRenderUrl(
            url = url,
            index = server.index,
            label = server.label,
        )
    }
}?.takeIf { it.isNotEmpty() }

/**
 * Zero, negative and out-of-range values become null: 0L and 5_000_000_000L both give null, while
 * 640L gives 640.
 */
private fun Long.toIntOrNull(): Int? = takeIf { it in 1..Int.MAX_VALUE }?.toInt()

/**
 * The hydrated download request's file URL wins, and the initial server file URL is used only when
 * it is absent or blank.
 */
private fun ProjectDetailArtifactActionState.resolveDownloadUrl(): String? = (hydration as? ArtifactHydrationState.Success)?.downloadRequest?.ref?.fileUrl?.let(::nonBlankOrNull) ?: initialServerInfo?.fileUrl?.let(::nonBlankOrNull)

private fun ProjectDetailArtifactActionState.resolveArtifactVersion(): String? = (hydration as? ArtifactHydrationState.Success)?.serverInfo?.artifactVersion?.let(::nonBlankOrNull) ?: initialServerInfo?.artifactVersion?.let(::nonBlankOrNull)

/**
 * Sandbox ids taken from the detail target override those in the merged info. stableTurnId uses
 * the target's toString, or the item id when there is no target. pageCount falls back to parsing
 * mediaSummary. The regenerate flag is true when either Nano flag is true, and a null flag counts
 * as false.
 */
internal fun ProjectDetailItem.Artifact.toArtifactDetail(): ChatV2ArtifactRenderModel {
    val status = lifecycle.toArtifactStatus()
    val info = toArtifactInfo()
    val kind = inferArtifactKind(info)
    val detailTarget = actionState.target
    return ChatV2ArtifactRenderModel(
        kind = kind,
        stableTurnId = detailTarget?.toString() ?: id,
        artifactSlotId = id,
        status = status,
        title = info.title ?: nonBlankOrNull(path)?.let(::fileNameFromPath),
        descriptionText = nonBlankOrNull(description),
        fileName = info.fileName,
        fileType = info.fileType,
        mimeType = info.mimeType,
        businessType = info.businessType,
        serverKind = info.serverKind,
        viewType = info.viewType,
        sandboxArtifactId = detailTarget?.let(::artifactIdOf) ?: info.artifactId,
        sandboxVersionId = detailTarget?.let(::versionIdOf) ?: info.versionId,
        artifactVersion = info.artifactVersion,
        previewUrl = info.previewUrl,
        fileUrl = info.fileUrl,
        pdfUrl = info.pdfUrl,
        zipUrl = info.zipUrl,
        downloadUrl = info.downloadUrl,
        sizeBytes = info.sizeBytes,
        urls = info.urls,
        pageCount = info.pageCount ?: mediaSummary?.let(::parsePageCount),
        locked = locked,
        mediaSummary = nonBlankOrNull(mediaSummary),
        supportsNanoPosterRegenerate = info.usedNanoBanana == true || info.isNanoPpt == true,
    )
}

/**
 * The kind is always Poster and serverKind is always "design". fileType and viewType default to
 * "gen_poster" and "poster". stableTurnId falls back from the target to posterId to id.
 * Non-positive or oversized width and height become null through toIntOrNull.
 */
private fun ProjectDetailItem.ArtifactPoster.toPosterDetail(): ChatV2ArtifactRenderModel {
    val status = lifecycle.toArtifactStatus()
    val target = actionState.target
    return ChatV2ArtifactRenderModel(
        kind = ArtifactKind.Poster,
        stableTurnId = target?.toString() ?: nonBlankOrNull(posterId) ?: id,
        artifactSlotId = id,
        status = status,
        title = nonBlankOrNull(title3) ?: nonBlankOrNull(path)?.let(::fileNameFromPath),
        descriptionText = nonBlankOrNull(description),
        fileName = nonBlankOrNull(path)?.let(::fileNameFromPath),
        fileType = nonBlankOrNull(fileType) ?: "gen_poster",
        serverKind = "design",
        viewType = nonBlankOrNull(viewType) ?: "poster",
        sandboxArtifactId = target?.let(::artifactIdOf),
        sandboxVersionId = target?.let(::versionIdOf),
        artifactVersion = actionState.resolveArtifactVersion(),
        previewUrl = nonBlankOrNull(previewUrl),
        fileUrl = nonBlankOrNull(fileUrl),
        downloadUrl = actionState.resolveDownloadUrl(),
        widthPx = width?.toIntOrNull(),
        heightPx = height?.toIntOrNull(),
        locked = locked,
    )
}

/**
 * True only when title2 is blank and hydration has not succeeded; a successful hydration alone is
 * enough to make this false.
 */
private fun ProjectDetailItem.Artifact.isMissingArtifact(): Boolean = nonBlankOrNull(title2) == null &&
    actionState.hydration !is ArtifactHydrationState.Success

private fun artifactIdOf(target: ArtifactDetailTarget): String? =
    when (target) {
        is ArtifactDetailTarget.Current -> target.artifactId
        is ArtifactDetailTarget.Version -> target.artifactId
    }

/**
 * A Current target has no version id, so it always maps to null.
 */
private fun versionIdOf(target: ArtifactDetailTarget): String? =
    when (target) {
        is ArtifactDetailTarget.Current -> null
        is ArtifactDetailTarget.Version -> target.versionId
    }

/**
 * The check order sets the priority: fileType "docx" with viewType "gen-ppt" normalizes to
 * "gen_ppt" and yields Ppt. Candidates matching none of the three sets, such as "mp4" or "png",
 * yield File.
 */
private fun inferArtifactKind(facts: GenericArtifactDisplayFacts): ArtifactKind {
    val candidates = listOfNotNull(facts.fileType, facts.viewType, facts.serverKind).mapNotNull(::normalizeFileType)
    return when {
        candidates.any { it in PPT_EXTENSIONS } -> ArtifactKind.Ppt
        candidates.any { it in DOCUMENT_EXTENSIONS } -> ArtifactKind.Doc
        candidates.any { it in POSTER_EXTENSIONS } -> ArtifactKind.Poster
        else -> ArtifactKind.File
    }
}

/**
 * "Gen-PPT " becomes "gen_ppt".
 */
private fun normalizeFileType(value: String?): String? = value?.trim()?.lowercase()?.replace('-', '_')?.ifBlank { null }

/**
 * "12 pages" and "12Pages" both give 12. "1 page" lacks the suffix, and "pages" leaves an empty
 * number, so both give null.
 */
private fun parsePageCount(text: String): Int? = text.trim().takeIf { it.endsWith("pages", ignoreCase = true) }?.dropLast("pages".length)?.trim()?.toIntOrNull()

/**
 * The comparison is strict: 4 pages counts as large, 3 does not.
 */
internal fun isPageCountLarge(pageCount: Int): Boolean = pageCount > 3

/**
 * Keeps the source aspect ratio. Width 300 with 1200x800 gives 200, and 300 with 1000x1 gives 0.3,
 * which is raised to 1. A missing or non-positive source size gives a square (width), and a
 * non-positive width gives 0.
 */
private fun scaledHeight(
    width: Int,
    widthPx: Int?,
    heightPx: Int?,
): Int = if (width <= 0) {
    0
} else if (widthPx != null && heightPx != null && widthPx > 0 && heightPx > 0) {
    (width.toFloat() * heightPx / widthPx).roundToInt().coerceAtLeast(1)
} else {
    width
}

/**
 * Only Failed and Completed have their own statuses; every other lifecycle value renders as
 * Streaming.
 */
private fun ArtifactLifecycle.toArtifactStatus(): ArtifactStatus = when (this) {
    ArtifactLifecycle.Failed -> ArtifactStatus.Failed
    ArtifactLifecycle.Completed -> ArtifactStatus.Finalized
    else -> ArtifactStatus.Streaming
}

/**
 * Only Answer items get a distinguishing key; every other item type returns the same empty string.
 */
private fun stableKey(item: ProjectDetailItem): String = if (item is ProjectDetailItem.Answer) item.key else ""
