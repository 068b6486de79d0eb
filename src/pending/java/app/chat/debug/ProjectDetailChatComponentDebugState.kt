/*
 * Holds the debug options for a chat component as one immutable value with a default for every
 * field, so a bare constructor call gives a usable state and the data class copy can change single
 * options.
 */
package app.chat.debug

import app.ui.resource.SweepHighlightMode

/**
 * posterRefreshVersion starts at 0, so appendDebugRefresh leaves posterUrl unchanged until the
 * version is raised above zero.
 */
data class ProjectDetailChatComponentDebugState(
    val artifactPhase: ArtifactPhase = ArtifactPhase.Generating,
    val artifactPreview: ArtifactPreview = ArtifactPreview.WithPreview,
    val artifactType: ArtifactType2 = ArtifactType2.Doc,
    val posterUrl: String = "https://m.media-amazon.com/images/I/81pH1CsQDLL._AC_SX679_.jpg",
    val posterRefreshVersion: Long = 0L,
    val feedLifecycle: FeedLifecycle = FeedLifecycle.Running,
    val planUpdateExpanded: Boolean = true,
    val multiUseToolListExpanded: Boolean = true,
    val taskProgressExpanded: Boolean = false,
    val taskProgressMode: StepStatus = StepStatus.Loading,
    val sweepEnabled: Boolean = true,
    val sweepTextColor: SweepTextColor = SweepTextColor.HighContrast,
    val sweepBackground: SweepBackground = SweepBackground.Page,
    val sweepHighlightMode: SweepHighlightMode = SweepHighlightMode.Opaque,
)
