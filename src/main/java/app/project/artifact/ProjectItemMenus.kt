/*
 * Builds a project card's menu: the favorite toggle comes first, then View Files only for session
 * items with outputs, then Rename and Delete.
 */
package app.project.artifact

import com.altavik.feature.project.list.ProjectCardUiModel
import com.altavik.feature.project.list.isSessionItem

fun buildActions(item: ProjectCardUiModel): List<ProjectItemAction> {
    return buildList {
        add(if (item.isFavorite) ProjectItemAction.RemoveFavorite else ProjectItemAction.AddFavorite)
        if (item.isSessionItem() && item.outputCount > 0) {
            add(ProjectItemAction.ViewFiles)
        }
        add(ProjectItemAction.Rename)
        add(ProjectItemAction.Delete)
    }
}
