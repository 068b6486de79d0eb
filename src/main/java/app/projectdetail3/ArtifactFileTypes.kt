/*
 * Classifies My Works rows by file type and picks which of their URLs to open or preview.
 * myWorksFileType merges the row's type fields and lets presentation hints win. It then passes
 * generic types (file, unknown, html) to resolveFileType, which refines them using the view type,
 * PDF URL, MIME type and file extensions. resolvePreviewName and resolveLinkTarget order the row's
 * URLs by PDF and zip status, and toServerInfo and disableQuotePolicy build inputs for opening an
 * artifact.
 */
package app.projectdetail3

import com.cybetor.core.models.artifact.ArtifactEntryRestrictionReason
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactQuoteEntryPolicy
import com.cybetor.core.models.artifact.ArtifactServerInfo
import com.cybetor.core.models.artifact.ArtifactServerInfoStage
import com.cybetor.core.models.artifact.ArtifactServerUrl
import com.cybetor.core.models.resource.ResourceFileType
import java.util.Locale

private val presentationExtensions: Set<String> = setOf("ppt", "pptx", "gen_ppt", "presentation")
private val genericTypes: Set<String> = setOf("file", "unknown", "html")
private val websiteTypes: Set<String> = setOf("website", "website_url")

internal val genResourceFileTypes: Set<ResourceFileType> = setOf(
    ResourceFileType.GEN_DOC,
    ResourceFileType.GEN_DOC_MD,
    ResourceFileType.GEN_PPT,
    ResourceFileType.GEN_EXCEL,
)

internal fun fileExtension(value: String): String {
    return value.trim()
        .substringBefore('?')
        .substringBefore('#')
        .substringAfterLast('/')
        .substringAfterLast('.', "")
        .lowercase(Locale.US)
}

private fun isGenericType(fileType: String): Boolean = fileType.trim().lowercase(Locale.US) in genericTypes

fun String.isWebsite(): Boolean = trim().lowercase(Locale.US) in websiteTypes

/**
 * Any non-generic type is returned untouched, and the view type must match a presentation
 * extension as a whole. For "file" with name "notes" and URL "/d/a.pdf", the name yields no
 * extension, the URL yields "pdf", so the result is "pdf"; with no PDF hint the generic type comes
 * back unchanged.
 */
private fun resolveFileType(
    fileType: String,
    viewType: String,
    name: String,
    mimeType: String,
    pdfUrl: String,
    urls: List<String>,
): String {
    if (!isGenericType(fileType)) return fileType
    if (viewType.lowercase(Locale.US) in presentationExtensions) return "gen_ppt"
    if (pdfUrl.isNotBlank()) return "pdf"
    if (mimeType.contains("pdf", ignoreCase = true)) return "pdf"
    val extension = listOf(name)
        .plus(urls)
        .firstNotNullOfOrNull { value -> fileExtension(value).takeIf { it.isNotBlank() } }
        .orEmpty()
    if (extension.lowercase(Locale.US) == "pdf") return "pdf"
    return fileType
}

/**
 * Presentation hints in any type field or the MIME type force "gen_ppt". Otherwise a gen_doc or
 * gen_doc_md business type replaces a pdf or html file type, so generated documents keep their own
 * type.
 */
fun myWorksFileType(row: ProjectDetailMyWorksRow): String {
    var normalizedFileType = joinNonBlank(row.fileType, row.businessType, row.kind, row.viewType)
    if (hasPresentationName(normalizedFileType, row.businessType, row.kind, row.viewType, row.mimeType)) {
        normalizedFileType = "gen_ppt"
    } else if (row.businessType.isDocType() && row.fileType.isPdfOrHtml()) {
        normalizedFileType = row.businessType.trim()
    }
    return resolveFileType(
        fileType = normalizedFileType,
        viewType = joinNonBlank(row.kind, row.viewType, row.businessType),
        name = joinNonBlank(row.name, row.title),
        mimeType = row.mimeType,
        pdfUrl = row.pdfUrl,
        urls = row.fileUrl.map { it.url } + listOf(row.previewUrl, row.pdfUrl, row.zipUrl),
    )
}


