/*
 * Stores each new upload task list and passes its non-empty diff from the previous list to
 * onFileIdsChanged.
 */
package com.altavik.feature.knowledge.ui

internal suspend fun KnowledgeListFragment.collectPages() {
    viewModel.uploadTasks().collect { tasks ->
        val prev = uploadTasks
        uploadTasks = tasks
        diff(prev, tasks).takeIf { it.isNotEmpty() }?.let { onFileIdsChanged(it) }
    }
}
