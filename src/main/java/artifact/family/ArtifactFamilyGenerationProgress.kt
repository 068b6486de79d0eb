/*
 * Holds the expected and failed page counts, which stay null until known, and a flag for whether
 * the final artifact has arrived.
 */
package artifact.family

data class ArtifactFamilyGenerationProgress(
    val expectedPageCount: Int? = null,
    val failedPageCount: Int? = null,
    val finalArtifactReceived: Boolean = false,
)
