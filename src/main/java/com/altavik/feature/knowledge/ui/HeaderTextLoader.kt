/*
 * Keeps a subfolder fragment's header text set to the header title, a slash, then the folder's
 * count.
 */
package com.altavik.feature.knowledge.ui

import app.common.ids.ResourceIds

internal suspend fun KnowledgeListFragment.loadHeaderText() {
    if (!isSubFolderOf()) { return }
    // Header items for another folder or with a blank count leave the text unchanged.
    viewModel.currentFolder().collect { folder ->
        (folder as? KnowledgeViewModel.CurrentFolder.HeaderItem)
            ?.takeIf { it.folderId == folderId && it.count.isNotBlank() }
            ?.let { binding.headerText.text = getString(ResourceIds.headerTitle) + " / " + it.count }
    }
}
