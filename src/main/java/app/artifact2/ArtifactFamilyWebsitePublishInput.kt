/*
 * Serializable input naming a website version by session, relation and number, plus nullable ids.
 */
package app.artifact2

import java.io.Serializable

data class ArtifactFamilyWebsitePublishInput(
    val sessionId: String,
    val relationId: String,
    val numericVersion: Int,
    val fallbackFileId: String?,
    val artifactId: String?,
    val versionId: String?,
    val websiteId: String?,
) : Serializable
