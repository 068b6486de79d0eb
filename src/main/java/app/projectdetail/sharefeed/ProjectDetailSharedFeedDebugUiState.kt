package app.projectdetail.sharefeed

import com.altavik.feature.project_detail.chatv2.ProjectDetailFeedItem
import app.pagestate.ListLoadState

/**
 * Debug 页面的原样展示状态。
 */
internal data class ProjectDetailSharedFeedDebugUiState(
    val listState: ListLoadState = ListLoadState.LOADING,
    val shareToken: String = "",
    val chatFlow: ChatFlow = ChatFlow.Unknown,
    val sessionId: String = "",
    val title: String = "",
    val feeds: List<ProjectDetailFeedItem> = emptyList(),
    val messageCount: Int = 0,
    val turnCount: Int = 0,
    val error: ShareError? = null,
    val errorMessage: String? = null,
)
