/*
 * Turns a chat artifact render model into what an artifact card preview shows: subtitle, title,
 * image URL, cache key, size, scale type and file type. The preview type, which resolvePreviewType
 * derives from the model, picks the branch in the subtitle, image URL, scale type and file type
 * helpers. Text lookups go through firstNonBlankTrimmed, which returns the first value that is
 * neither null nor blank, trimmed, and the top-level firstNonBlankText only forwards to it.
 */
package app.artifact9

import android.content.Context
import android.view.View
import android.widget.ImageView
import app.chat.artifact.ArtifactKind
import app.chat.artifact.ChatV2ArtifactRenderModel
import app.chat.artifact.PreviewType
import app.common.ids.ResourceIds
import com.cybetor.core.models.resource.ResourceFileType
import java.util.Locale

internal fun firstNonBlankText(vararg values: String?): String? {
    return PreviewHelpers.firstNonBlankTrimmed(*values)
}

/**
 * Preview text, URLs, sizes and types of an artifact card, worked out from its render model.
 */
object PreviewHelpers {

/**
 * Joins the version label and a page count with "  |  ", but the page count is added only for PPT
 * previews. Either part may be missing, and with both missing the result is an empty string. For
 * example, version "2" with 5 pages gives "V2  |  " followed by the formatted page count.
 */
internal fun buildPreviewSubtitle(
    model: ChatV2ArtifactRenderModel,
    previewType: PreviewType,
    view: View,
): String {
    val versionText = formatVersionLabel(model)
    val pageCountText = if (previewType == PreviewType.PPT) {
        model.pageCount?.let { view.context.getString(ResourceIds.pageCountFormat, it) }
    } else {
        null
    }
    return listOfNotNull(versionText, pageCountText).joinToString(separator = "  |  ")
}

/**
 * Gives the version a capital "V" prefix, so "v3" and "3" both become "V3". Upper-casing applies
 * to the whole string, so "v1.0-beta" becomes "V1.0-BETA". Locale.US keeps the case mapping the
 * same on every device locale. A null or blank version returns null, so the subtitle leaves it
 * out.
 */
private fun formatVersionLabel(model: ChatV2ArtifactRenderModel): String? {
    val raw = model.version?.trim().orEmpty()
    if (raw.isBlank()) return null
    return if (raw.startsWith("v", ignoreCase = true)) {
        raw.uppercase(Locale.US)
    } else {
        "V$raw"
    }
}

/**
 * Argument order is priority order. The result is null when every argument is null or blank, or
 * when there are no arguments.
 */
internal fun firstNonBlankTrimmed(vararg values: String?): String? {
    values.forEach { value ->
        if (!value.isNullOrBlank()) {
            return value.trim()
        }
    }
    return null
}

/**
 * Collects every URL in a fixed order: file URL, then the urls list sorted by index, then the
 * download, zip and preview URLs. A null index sorts as 0, and the stable sort keeps equal indexes
 * in list order. Null and blank entries are dropped and duplicates are kept.
 */
internal fun buildSearchKeywords(model: ChatV2ArtifactRenderModel): List<String> {
    return buildList {
        add(model.fileUrl)
        addAll(model.urls.sortedBy { it.index ?: 0 }.map { it.url })
        add(model.downloadUrl)
        add(model.zipUrl)
        add(model.previewUrl)
    }.filterNotNull().map { it.trim() }.filter { it.isNotBlank() }
}

/**
 * Each dimension falls back to the model's own value on its own. For example, a first page with
 * width 800 and height null, on a model with height 600, gives (800, 600). The result is null
 * unless both values are above 0.
 */
internal fun resolvePreviewDimensions(model: ChatV2ArtifactRenderModel): Pair<Int, Int>? {
    val width = model.posterPages.firstOrNull()?.width ?: model.width
    val height = model.posterPages.firstOrNull()?.height ?: model.height
    return if ((width ?: 0) > 0 && (height ?: 0) > 0) {
        // Neither value can be null here, because the check above counted null as 0 and required
        // more than 0.
        width!! to height!!
    } else {
        null
    }
}

/**
 * With no image model name this returns the plain loading title. Otherwise it uses the display
 * name from modelInfo, falling back to the trimmed raw name when that display name is missing or
 * blank. The default modelInfo comes from a resolver that returns null, so the raw name is used
 * unless a caller passes display info.
 */
internal fun buildPreviewTitle(
    model: ChatV2ArtifactRenderModel,
    context: Context,
    modelInfo: PosterLoadingModelDisplayInfo? = parseModelDisplayInfo(model),
): String {
    val modelName = model.imageLlmModel?.trim().orEmpty()
    if (modelName.isEmpty()) return context.getString(ResourceIds.posterLoadingTitle)
    val displayModelName = modelInfo?.modelName?.trim().orEmpty().ifEmpty { modelName }
    return context.getString(ResourceIds.posterLoadingTitleWithModel, displayModelName)
}

/**
 * Images and posters try the preview URL, then the file URL, then the download URL. PPT tries the
 * preview URL, the first page, the first url, then the PDF URL. Any other type uses previewUrl
 * only when it is not blank, and leaves it untrimmed.
 */
internal fun resolvePreviewImageUrl(
    model: ChatV2ArtifactRenderModel,
    previewType: PreviewType,
): String? {
    return when (previewType) {
        PreviewType.IMAGE,
        PreviewType.POSTER,
        -> firstNonBlankTrimmed(model.previewUrl, model.fileUrl, model.downloadUrl)
        PreviewType.PPT -> firstNonBlankTrimmed(
            model.previewUrl,
            model.pages.firstOrNull()?.url,
            model.urls.firstOrNull()?.url,
            model.pdfUrl,
        )
        else -> model.previewUrl?.takeIf { it.isNotBlank() }
    }
}

/**
 * Including the URL gives the same artifact a new cache entry when its preview URL changes.
 */
internal fun buildPreviewCacheKey(model: ChatV2ArtifactRenderModel, previewUrl: String): String {
    return "${model.renderKey}|$previewUrl"
}

internal fun resolveScaleType(previewType: PreviewType): ImageView.ScaleType {
    return if (previewType == PreviewType.IMAGE || previewType == PreviewType.POSTER) {
        ImageView.ScaleType.FIT_CENTER
    } else {
        ImageView.ScaleType.CENTER_CROP
    }
}

internal fun resolvePreviewType(model: ChatV2ArtifactRenderModel): PreviewType {
    return FileTypeDetector.detectFileType(model)
}

/**
 * A missing or blank model name returns null without calling the resolver; otherwise the resolver
 * gets the trimmed name.
 */
internal fun parseModelDisplayInfo(
    model: ChatV2ArtifactRenderModel,
    resolver: (String) -> PosterLoadingModelDisplayInfo? = { null },
): PosterLoadingModelDisplayInfo? {
    val modelName = model.imageLlmModel?.trim().orEmpty()
    if (modelName.isEmpty()) return null
    return resolver(modelName)
}

internal fun resolveFileType(
    model: ChatV2ArtifactRenderModel,
    previewType: PreviewType,
): ResourceFileType {
    // A null fileType is parsed as an empty string. The parsed type is kept only when it is a
    // concrete type, meaning neither UNKNOWN nor FOLDER.
    val parsedType = ResourceFileType.parse(model.fileType.orEmpty())
    if (parsedType != ResourceFileType.UNKNOWN && parsedType != ResourceFileType.FOLDER) {
        return parsedType
    }
    // Fall back to a file type derived from the preview type.
    return when (previewType) {
        PreviewType.IMAGE,
        PreviewType.POSTER,
        -> ResourceFileType.PNG
        PreviewType.PPT -> ResourceFileType.GEN_PPT
        PreviewType.AUDIO -> ResourceFileType.MP3
        PreviewType.VIDEO -> ResourceFileType.MP4
        PreviewType.EXCEL -> ResourceFileType.XLS
        PreviewType.PDF -> ResourceFileType.PDF
        PreviewType.DOCUMENT -> ResourceFileType.DOC
        PreviewType.SKILL -> ResourceFileType.GEN_SKILL
        PreviewType.WEBSITE -> ResourceFileType.WEBSITE
        // With no usable preview type, the artifact's strategy kind decides, and any other kind
        // stays UNKNOWN.
        PreviewType.UNKNOWN -> when (model.strategyType) {
            ArtifactKind.Doc -> ResourceFileType.DOC
            ArtifactKind.Ppt -> ResourceFileType.GEN_PPT
            ArtifactKind.Poster -> ResourceFileType.PNG
            else -> ResourceFileType.UNKNOWN
        }
    }
}
}
