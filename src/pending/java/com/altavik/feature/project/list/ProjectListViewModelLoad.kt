/*
 * Extension functions on ProjectListViewModel for paged loading and status polling. loadProjects
 * fetches either all projects or one filter, and applies the page merged onto the previous items
 * only while isLatestRequest still matches. On failure, under the same check, it sends a
 * LoadFailed error and finishes loading. pollStatuses fetches project and task statuses, refreshes
 * the list when a project status changed, and then schedules the next poll or cancels the polling
 * job.
 */
package com.altavik.feature.project.list

import app.common.message.ErrorMessage
import app.project.list.ProjectFilter
import app.project.list.ProjectListPagingState

/**
 * 按筛选条件加载项目列表；仅当请求仍为最新时才应用结果
 */
internal suspend fun ProjectListViewModel.loadProjects(
    filter: ProjectFilter,
    query: String,
    pagingState: ProjectListPagingState,
    requestVersion: Int,
    previousItems: List<ProjectListItem>
) {
    val result = runCatching {
        if (filter == ProjectFilter.All) {
            repository.fetchAllProjects(query, pagingState)
        } else {
            repository.fetchProjects(filter, query, pagingState, false)
        }
    }
    result.onSuccess { page ->
        if (isLatestRequest(filter, query, requestVersion, previousItems, pagingState)) {
            applyPage(filter, page.copy(items = mergeItems(previousItems, page.items)), fromReload = true)
        }
    }
    // A failure is reported only when the request is still the latest, the same check that success
    // uses.
    if (result.exceptionOrNull() != null &&
        isLatestRequest(filter, query, requestVersion, previousItems, pagingState)
    ) {
        events.send(ProjectListEvent.ShowError(ErrorMessage.LoadFailed))
        finishLoading()
    }
}

/**
 * 轮询项目与任务状态，并决定是否继续下一轮轮询
 */
internal suspend fun ProjectListViewModel.pollStatuses(
    projectIds: List<String>,
    taskIds: List<String>
) {
    // 默认轮询间隔 10 秒
    var nextDelayMs = 10000L
    // Stays true unless the task fetch succeeds and hasPendingTasks says otherwise; a failed fetch
    // also keeps the 10-second default delay.
    var keepPolling = true

    if (projectIds.isNotEmpty()) {
        runCatching { repository.fetchProjectStatuses(projectIds) }
            .onSuccess { statuses ->
                var changed = false
                for (status in statuses) {
                    if (applyProjectStatus(status, true)) {
                        changed = true
                    }
                }
                if (changed) {
                    refreshList()
                }
            }
    }

    if (taskIds.isNotEmpty()) {
        runCatching { repository.fetchTaskStatuses(taskIds) }
            .onSuccess { response ->
                for (update in response.updates) {
                    applyTaskUpdate(update)
                }
                keepPolling = hasPendingTasks(response)
                // 服务端给出的间隔单位为秒
                if (response.retryAfterSeconds > 0) {
                    // Example: a retryAfterSeconds of 3 sets the next delay to 3000 ms.
                    nextDelayMs = response.retryAfterSeconds * 1000L
                }
            }
    }

    // Cleared before deciding on the next round, whether the next poll is scheduled or the job is
    // cancelled.
    isPolling = false
    if (shouldContinuePolling(projectIds, taskIds, keepPolling)) {
        schedulePoll(nextDelayMs)
    } else {
        pollingJob?.cancel()
        pollingJob = null
    }
}
