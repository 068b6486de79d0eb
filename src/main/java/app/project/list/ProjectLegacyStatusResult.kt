/*
 * Pairs a list of session status patches with a poll interval; both default to empty or zero.
 */
package app.project.list

data class ProjectLegacyStatusResult(
    val patches: List<ProjectSessionStatusPatch> = emptyList(),
    val pollIntervalSeconds: Int = 0,
)
