package app.chat.artifact

/** One generated poster image of an artifact, with its page id, urls, status and size. */
data class ChatV2PosterPage(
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
    val mimeType: String? = null,
)
