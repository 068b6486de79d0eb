package app.projectdetail.sharefeed

import com.altavik.shared.chatv2.dto.ChatV2ArtifactVersionRowDto

/** 一次拉取的分享产物页。 */
data class ProjectDetailSharedArtifactsPage(
    /** 后端返回的有效 token。 */
    val shareToken: String,
    val items: List<ChatV2ArtifactVersionRowDto>,
    val total: Int,
    val nextPageToken: String?,
)
