/*
 * Turns legacy work files into display items. toItems passes each file with its list position to
 * toItem, which derives the type, title, version label, page count and thumbnail through the
 * resolve helpers. Every string choice goes through firstNonBlank, so a value with nothing usable
 * becomes an empty string, never null. The position is used only in the fallback stable id.
 */
package app.quamevik

import com.altavik.feature.project_detail.common.myworks.legacy.LegacyMyWorkFile
import java.util.Locale

class LegacyMyWorkMapper {

    fun toItems(files: List<LegacyMyWorkFile>): List<LegacyMyWorkItem> {
        return files.mapIndexed { index, file -> toItem(file, index) }
    }

    fun toItem(file: LegacyMyWorkFile, index: Int): LegacyMyWorkItem {
        val fileType = resolveFileType(file)
        val title = firstNonBlank(
            file.fileName,
            file.name,
            resolveDisplayPath(file),
            file.artifactId,
            file.fileId,
        )
        // Zero or negative page numbers become null, the same as no page number.
        val pageCount = file.pageNum?.takeIf { it > 0 }
        // The version string wins over artifactVersion. For example, version null and
        // artifactVersion 2 give "V2". If neither is usable the result is "", which takeIf turns
        // into null.
        val versionLabel = firstNonBlank(
            file.version?.takeIf { it.isNotBlank() }?.let { "V$it" },
            file.artifactVersion?.takeIf { it > 0 }?.let { "V$it" },
        ).takeIf { it.isNotBlank() }
        val thumbnailUrl = resolveThumbnail(file)

        // If there is no id, fileId or artifactId, the id falls back to type and position, such as
        // "pdf:3". That id changes when the list order changes.
        return LegacyMyWorkItem(
            stableId = firstNonBlank(
                file.id,
                file.fileId,
                file.artifactId,
                "$fileType:$index",
            ),
            file = file,
            title = title,
            versionLabel = versionLabel,
            subtitle = null,
            pageCount = pageCount,
            fileType = fileType,
            thumbnailUrl = thumbnailUrl,
            showPreview = isPreviewable(fileType, file),
            canDownload = true,
        )
    }

    // Generated documents exported as pdf/html keep their business type.
    fun resolveFileType(file: LegacyMyWorkFile): String {
        // Example: businessType "gen_doc" with fileType " PDF " yields "gen_doc". Any other
        // pairing takes fileType first, then businessType, generateType and type.
        return if (isGenDocType(file.businessType) && isPdfOrHtmlType(file.fileType)) {
            file.businessType.orEmpty().trim()
        } else {
            firstNonBlank(file.fileType, file.businessType, file.generateType, file.type)
        }
    }

    fun isGenDocType(value: String?): Boolean {
        return value.orEmpty()
            .trim()
            .lowercase(Locale.US) in setOf("gen_doc", "gen_doc_md")
    }

    fun isPdfOrHtmlType(value: String?): Boolean {
        return value.orEmpty()
            .trim()
            .lowercase(Locale.US) in setOf("pdf", "html")
    }

    fun isPreviewable(fileType: String, file: LegacyMyWorkFile): Boolean {
        // Any thumbnail makes a file previewable whatever its type. Otherwise the type must be in
        // the set, compared in lowercase, so "PNG" matches.
        return resolveThumbnail(file).isNotBlank() ||
            fileType.lowercase(Locale.US) in setOf(
                "gen_ppt",
                "ppt",
                "pptx",
                "pdf",
                "gen_doc",
                "doc",
                "docx",
                "gen_poster",
                "png",
                "jpg",
                "jpeg",
                "webp",
            )
    }

    fun resolveThumbnail(file: LegacyMyWorkFile): String {
        // Preference order is artifact preview, then preview url, then the first image entry whose
        // url is not blank.
        return firstNonBlank(
            file.artifactPreviewImageUrl,
            file.previewUrl,
            file.imgs?.firstOrNull { it.url.isNullOrBlank().not() }?.url,
        )
    }

    // Last path segment of the url, without the query string.
    fun resolveDisplayPath(file: LegacyMyWorkFile): String {
        // Example: "/files/report.pdf?v=2" gives "report.pdf". A url with no slash keeps the whole
        // string up to any '?'.
        val path = file.url.substringAfterLast('/').substringBefore('?')
        return firstNonBlank(path)
    }

    fun firstNonBlank(vararg values: String?): String {
        // The blank check comes before the trim, so " a " yields "a". If all values are null or
        // blank, the result is "".
        return values.firstNotNullOfOrNull { value ->
            value?.takeIf { it.isNotBlank() }?.trim()
        } ?: ""
    }

}
