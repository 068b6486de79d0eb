/*
 * Pairs a file type with the file URL to convert for HTML preview.
 */
package artifact.preview

data class ArtifactHtmlPreviewSource(
    val fileType: String,
    val fileUrl: String,
) {
    override fun toString(): String {
        return "ArtifactSkeOfficeHtmlPreviewSource(fileType=$fileType, fileUrl=$fileUrl)"
    }
}
