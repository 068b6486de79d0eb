/*
 * Pairs an artifactId with an ossUrl as one immutable value.
 */
package app.artifact7

data class ArtifactWatermarkRequest(
    val artifactId: String,
    val ossUrl: String,
)
