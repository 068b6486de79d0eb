/*
 * Serializable value for one quoted source file: its id and id kind, title, file type, and
 * nullable artifact, version, business and URL fields.
 */
package app.artifact2

import java.io.Serializable

data class ArtifactFamilyQuoteMaterial(
    val sourceFileId: String,
    val sourceFileIdKind: ArtifactSourceFileIdKind,
    val artifactId: String?,
    val versionId: String?,
    val title: String,
    val fileType: String,
    val businessType: String?,
    val displayUrl: String?,
    val previewUrl: String?,
    val pdfUrl: String?,
) : Serializable
