package com.altavik.feature.project.list

import androidx.annotation.StringRes
import app.home.input2.HomeInputOpenRequest
import app.navigation.ProjectMyWorksOpenRequest
import com.cybetor.core.models.chat.ProjectDetailOpenRequest

/**
 * One-off events of the project list page: a toast, a navigation, or opening my works.
 */
sealed interface ProjectDetailFeedItem {
    /** A toast with a string resource. */
    data class ArtifactCard(@StringRes val messageRes: Int) : ProjectDetailFeedItem

    /** A toast with plain text. */
    data class Text(val text: String) : ProjectDetailFeedItem

    /** Opens the home input with a template request. */
    data class Route(val value: HomeInputOpenRequest) : ProjectDetailFeedItem

    /** Opens the scheduled task editor. */
    data object ScheduledTaskEdit : ProjectDetailFeedItem

    /** Opens a project's detail page. */
    data class ProjectDetail(val detail: ProjectDetailOpenRequest) : ProjectDetailFeedItem

    /** Opens the my-works sheet of a project inside the page. */
    data class FragmentRoute(val value: ProjectMyWorksOpenRequest) : ProjectDetailFeedItem
}
