package app.project2

/**
 * Only itemId, title, versionLabel, filterType and sizeLabel are required. Other strings default to
 * empty rather than null, except websiteId, which is nullable, and previewTitle, which has a
 * non-empty default.
 */
data class ProjectProductFileUiModel(
    val itemId: String,
    val title: String,
    val versionLabel: String,
    val filterType: ArtifactFilterType,
    val isFavorite: Boolean = false,
    val sizeLabel: String,
    val previewTitle: String = "会议项目总结",
    val source: ProductSource = ProductSource.GATEWAY,
    val artifactId: String = "",
    val websiteId: String? = null,
    val fileId: String = "",
    val resourceId: String = "",
    val sessionId: String = "",
    val outputId: String = "",
    val outputType: String = "",
    val artifactVersion: String = "",
    val versionId: String = "",
    val fileName: String = "",
    val fileExtension: String = "",
    val fileFormat: String = "",
    val fileType: String = "",
    val mimeType: String = "",
    val fileUrl: String = "",
    val previewUrl: String = "",
    val pdfUrl: String = "",
    val downloadUrl: String = "",
    val zipUrl: String = "",
    val publishedWebsiteUrl: String = "",
    val projectId: String = "",
    val projectTitle: String = "",
    val updatedAt: Long = 0L,
    val softInterceptHit: Boolean = false,
    val familyNavigationInfo: ProjectProductFamilyNavigationInfo? = null,
)
