package app.chat.artifact

/**
 * 海报预览页。
 *
 * 只保存 url / 维度等信息，不包含图片二进制。
 */
data class ChatV2PosterArtifactPage(
    val posterPageId: String,
    val url: String? = null,
    val previewUrl: String? = null,
    val status: String? = null,
    val title: String? = null,
    val imageLlmModel: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val sizeBytes: Long? = null,
    val fileType: String? = null,
    val mimeType: String? = null
)
