/*
 * Holds two flags, dot and popover, both hidden by default.
 */
package app.projectdetail2

data class ProjectDetailMyWorksArtifactGuideState(
    val showDot: Boolean = false,
    val showPopover: Boolean = false,
)
