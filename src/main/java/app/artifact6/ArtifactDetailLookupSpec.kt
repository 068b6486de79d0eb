/*
 * Carries the resolved artifact id and an optional detail target, which may be null.
 */
package app.artifact6

internal data class ArtifactDetailLookupSpec(
    val artifactId: String,
    val fileDetailTarget: ArtifactActionState?
)
