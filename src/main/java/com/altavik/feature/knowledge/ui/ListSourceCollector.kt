/*
 * Feeds paged resources from this folder, or else from the root tab, into the adapter.
 */
package com.altavik.feature.knowledge.ui

import kotlinx.coroutines.flow.collectLatest

internal suspend fun KnowledgeListFragment.collectListSource() {
    val source = if (isSubFolderOf()) viewModel.resourcesInFolder(folderId)
    else viewModel.resourcesInRoot(rootTab)
    // collectLatest cancels a pending submitData when newer paging data arrives.
    source.collectLatest { adapter.submitData(it) }
}
