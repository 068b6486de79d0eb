package app.projectdetail2

import com.altavik.feature.project_detail.chatv2.ProjectDetailFeedItem

/**
 * Defaults describe an empty feed with no history paging, sync or error pending.
 */
data class ProjectDetailListUiState(
    val feeds: List<ProjectDetailFeedItem> = emptyList(),
    val projectStatus: ProjectStatus = ProjectStatus.Hidden,
    val hasMoreHistory: Boolean = false,
    val isLoadingMoreHistory: Boolean = false,
    val isSyncingNewerHistory: Boolean = false,
    val loadMoreError: String? = null,
    val lastPrependedCount: Int = 0,
    val mutationSeq: Long = 0L,
)
