/*
 * Immutable snapshot of the my-works list: its source and session or share token, the loaded feed
 * items and total, paging through hasMore and nextPageToken, and separate flags and outcomes for
 * initial load, refresh and load-more.
 */
package app.feature

import com.altavik.feature.project_detail.chatv2.ProjectDetailFeedItem
import com.altavik.feature.project_detail.common.myworks.ProjectDetailMyWorksSource

data class ChatV2MyWorksUiState(
    val source: ProjectDetailMyWorksSource? = null,
    val sessionId: String = "",
    val shareToken: String = "",
    val items: List<ProjectDetailFeedItem> = emptyList(),
    val total: Int = 0,
    val isInitialLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val refreshSucceeded: Boolean = true,
    val hasMore: Boolean = false,
    val nextPageToken: String? = null,
    val isLoadingMore: Boolean = false,
    val loadMoreSucceeded: Boolean = true,
    val errorMessage: String? = null,
)
