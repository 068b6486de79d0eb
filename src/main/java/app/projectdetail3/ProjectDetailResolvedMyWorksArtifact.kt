package app.projectdetail3

import app.chat.artifact.PreviewType

/** 单条解析结果 */
data class ProjectDetailResolvedMyWorksArtifact(
    val artifactId: String,
    val title: String,
    val versionLabel: String?,
    val subtitle: String?,
    val pageCount: Int?,
    val previewType: PreviewType,
    val thumbnailUrl: String?,
    val pageUrls: List<String>,
    val showPreview: Boolean,
    val isLocked: Boolean,
)
