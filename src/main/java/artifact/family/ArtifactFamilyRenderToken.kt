/*
 * Data-class equality compares the host epoch and both generation numbers together.
 */
package artifact.family

data class ArtifactFamilyRenderToken(
    val hostEpoch: String,
    val sourceGeneration: Long,
    val renderGeneration: Long
)
