package app.projectdetail.sharefeed

import com.altavik.feature.project_detail.chatv2.shared_debug.ProjectDetailSharedMessagesDataDto
import com.altavik.feature.project_detail.chatv2.shared_debug.ProjectDetailSharedSessionDto

/** 分享会话加载结果：session + 消息页。 */
data class ProjectDetailSharedSessionLoaded(
    val session: ProjectDetailSharedSessionDto?,
    val messages: ProjectDetailSharedMessagesDataDto,
)
