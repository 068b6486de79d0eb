/*
 * Carries the flags and ids that decide which project actions are offered. Every field defaults to
 * empty or false, so a default instance makes actionsFor return an empty list.
 */
package app.projectdetail

data class ProjectDetailShellActionState(
    val sessionId: String = "",
    val projectId: String = "",
    val projectTitle: String = "",
    val isFavorite: Boolean = false,
    val canFavorite: Boolean = false,
    val canShare: Boolean = false,
    val canRename: Boolean = false,
    val canDelete: Boolean = false,
    val showDownloadedFiles: Boolean = false,
    val showSource: Boolean = false,
    val canonicalDownloadProjectId: String = "",
    val actionScope: String = "",
    val canReportHistory: Boolean = false,
    val canOpenSkillAnalytics: Boolean = false,
    val skillAnalyticsSessionId: String = ""
)
