/*
 * Pure helpers over ProjectProductsFilterState. They build the removable filter labels, narrow a
 * file list, and derive a new state when a label is removed, a type is picked or the favorite flag
 * flips. Each state change returns a copy and leaves the input untouched.
 */
package com.altavik.feature.project.products

import app.project2.ArtifactFilterType
import app.project2.ProjectProductFileUiModel
import app.project2.ProjectProductsFilterState

object ArtifactFilters {
    fun buildLabels(filter: ProjectProductsFilterState): List<ProjectProductsFilterLabel> {
        // Labels come out Favorite first and then the type, each only when it is set.
        return buildList {
            if (filter.isFavoriteOnly) {
                add(ProjectProductsFilterLabel.Favorite)
            }
            filter.type?.let { add(ProjectProductsFilterLabel.Type2(it)) }
        }
    }

    fun filterFiles(
        files: List<ProjectProductFileUiModel>,
        filter: ProjectProductsFilterState
    ): List<ProjectProductFileUiModel> {
        // An inactive filter returns the same list without checking any item.
        if (!filter.isActive) return files
        return files.filter { item ->
            if (filter.isFavoriteOnly && !item.isFavorite) {
                return@filter false
            }
            val requestedType = filter.type
            if (requestedType != null && item.filterType != requestedType) {
                return@filter false
            }
            true
        }
    }

    fun applyLabel(
        filter: ProjectProductsFilterState,
        label: ProjectProductsFilterLabel
    ): ProjectProductsFilterState = when (label) {
        // Removing Favorite always clears the flag. A type label clears the type only while it
        // still matches; otherwise the state comes back unchanged.
        ProjectProductsFilterLabel.Favorite -> filter.copy(isFavoriteOnly = false)
        is ProjectProductsFilterLabel.Type2 -> {
            if (filter.type == label.type) filter.copy(type = null) else filter
        }
    }

    fun withType(
        filter: ProjectProductsFilterState,
        type: ArtifactFilterType
    ): ProjectProductsFilterState {
        // Picking the selected type again clears it. With type A set, withType(A) gives null and
        // withType(B) gives B.
        val nextType = if (filter.type == type) null else type
        return filter.copy(type = nextType)
    }

    fun toggleFlag(filter: ProjectProductsFilterState): ProjectProductsFilterState {
        return filter.copy(isFavoriteOnly = !filter.isFavoriteOnly)
    }
}
