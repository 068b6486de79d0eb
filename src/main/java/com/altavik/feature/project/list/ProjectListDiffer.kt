/*
 * Compares list snapshots taken before and after a load to decide whether paging should continue
 * or has reached the end. Card IDs come from ProjectCardItem rows and the footer state comes from
 * the last ProjectFooterItem. hasNewRows compares those ID lists, and shouldLoadMore and
 * isReachedEnd build on these helpers. The object holds no state, so its calls can come in any
 * order.
 */
package com.altavik.feature.project.list

/**
 * 对比加载开始前/加载完成后的列表快照
 * 判断是否应触发加载更多
 */
object ProjectListDiffer {

    /**
     * 从项目列表中提取所有卡片 ID
     */
    fun extractItemIds(rows: List<ProjectListItem>): List<String> {
        // Rows of other kinds are skipped and cards whose itemId is null are dropped, so the
        // result can be shorter than the number of cards.
        return rows.filterIsInstance<ProjectListItem.ProjectCardItem>()
            .mapNotNull { it.itemId }
    }

    /**
     * 查找尾部状态
     */
    fun findFooter(rows: List<ProjectListItem>): LoadState? {
        // When several footers are present only the last one counts; null means the list has no
        // footer row.
        return rows.filterIsInstance<ProjectListItem.ProjectFooterItem>()
            .lastOrNull()
            ?.state
    }

    /**
     * 判断是否有新项目加入
     */
    fun hasNewRows(previousRows: List<ProjectListItem>, nextRows: List<ProjectListItem>): Boolean {
        val previousIds = extractItemIds(previousRows)
        val currentIds = extractItemIds(nextRows)

        // Example: previous [a,b] and next [a,b,c] are both non-empty and not equal, and [a,b] is
        // a prefix of next, so the result is false; previous [a,b] and next [c,a] gives true.
        if (currentIds.isEmpty()) return false
        if (previousIds.isEmpty()) return true
        if (previousIds == currentIds) return false

        // 检查之前是否是当前列表的前缀
        return !isPrefixOf(currentIds, previousIds)
    }

    /**
     * 判断是否应触发加载更多
     */
    fun shouldLoadMore(
        previousRows: List<ProjectListItem>,
        nextRows: List<ProjectListItem>,
        offset: Int
    ): Boolean {
        // offset 为 0 时不触发
        if (offset <= 0) return false
        // 有新项目时不触发
        if (hasNewRows(previousRows, nextRows)) return false

        // Reached only for a positive offset when the IDs did not change in a way hasNewRows
        // counts as new.
        return true
    }

    /**
     * 判断是否到达列表末端
     */
    fun isReachedEnd(
        previousRows: List<ProjectListItem>,
        nextRows: List<ProjectListItem>
    ): Boolean {
        val previousIds = extractItemIds(previousRows)
        val currentIds = extractItemIds(nextRows)

        // id不一致
        if (previousIds.isEmpty() || previousIds != currentIds) return false

        val previousFooter = findFooter(previousRows)
        // An end footer that was already present before the load does not count, so only a change
        // into EndState with identical, non-empty IDs returns true.
        if (previousFooter == LoadState.EndState.INSTANCE) return false

        return findFooter(nextRows) == LoadState.EndState.INSTANCE
    }

    /**
     * 前缀检查
     */
    fun isPrefixOf(values: List<String>, prefix: List<String>): Boolean {
        // An empty prefix always passes, because the loop never runs.
        if (prefix.size > values.size) return false
        for (index in prefix.indices) {
            if (values[index] != prefix[index]) return false
        }
        return true
    }
}
