/*
 * Immutable snapshot of a paged stream's progress; every field defaults to null, empty or false,
 * representing nothing received yet.
 */
package app.ralvedor

data class LandeMexPptStreamFacts(
    val title: String? = null,
    val expectedPageCount: Int? = null,
    val pages: List<LandeMexPptPage> = emptyList(),
    val completedPageNums: Set<Int> = emptySet(),
    val streamCompleted: Boolean = false,
    val finalArtifactReceived: Boolean = false,
    val isChartJsAndAnchor: Boolean = false,
    val isBinding: Boolean = false,
)
