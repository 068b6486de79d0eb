/*
 * Pure checks and mappings over the project list's UI and paging state decide which empty state
 * shows, whether another page may load, and which detail version a backend opens. None of them
 * keep state. Each reads only its receiver or arguments, so they can be called in any order.
 */
package com.altavik.feature.project.list

import app.pagestate.ListLoadState
import app.project.list.ProjectFilter
import app.project.list.ProjectListPagingState
import app.project.list.ProjectSource
import com.cybetor.core.models.chat.ProjectDetailVersion

// Larger of the legacy offset counted in pages of 20 and the session page index.
fun loadCountFor(state: ProjectListPagingState): Int = maxOf(state.legacyOffset / 20, state.sessionsPage - 1)

/**
 * True for both plain and scheduled session sources; every other source counts as a non-session
 * item.
 */
fun ProjectCardUiModel.isSessionItem(): Boolean {
    return source == ProjectSource.Session || source == ProjectSource.ScheduledSession
}

fun hasValidFilter(uiState: ProjectListUiState): Boolean {
    // The when names only these three filters, and each of them yields true.
    return when (uiState.selectedFilter) {
        ProjectFilter.All,
        ProjectFilter.Scheduled,
        ProjectFilter.Favorite,
        -> true
    }
}

/**
 * Requires a finished load, no items, no search text, no pending search and the All filter, so an
 * empty search result is left to isFilteredEmpty instead.
 */
fun isAllEmptyStateVisible(uiState: ProjectListUiState): Boolean {
    return uiState.listState != ListLoadState.LOADING &&
        uiState.items.isEmpty() &&
        uiState.searchQuery.isBlank() &&
        !uiState.isSearchLoading &&
        uiState.selectedFilter == ProjectFilter.All
}

/**
 * Unlike the All check, this ignores listState and search loading, so it can be true while a load
 * is still running.
 */
fun isScheduledEmpty(uiState: ProjectListUiState): Boolean {
    return uiState.searchQuery.isBlank() &&
        uiState.items.isEmpty() &&
        uiState.selectedFilter == ProjectFilter.Scheduled
}

fun isFilteredEmpty(uiState: ProjectListUiState): Boolean {
    return uiState.items.isEmpty() &&
        (uiState.searchQuery.isNotBlank() || uiState.selectedFilter != ProjectFilter.All)
}

fun canLoadMore(pagingState: ProjectListPagingState, itemCount: Int): Boolean {
    // Example: legacyOffset 45 and sessionsPage 3 give loadCountFor = max(45/20, 2) = max(2, 2) =
    // 2. With items present and hasMore false, this returns true even when didLoadMore is false.
    return itemCount > 0 && !pagingState.hasMore && (pagingState.didLoadMore || loadCountFor(pagingState) > 1)
}

fun AgentBackend.toDetailVersion(): ProjectDetailVersion {
    return when (this) {
        AgentBackend.Legacy -> ProjectDetailVersion.CHAT_V1
        AgentBackend.LandeMex -> ProjectDetailVersion.CODE_NATIVE
        // Unknown backends open the same detail version as ChatV2.
        AgentBackend.ChatV2,
        is AgentBackend.Unknown,
        -> ProjectDetailVersion.CHAT_V2
    }
}

/**
 * Whether the page's list may ask for a further page: only while it shows content and no other
 * load is running.
 */
fun canLoadMore(uiState: ProjectListUiState): Boolean {
    return uiState.listState == ListLoadState.CONTENT && !uiState.isRefreshing && !uiState.isLoadingMore
}
