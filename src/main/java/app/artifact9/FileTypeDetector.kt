/*
 * Classifies a chat artifact render model into a PreviewType using its file or MIME type, strategy
 * kind, business type, server kind and view type. resolveRawFileType first picks a raw type
 * string, either a MIME type normalized to an extension or a generated type derived from the
 * strategy kind. detectFileType then parses that string and checks rules in a fixed priority
 * order, returning the first one that matches. Because the order settles conflicts, reordering the
 * checks changes results; for example, a poster or skill signal wins over any file extension.
 */
package app.artifact9

import app.chat.artifact.ArtifactKind
import app.chat.artifact.ChatV2ArtifactRenderModel
import app.chat.artifact.PreviewType
import com.cybetor.core.models.resource.ResourceFileType
import java.util.Locale

object FileTypeDetector {
    /**
     * These extension sets are matched against the raw type string alongside the parsed
     * ResourceFileType groups; WEBSITE_EXTENSIONS is also matched against viewType.
     */
    private val WEBSITE_EXTENSIONS = setOf("html", "htm", "gen_html", "website", "website_url", "website_search", "youtube_url", "bilibili_url")
    private val SPREADSHEET_EXTENSIONS = setOf("xls", "xlsx", "csv", "gen_excel", "gen_excel_md")
    private val VIDEO_EXTENSIONS = setOf("mp4", "mov", "video")
    private val AUDIO_EXTENSIONS = setOf("opus", "asr", "wav", "mp3", "m4a", "raw", "flac", "amr", "awb", "ogg", "webm", "gen_podcast", "audio")
    private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "apng", "gif", "webp", "bmp", "png", "svg")
    private val PPT_EXTENSIONS = setOf("ppt", "pptx", "gen_ppt", "google_slider", "slider")
    private val DOC_EXTENSIONS = setOf("doc", "docx", "gen_doc", "gen_doc_convert", "md", "gen_doc_md", "mark", "markdown", "txt")
    /**
     * An exact lookup here runs before the generic subtype stripping in normalizeMimeType, so
     * aliases such as "audio/x-wav" and "audio/wave" both become "wav".
     */
    private val MIME_TO_EXTENSION = mapOf(
        "image/png" to "png", "image/jpeg" to "jpeg", "image/jpg" to "jpg",
        "image/gif" to "gif", "image/webp" to "webp", "image/bmp" to "bmp",
        "image/apng" to "apng", "image/svg+xml" to "svg",
        "video/mp4" to "mp4",
        "audio/mpeg" to "mp3", "audio/mp3" to "mp3", "audio/wav" to "wav", "audio/x-wav" to "wav", "audio/wave" to "wav",
        "audio/m4a" to "m4a", "audio/x-m4a" to "m4a", "audio/mp4" to "m4a", "audio/ogg" to "ogg", "audio/webm" to "webm",
        "audio/flac" to "flac", "audio/x-flac" to "flac", "audio/amr" to "amr", "audio/opus" to "opus",
        "application/pdf" to "pdf",
        "application/msword" to "doc",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document" to "docx",
        "application/vnd.ms-excel" to "xls",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" to "xlsx",
        "application/vnd.ms-powerpoint" to "ppt",
        "application/vnd.openxmlformats-officedocument.presentationml.presentation" to "pptx",
        "text/plain" to "txt", "text/markdown" to "md", "text/html" to "html", "text/csv" to "csv",
        "application/json" to "json", "application/zip" to "zip",
        "application/x-rar-compressed" to "rar", "application/vnd.rar" to "rar", "application/x-tar" to "tar"
    )

    private fun isDocumentType(type: ResourceFileType): Boolean {
        return type == ResourceFileType.DOC || type == ResourceFileType.DOCX ||
            type == ResourceFileType.GEN_DOC || type == ResourceFileType.GEN_DOC_CONVERT ||
            type == ResourceFileType.MD || type == ResourceFileType.GEN_DOC_MD ||
            type == ResourceFileType.MARK || type == ResourceFileType.MARKDOWN ||
            type == ResourceFileType.TXT
    }

    private fun isPresentationType(type: ResourceFileType): Boolean {
        return type == ResourceFileType.PPT || type == ResourceFileType.PPTX ||
            type == ResourceFileType.GEN_PPT || type == ResourceFileType.GOOGLE_SLIDER ||
            type == ResourceFileType.SLIDER
    }

    private fun isWebsiteType(type: ResourceFileType): Boolean {
        return type == ResourceFileType.WEBSITE || type == ResourceFileType.WEBSITE_URL ||
            type == ResourceFileType.WEBSITE_SEARCH || type == ResourceFileType.YOUTUBE_URL ||
            type == ResourceFileType.BILIBILI_URL
    }

    /**
     * Example: "Image/PNG" is lowercased and maps to "png"; "audio/x-aiff; codec=1" is not in the
     * map, so it becomes "x-aiff; codec=1", then "x-aiff", then "aiff"; "application/ld+json"
     * becomes "ld"; a bare " PDF " with no slash becomes "pdf"; and "text/" strips to blank, so it
     * is returned unchanged.
     */
    private fun normalizeMimeType(raw: String): String {
        val normalized = raw.trim().lowercase(Locale.US)
        if (!normalized.contains('/')) return normalized
        return MIME_TO_EXTENSION[normalized] ?: normalized
            .substringAfter('/')
            .substringBefore(';')
            .trim()
            .removePrefix("x-")
            .substringBefore('+')
            .ifBlank { normalized }
    }

    /**
     * A null value becomes an empty string, so the later comparisons never see null.
     */
    private fun String?.lowerOrEmpty(): String {
        return this?.trim()?.lowercase(Locale.US).orEmpty()
    }

    private fun resolveRawFileType(model: ChatV2ArtifactRenderModel): String {
        // When firstNonBlankText yields a value from fileType or mimeType, the strategy-based
        // fallback below is skipped.
        firstNonBlankText(model.fileType, model.mimeType)?.let { return normalizeMimeType(it) }
        return when (model.strategyType) {
            ArtifactKind.Doc -> "gen_doc"
            ArtifactKind.Ppt -> "gen_ppt"
            ArtifactKind.Poster -> "gen_poster"
            ArtifactKind.Skill -> "gen_skill"
            // These kinds give no raw type, so only the business type, server kind or view type
            // can classify them.
            ArtifactKind.File, ArtifactKind.Outline, ArtifactKind.Unknown -> ""
        }
    }

    @JvmStatic
    fun detectFileType(model: ChatV2ArtifactRenderModel): PreviewType {
        val rawType = resolveRawFileType(model)
        val fileType = ResourceFileType.parse(rawType)
        val businessType = model.businessType.lowerOrEmpty()
        val serverKind = model.serverKind.lowerOrEmpty()
        val viewType = model.viewType.lowerOrEmpty()

        // Poster is checked first, so a poster signal overrides any extension, including "pdf" or
        // "png".
        if (model.strategyType == ArtifactKind.Poster ||
            serverKind == "design" || viewType == "poster" ||
            fileType == ResourceFileType.GEN_POSTER || rawType == "gen_poster") {
            return PreviewType.POSTER
        }
        if (model.strategyType == ArtifactKind.Skill ||
            serverKind == "skill" || rawType == "gen_skill") {
            return PreviewType.SKILL
        }
        // A converted document is previewed as a PDF only when a pdfUrl exists; otherwise it can
        // fall through to the document rule through DOC_EXTENSIONS.
        if (rawType == "gen_doc_convert" && !model.pdfUrl.isNullOrBlank()) {
            return PreviewType.PDF
        }
        if (businessType == "gen_excel_md") {
            return PreviewType.EXCEL
        }
        if (ResourceFileType.EXCEL_FILES.contains(fileType) || fileType == ResourceFileType.GEN_EXCEL ||
            rawType in SPREADSHEET_EXTENSIONS || businessType in SPREADSHEET_EXTENSIONS) {
            return PreviewType.EXCEL
        }
        // "webm" appears only in AUDIO_EXTENSIONS, so a model typed "audio/webm" or "webm" is
        // classified as audio, not video.
        if (ResourceFileType.VIDEO_FILES.contains(fileType) || rawType in VIDEO_EXTENSIONS ||
            serverKind == "video") {
            return PreviewType.VIDEO
        }
        if (ResourceFileType.AUDIO_FILES.contains(fileType) || rawType in AUDIO_EXTENSIONS ||
            serverKind == "audio") {
            return PreviewType.AUDIO
        }
        // Website is checked before image and PDF, so a viewType of "html" wins over an image or
        // PDF raw type.
        if (isWebsiteType(fileType) || rawType in WEBSITE_EXTENSIONS || viewType in WEBSITE_EXTENSIONS) {
            return PreviewType.WEBSITE
        }
        if (ResourceFileType.IMAGE_FILES.contains(fileType) || rawType in IMAGE_EXTENSIONS) {
            return PreviewType.IMAGE
        }
        if (fileType == ResourceFileType.PDF || rawType == "pdf") {
            return PreviewType.PDF
        }
        // The Ppt strategy is only consulted after the earlier rules, so a Ppt-strategy model
        // whose mimeType is "application/pdf" resolves to PDF.
        if (model.strategyType == ArtifactKind.Ppt || isPresentationType(fileType) ||
            rawType in PPT_EXTENSIONS || serverKind == "presentation") {
            return PreviewType.PPT
        }
        if (model.strategyType == ArtifactKind.Doc || isDocumentType(fileType) ||
            rawType in DOC_EXTENSIONS || serverKind == "document") {
            return PreviewType.DOCUMENT
        }

        // When no rule matches, the result is UNKNOWN, which
        // DocumentKindResolver.isSupportedSource rejects along with SKILL.
        return PreviewType.UNKNOWN
    }
}
