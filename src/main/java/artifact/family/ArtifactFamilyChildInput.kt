/*
 * Bundles a child's input for one render token: the family, its source envelope, an optional
 * website publish input, and the content revision and render signature.
 */
package artifact.family

import app.artifact2.ArtifactFamilyWebsitePublishInput

data class ArtifactFamilyChildInput(
    val token: ArtifactFamilyRenderToken,
    val family: ArtifactFamily,
    val source: ArtifactFamilySourceEnvelope,
    val websitePublishInput: ArtifactFamilyWebsitePublishInput?,
    val contentRevision: Long,
    val contentRenderSignature: String,
)
