/*
 * Tags a website operation with page generation, sequence and render token.
 */
package app.artifact4

import artifact.family.ArtifactFamilyRenderToken

data class WebsiteOperationToken(
    val pageGeneration: Long,
    val sequence: Long,
    val renderToken: ArtifactFamilyRenderToken,
)
