package app.chat.artifact

/**
 * 解析后的产物展示模型。
 *
 * 包含以下展示字段：
 * - 卡片预览
 * - 下载标识
 * - 保存状态
 */
data class ChatV2ResolvedArtifact(
    val artifactId: String,
    val title: String,
    val versionLabel: String?,
    val subtitle: String?,
    val previewType: PreviewType,
    val thumbnailUrl: String?,
    val pageUrls: List<String>,
    val showPreview: Boolean,
    val savable: Boolean,
    val isLocked: Boolean,
    val downloadKey: String
)
