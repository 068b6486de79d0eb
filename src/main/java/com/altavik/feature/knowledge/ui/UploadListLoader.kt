package com.altavik.feature.knowledge.ui

internal suspend fun KnowledgeListFragment.loadUploadList() {
    // Minus one marks that nothing has been submitted yet, so the first list never scrolls.
    var prevActiveSize = -1

    viewModel.uploadsIn(folderId).collect { list ->
        // Scroll to the top only when the list grew after the first emission.
        val scrollOnSubmit = prevActiveSize >= 0 && list.size > prevActiveSize
        uploadingAdapter.submitList(list) {
            if (scrollOnSubmit) { binding.recyclerView.scrollToPosition(0) }
        }
        prevActiveSize = list.size
    }
}
