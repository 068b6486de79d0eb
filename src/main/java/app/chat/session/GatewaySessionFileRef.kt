package app.chat.session

/**
 * 网关会话下被引用的文件条目。
 */
data class GatewaySessionFileRef(
    val attachmentId: String,
    val externalFileId: String,
    val name: String,
    val fileType: String,
    val fileSize: Long,
    val fileUrl: String,
    val previewUrl: String,
    val thumbnailUrl: String,
    val status: Int,
    val progress: Double,
)
