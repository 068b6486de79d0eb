/*
 * Holds two feed id sets, expanded and manually touched, both empty by default.
 */
package app.timeline

data class ProjectDetailTimelineFeedExtraState(
    val expandedFeedIds: Set<String> = emptySet(),
    val manualTouchedFeedIds: Set<String> = emptySet(),
)
