/*
 * Bundles four string identifiers and an isShare flag into one immutable value.
 */
package app.artifact7

data class ArtifactVersionDetailRequest(
    val artifactId: String,
    val outputId: String,
    val outputType: String,
    val versionId: String,
    val isShare: Boolean,
)
