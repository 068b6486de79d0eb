/*
 * Builds analytics events for the project files popup. Each factory pairs a fixed event name,
 * event type and entity label with the same spec of project type, project id and entry source.
 * Every factory uses the "project" origin. The factories only return a
 * ProjectDetailFilesPopupTrackEvent, and nothing is tracked until the caller calls send on it.
 */
package app.projectdetail3

import analytics3.EventType
import app.project.list.MenuIconType

object FilesPopupTracker {
    private const val eventCodeViewClick = "project_files_popup_view_click"
    private const val eventCodeDownloadClick = "project_files_popup_download_click"
    private const val eventCodeShareClick = "project_files_popup_share_click"
    private const val eventCodeMorePanelShow = "project_files_popup_more_panel_show"

    fun viewClickEvent(projectId: String, projectType: String, from: MenuIconType): ProjectDetailFilesPopupTrackEvent {
        return ProjectDetailFilesPopupTrackEvent(
            eventName = eventCodeViewClick,
            type = EventType.CLICK,
            infoOrigin = "project",
            infoEntity = "files_popup_view",
            spec = buildEventSpec(projectId, projectType, from)
        )
    }

    fun downloadClickEvent(projectId: String, projectType: String, from: MenuIconType): ProjectDetailFilesPopupTrackEvent {
        return ProjectDetailFilesPopupTrackEvent(
            eventName = eventCodeDownloadClick,
            type = EventType.CLICK,
            infoOrigin = "project",
            infoEntity = "files_popup_download",
            spec = buildEventSpec(projectId, projectType, from)
        )
    }

    fun shareClickEvent(projectId: String, projectType: String, from: MenuIconType): ProjectDetailFilesPopupTrackEvent {
        return ProjectDetailFilesPopupTrackEvent(
            eventName = eventCodeShareClick,
            type = EventType.CLICK,
            infoOrigin = "project",
            infoEntity = "files_popup_share",
            spec = buildEventSpec(projectId, projectType, from)
        )
    }

    /**
     * Unlike the three click events, this one is a SHOW event, for when the more panel appears.
     */
    fun morePanelShowEvent(projectId: String, projectType: String, from: MenuIconType): ProjectDetailFilesPopupTrackEvent {
        return ProjectDetailFilesPopupTrackEvent(
            eventName = eventCodeMorePanelShow,
            type = EventType.SHOW,
            infoOrigin = "project",
            infoEntity = "files_popup_more_panel",
            spec = buildEventSpec(projectId, projectType, from)
        )
    }

    /**
     * All four events share this three-key map, so a key added here reaches every popup event;
     * "from" carries the MenuIconType's value rather than its name.
     */
    private fun buildEventSpec(
        projectId: String,
        projectType: String,
        from: MenuIconType
    ): Map<String, String> {
        return mapOf(
            "project_type" to projectType,
            "project_id" to projectId,
            "from" to from.value
        )
    }

}
