/*
 * Turns an artifact version row into the model the chat renders. It derives one preview type from
 * the row's type strings, orders the file URLs into pages, and picks fallbacks for id, title,
 * subtitle and thumbnail. toRenderModel computes the type and URL list once and passes both to
 * subtitle and title, so every field uses the same classification.
 */
package app.chat.artifact

import app.media.type.MediaTypeChecker
import com.cybetor.core.models.resource.ResourceFileType
import com.altavik.shared.chatv2.dto.ChatV2ArtifactFileUrlDto
import com.altavik.shared.chatv2.dto.ChatV2ArtifactVersionRowDto
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ArtifactRowMapper {
    fun toRenderModel(row: ChatV2ArtifactVersionRowDto): ChatV2ResolvedArtifact {
        val previewType = row.detectType()
        // Blank URLs are dropped, and the rest sort by index, with a missing index taken as 0 and
        // ties ordered by URL text: indices null, 2, 0 put both zero entries first.
        val urls = row.fileUrl
            .filter { !it.url.isNullOrBlank() }
            .sortedWith(compareBy<ChatV2ArtifactFileUrlDto>({ it.index ?: 0 }, { it.url }))
            .map { it.url }
        return ChatV2ResolvedArtifact(
            artifactId = row.artifactId.ifBlank { row.id },
            title = row.title.ifBlank { row.name }.ifBlank { row.id },
            versionLabel = row.version?.let { "V$it" },
            subtitle = subtitle(row, previewType, urls),
            previewType = previewType,
            thumbnailUrl = title(row, previewType, urls),
            pageUrls = urls,
            showPreview = previewType != PreviewType.SKILL,
            savable = previewType != PreviewType.UNKNOWN,
            isLocked = row.softInterceptHit == true && previewType.isDocumentType() && !row.hasTag("ppt_outline"),
            downloadKey = row.artifactId.ifBlank { row.id },
        )
    }

    // A tag matches a token that equals it or contains it.
    fun ChatV2ArtifactVersionRowDto.hasTag(tag: String): Boolean {
        return collectTokens().any { it == tag || it.contains(tag) }
    }

    fun ChatV2ArtifactVersionRowDto.detectType(): PreviewType {
        val tokens = collectTokens()
        // The first matching branch wins: a title "design notes" with a PDF mime type becomes
        // POSTER, because the poster check runs before any PDF check.
        return when {
            tokens.any { it == "gen_skill" || it == "skill" } -> PreviewType.SKILL
            tokens.any { it.contains("poster") || it.contains("design") } -> PreviewType.POSTER
            businessType.equals("gen_doc_convert", ignoreCase = true) && !pdfUrl.isNullOrBlank() -> PreviewType.PDF
            tokens.any { it == "gen_excel_md" || it.contains("excel") || it.contains("spreadsheet") } -> PreviewType.EXCEL
            tokens.any { it == "website_url" || it == "youtube_url" || it == "bilibili_url" || it == "website" } -> PreviewType.WEBSITE
            tokens.any { it.contains("ppt") || it.contains("slide") } -> PreviewType.PPT
            ResourceFileType.isPic(fileType) || normalizeMimeType(mimeType).startsWith("image/") -> PreviewType.IMAGE
            MediaTypeChecker.isVideo(fileType, mimeType, name, title) -> PreviewType.VIDEO
            MediaTypeChecker.isAudio(fileType, mimeType, name, title) -> PreviewType.AUDIO
            normalizeMimeType(mimeType).contains("pdf") || !pdfUrl.isNullOrBlank() -> PreviewType.PDF
            tokens.any { it.contains("doc") || it.contains("document") } -> PreviewType.DOCUMENT
            else -> PreviewType.UNKNOWN
        }
    }

    fun ChatV2ArtifactVersionRowDto.collectTokens(): List<String> {
        return listOf(fileType, kind, viewType, mimeType, businessType, title, name)
            .map { it.trim().lowercase(Locale.US) }
            .filter { it.isNotBlank() }
    }

    fun subtitle(dto: ChatV2ArtifactVersionRowDto, previewType: PreviewType, urls: List<String>): String? {
        return when (previewType) {
            // A PPT with no page URLs gets no subtitle rather than a date, and three URLs give "3
            // Pages".
            PreviewType.PPT -> if (urls.isEmpty()) null else "${urls.size} Pages"
            else -> dto.createdAt?.let { formatDate(it) }
        }
    }

    fun title(dto: ChatV2ArtifactVersionRowDto, previewType: PreviewType, urls: List<String>): String? {
        if (previewType == PreviewType.SKILL) return null
        // Posters and images skip pdfUrl; other types try previewUrl, then pdfUrl, then the first
        // page URL, and an all-blank result becomes null.
        val direct = when (previewType) {
            PreviewType.POSTER, PreviewType.IMAGE -> dto.previewUrl.ifBlank { urls.firstOrNull().orEmpty() }
            else -> dto.previewUrl.ifBlank { dto.pdfUrl }.ifBlank { urls.firstOrNull().orEmpty() }
        }
        return direct.ifBlank { null }
    }

    // Values below 10^10 are taken as seconds, others as milliseconds.
    fun formatDate(value: Long): String {
        // 1_700_000_000 is below 10^10, so it becomes 1_700_000_000_000 ms, formatted in the JVM
        // default time zone.
        val millis = if (value < 10_000_000_000L) value * 1000 else value
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(millis))
    }

    /**
     * "Image/PNG; charset=x" becomes "image/png".
     */
    fun normalizeMimeType(value: String): String =
        value.trim().lowercase(Locale.US).removePrefix("x-").substringBefore(";")
}
