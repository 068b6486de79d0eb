/*
 * Turns the top bar UI state and a session id into shell action and top bar models, which share
 * one builder for the action state.
 */
package app.projectdetail2

import app.projectdetail.SignalEvent
import app.projectdetail.actionsFor
import app.projectdetail.ProjectDetailShellActionState
import app.projectdetail.ProjectDetailShellTopBarState

fun toListItems(topBar: ProjectDetailTopBarUiState, sessionId: String): List<SignalEvent> {
    return actionsFor(toListItem(topBar, sessionId))
}

private fun toListItem(topBar: ProjectDetailTopBarUiState, sessionId: String): ProjectDetailShellActionState {
    // The session id fills sessionId, actionScope and skillAnalyticsSessionId. Favoriting, history
    // reporting and skill analytics are always allowed, while share, rename and delete follow the
    // top bar.
    return ProjectDetailShellActionState(
        sessionId = sessionId,
        actionScope = sessionId,
        projectTitle = topBar.projectTitle,
        isFavorite = topBar.isFavorite,
        canFavorite = true,
        canShare = topBar.canShare,
        canRename = topBar.canRename,
        canDelete = topBar.canDelete,
        canReportHistory = true,
        canOpenSkillAnalytics = true,
        skillAnalyticsSessionId = sessionId,
    )
}

fun ProjectDetailTopBarUiState.toDetailItem(sessionId: String): ProjectDetailShellTopBarState {
    // The artifact entry and file opening are always switched on here.
    return ProjectDetailShellTopBarState(
        modelTitle = modelTitle,
        projectTitle = projectTitle,
        modelEntryEnabled = modelEntryEnabled,
        scoreText = scoreText,
        showScoreBadge = showScoreBadge,
        hasNewWorks = hasNewWorks,
        showArtifactEntry = true,
        canOpenFiles = true,
        actionState = toListItem(this, sessionId),
    )
}