/**
 * A zip row gets no preview name; PDFs try the PDF URL before the zip URL, other rows the reverse.
 */
internal fun resolvePreviewName(
    row: ProjectDetailMyWorksRow,
    isPdf: Boolean,
    isZipRow: Boolean,
): String {
    if (isZipRow) return ""
    if (isPdf) return joinNonBlank(row.pdfUrl, row.zipUrl)
    return joinNonBlank(row.zipUrl, row.pdfUrl)
}


/**
 * Websites and zip rows use only the first link URL, or "" if there is none; a "pdf" type puts the
 * PDF URL ahead of the first link, other types put the link first.
 */
internal fun resolveLinkTarget(
    row: ProjectDetailMyWorksRow,
    linkUrls: List<String>,
    isPdf: Boolean,
    fileType: String,
    isZipRow: Boolean,
): String {
    if (fileType.equals("website", ignoreCase = true)) return linkUrls.firstOrNull() ?: ""
    if (isZipRow) return linkUrls.firstOrNull() ?: ""
    if (isPdf) return joinNonBlank(row.pdfUrl, row.zipUrl)
    if (fileType.equals("pdf", ignoreCase = true)) {
        return joinNonBlank(row.pdfUrl, linkUrls.firstOrNull(), row.zipUrl, row.previewUrl)
    }
    return joinNonBlank(linkUrls.firstOrNull(), row.pdfUrl, row.zipUrl, row.previewUrl)
}

/**
 * Turns the request into a shared preview with quoting disabled for the SharedFeedPreviewOnly
 * reason.
 */
fun ArtifactOpenRequest.disableQuotePolicy(): ArtifactOpenRequest =
    copy(
        restrictions = restrictions.copy(
            quote = ArtifactQuoteEntryPolicy.Disabled(ArtifactEntryRestrictionReason.SharedFeedPreviewOnly),
        ),
        disableQuote = true,
        isShare = true,
    )

/**
 * A blank website id becomes null, and a missing version stays null.
 */
fun ProjectDetailMyWorksRow.toServerInfo(): ArtifactServerInfo = ArtifactServerInfo(
    stage = ArtifactServerInfoStage.Final,
    artifactId = artifactId,
    versionId = id,
    websiteId = websiteId?.trim()?.ifBlank { null },
    artifactVersion = version?.toString(),
    title = title,
    fileName = name,
    fileType = fileType,
    mimeType = mimeType,
    businessType = businessType,
    serverKind = kind,
    viewType = viewType,
    previewUrl = previewUrl,
    pdfUrl = pdfUrl,
    zipUrl = zipUrl,
    urls = fileUrl.map { ArtifactServerUrl(url = it.url, index = it.index) },
    softInterceptHit = softInterceptHit,
    isFavorite = isFavorite,
    podcastInfo = podcastInfo,
)

/**
 * A null receiver gives false, as does the same check below.
 */
private fun String?.isDocType(): Boolean = this?.trim()?.lowercase(Locale.US) in setOf("gen_doc", "gen_doc_md")

private fun String?.isPdfOrHtml(): Boolean = this?.trim()?.lowercase(Locale.US) in setOf("pdf", "html")

private fun lowercaseOrEmpty(value: String?): String = (value ?: "").lowercase(Locale.US)

/**
 * Null values count as ""; e.g. "GEN_PPT" and "Slides_v2" match by substring, "pdf" does not.
 */
internal fun hasPresentationName(
    fileType: String?,
    viewType: String?,
    kind: String?,
    vararg extras: String?,
): Boolean {
    return listOf(fileType, viewType, kind, *extras)
        .asSequence()
        .map { value -> lowercaseOrEmpty(value) }
        .any { value ->
            value in presentationExtensions ||
                "presentation" in value ||
                "powerpoint" in value ||
                "slide" in value ||
                value.contains("ppt")
        }
}
