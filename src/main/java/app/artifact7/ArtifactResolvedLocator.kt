/*
 * Holds the resolved file type, the URLs, the names and any code text for an artifact. Every field
 * is required, and equality compares all fourteen of them, lists included.
 */
package app.artifact7

data class ArtifactResolvedLocator(
    val fileType: String,
    val generateType: String,
    val fileUrl: String,
    val previewUrl: String,
    val pdfUrl: String,
    val downloadUrl: String,
    val zipUrl: String,
    val title: String,
    val fileName: String,
    val mimeType: String,
    val artifactPageUrls: List<String>,
    val pptPageUrls: List<String>,
    val pptPageHtmls: List<String>,
    val codeText: String,
)
