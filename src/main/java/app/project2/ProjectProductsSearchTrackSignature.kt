package app.project2

/**
 * 搜索和筛选跟踪参数。
 *
 * Args:
 *   query: 搜索关键词。
 *   filterState: 查询类型筛选状态。
 *   resultCount: 当前结果数量。
 */
data class ProjectProductsSearchTrackSignature(
    val query: String,
    val filterState: ProjectProductsFilterState,
    val resultCount: Int,
)
