/*
 * Immutable state for the timeline screen: its rows, overlay, older-page paging status, the last
 * delta applied and any pending user-input interaction context.
 */
package app.landemex.render

import app.timeline.ProjectDetailItem
import app.userinput.RequestUserInputActionContext

/**
 * Every field has a default, so the no-argument instance is an empty, idle timeline.
 */
public data class LandeMexContentState(
    val renderSeq: Long = 0L,
    val rows: List<ProjectDetailItem> = emptyList(),
    val overlay: ContentOverlay = ContentOverlay.Empty,
    val hasOlder: Boolean = false,
    val isLoadingOlder: Boolean = false,
    val olderLoadError: String? = null,
    val lastMutation: TimelineDelta = TimelineDelta.NoChange,
    val bottomFollowRequestSeq: Long = 0L,
    val requestUserInputInteractiveContext: RequestUserInputActionContext? = null,
    val requestUserInputLocalActionCleanupCardIds: Set<String> = emptySet(),
)
