/*
 * Converts a raw works row into a resolved artifact for display. resolveType classifies the row by
 * checking ordered rules against its lowercased text fields from collectLowerKeys. resolveSubtitle
 * then picks the preview URL for that type, and formatDate renders the creation time. The class
 * holds no state.
 */
package app.projectdetail3

import app.chat.artifact.PreviewType
import app.chat.artifact.isDocumentType
import com.cybetor.core.models.resource.ResourceFileType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.media.type.MediaTypeChecker

class MyWorksItemBuilder {
    /**
     * artifactId falls back to id when blank; title falls back to name, then to id. pageCount is
     * set only for PPT with a non-empty tag list, and then equals that list's size. showPreview is
     * true exactly when thumbnailUrl is non-null, since both come from the same call.
     */
    fun toUiModel(row: ProjectDetailMyWorksRow): ProjectDetailResolvedMyWorksArtifact {
        val types = row.collectTagNames()
        val type = resolveType(row)
        // The ppt_outline check is a substring match over all keys, so a title containing it also
        // clears isDocument and therefore isLocked.
        val isDocument = type.isDocumentType() && !containsTag(row, "ppt_outline")
        return ProjectDetailResolvedMyWorksArtifact(
            artifactId = row.artifactId.ifBlank { row.id },
            title = row.title.ifBlank { row.name }.ifBlank { row.id },
            versionLabel = row.version?.let { "V${it.toInt()}" },
            subtitle = row.createdAt?.let { formatDate(it.toLong()) },
            pageCount = type
                .takeIf { it == PreviewType.PPT && types.size > 0 }
                ?.let { types.size },
            previewType = type,
            thumbnailUrl = resolveSubtitle(row, type, types),
            pageUrls = types,
            showPreview = resolveSubtitle(row, type, types) != null,
            isLocked = row.softInterceptHit == true && isDocument,
        )
    }

    /**
     * The first matching rule wins, and title and name are among the keys. For example, a row
     * named "design_notes.pdf" contains "design" and becomes POSTER before any PDF rule is
     * reached.
     */
    fun resolveType(row: ProjectDetailMyWorksRow): PreviewType {
        val tags = collectLowerKeys(row)
        when {
            tags.any { it == "gen_skill" || it == "skill" } -> return PreviewType.SKILL
            tags.any { it.contains("poster") || it.contains("design") } -> return PreviewType.POSTER
            // A doc-convert row with a pdfUrl becomes PDF ahead of the excel, website and ppt
            // rules.
            row.businessType.equals("gen_doc_convert", ignoreCase = true) && row.pdfUrl.isNotBlank() -> return PreviewType.PDF
            tags.any { it == "gen_excel_md" || it.contains("excel") || it.contains("spreadsheet") } -> return PreviewType.EXCEL
            tags.any {
                it == "website_url" ||
                    it == "youtube_url" ||
                    it == "bilibili_url" ||
                    it == "website"
            } -> return PreviewType.WEBSITE
            tags.any { it.contains("ppt") || it.contains("slide") } -> return PreviewType.PPT
            ResourceFileType.isPic(row.fileType) -> return PreviewType.IMAGE
            row.mimeType.normalizeMimeType().startsWith("image/") -> return PreviewType.IMAGE
            MediaTypeChecker.isVideo(row.fileType, row.mimeType, row.name, row.title) -> return PreviewType.VIDEO
            MediaTypeChecker.isAudio(row.fileType, row.mimeType, row.name, row.title) -> return PreviewType.AUDIO
            // This PDF fallback runs only after the image, video and audio checks fail.
            row.mimeType.normalizeMimeType().contains("pdf") || row.pdfUrl.isNotBlank() -> return PreviewType.PDF
            tags.any { it.contains("doc") || it.contains("document") } -> return PreviewType.DOCUMENT
            else -> return PreviewType.UNKNOWN
        }
    }

    /**
     * Returns a URL, not text. POSTER and IMAGE never use pdfUrl. For example, IMAGE with a blank
     * previewUrl and types ["a.png"] returns "a.png"; SKILL always returns null.
     */
    fun resolveSubtitle(
        row: ProjectDetailMyWorksRow,
        type: PreviewType,
        types: List<String>,
    ): String? {
        when (type) {
            PreviewType.SKILL -> return null
            PreviewType.POSTER, PreviewType.IMAGE -> return row.previewUrl.takeIf { it.isNotBlank() }
                ?: types.firstOrNull()?.takeIf { it.isNotBlank() }
            else -> return row.previewUrl.takeIf { it.isNotBlank() }
                ?: row.pdfUrl.takeIf { it.isNotBlank() }
                ?: types.firstOrNull()?.takeIf { it.isNotBlank() }
        }
    }

    // Timestamps below 10^10 are taken as seconds.
    fun formatDate(timestamp: Long): String {
        // 1700000000 is read as seconds and becomes 1700000000000 ms; 1700000000000 is used as is.
        // The date uses the default time zone.
        val millis = if (timestamp < 10_000_000_000L) timestamp * 1000 else timestamp
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(millis))
    }

    fun containsTag(row: ProjectDetailMyWorksRow, value: String): Boolean {
        // Because of contains, a value of "doc" also matches "document".
        return collectLowerKeys(row).any { item -> item == value || item.contains(value) }
    }

    /**
     * Seven fields are trimmed and lowercased with Locale.US, and blanks are dropped, so the list
     * can be empty.
     */
    fun collectLowerKeys(row: ProjectDetailMyWorksRow): List<String> {
        return listOf(
            row.fileType,
            row.kind,
            row.viewType,
            row.mimeType,
            row.businessType,
            row.title,
            row.name
        ).map { it.trim().lowercase(Locale.US) }.filter(String::isNotBlank)
    }

    /**
     * " X-Foo/Bar; q=1" becomes "foo/bar"; the x- prefix is stripped only at the very start.
     */
    fun String.normalizeMimeType(): String =
        trim().lowercase(Locale.US).removePrefix("x-").substringBefore(";")
}
