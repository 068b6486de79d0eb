/*
 * Decides whether an artifact can be previewed as office HTML and builds the preview description.
 * buildPreview first settles a type of docx (or pptx when allowed) from the declared file type or
 * URL hints. It rejects refs that have a PDF URL, then picks an http(s) source URL that fits the
 * type. Finally it joins the inputs into a cache key.
 */
package artifact.preview

import artifact.family.ArtifactFamilyRenderRef
import java.net.URI
import java.util.Locale

object SkeOfficePreviewResolver {
    private val OFFICE_EXTENSIONS = setOf("docx", "pptx")

    fun buildPreview(
        ref: ArtifactFamilyRenderRef,
        allowPptx: Boolean = false,
        interactionDisabled: Boolean = false,
    ): ArtifactSkeOfficeHtmlPreview? {
        val officeType = resolveOfficeType(ref, allowPptx) ?: return null
        // A ref that already has a PDF URL gets no office HTML preview, even when its type is
        // docx.
        if (isBlocked(ref)) return null

        val fileUrl = resolveSourceUrl(ref, officeType) ?: return null
        val source =
            ArtifactHtmlPreviewSource(
                fileType = officeType,
                fileUrl = fileUrl,
            )
        val title = ref.title.ifBlank { ref.fileName }
        // Any change to these parts, such as toggling interactionDisabled, yields a different key.
        val previewKey =
            listOf(
                "ske_office_html",
                officeType,
                interactionDisabled,
                ref.versionId,
                ref.artifactId,
                ref.editFileId,
                fileUrl,
                ref.pdfUrl,
            ).joinToString("|")
        return ArtifactSkeOfficeHtmlPreview(
            source = source,
            title = title,
            interactionDisabled = interactionDisabled,
            previewKey = previewKey,
        )
    }

    fun isBlocked(ref: ArtifactFamilyRenderRef): Boolean {
        return OfficePreviewResolver.isPdfUrl(ref.pdfUrl) || OfficePreviewResolver.isPdfUrl(ref.fileUrl)
    }

    fun extractExtension(url: String): String {
        val trimmed = url.trim()
        val path = runCatching { URI(trimmed).path }.getOrNull()?.takeIf { it.isNotBlank() }
            ?: trimmed.substringBefore('?').substringBefore('#')
        val fileName = path.substringAfterLast('/')
        if ('.' !in fileName) return ""
        return normalizeExtension(fileName.substringAfterLast('.'))
    }

    private fun resolveOfficeType(
        ref: ArtifactFamilyRenderRef,
        allowPptx: Boolean,
    ): String? {
        val declaredType = normalizeExtension(ref.fileType)
        // A declared docx or pptx is returned directly; allowPptx only gates the gen_ppt path
        // below.
        if (declaredType in OFFICE_EXTENSIONS) return declaredType

        val urlTypes =
            buildList {
                add(ref.fileName)
                add(ref.fileUrl)
                addAll(ref.urls)
                add(ref.downloadUrl)
            }.map(::extractExtension)
        // Only the first office extension found counts, in the order name, file URL, urls,
        // download URL.
        val hintedType = urlTypes.firstOrNull { it in OFFICE_EXTENSIONS }
        if (declaredType == "gen_doc_convert" && hintedType == "docx") return "docx"
        if (allowPptx && declaredType == "gen_ppt" && hintedType == "pptx") return "pptx"
        return null
    }

    private fun resolveSourceUrl(
        ref: ArtifactFamilyRenderRef,
        officeType: String,
    ): String? {
        val candidates =
            buildList {
                add(ref.fileUrl)
                addAll(ref.urls)
                add(ref.downloadUrl)
            }.mapNotNull { it?.trim()?.takeIf { value -> value.isNotBlank() } }
                .filter(::isHttpUrl)
        return candidates.firstOrNull { extractExtension(it) == officeType }
            ?: candidates.firstOrNull { extractExtension(it).isBlank() || extractExtension(it) == officeType }
    }

    private fun isHttpUrl(url: String): Boolean {
        val uri = runCatching { URI(url.trim()) }.getOrNull() ?: return false
        val scheme = uri.scheme?.lowercase(Locale.US)
        return scheme in setOf("http", "https") && !uri.host.isNullOrBlank()
    }

    private fun normalizeExtension(value: String): String =
        value.trim().lowercase(Locale.US).removePrefix(".")
}
