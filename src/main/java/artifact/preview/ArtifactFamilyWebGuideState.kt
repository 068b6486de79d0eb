/*
 * Immutable web guide UI state: visibility, copy availability, domain and URL.
 */
package artifact.preview

data class ArtifactFamilyWebGuideState(
    val visible: Boolean = false,
    val copyAvailable: Boolean = false,
    val domain: String = "",
    val url: String = "",
)
