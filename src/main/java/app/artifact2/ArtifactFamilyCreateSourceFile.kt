/*
 * Serializable description of a request's source file; only the id, id kind, title and file type
 * are required.
 */
package app.artifact2

import java.io.Serializable

data class ArtifactFamilyCreateSourceFile(
    val sourceFileId: String,
    val sourceFileIdKind: ArtifactSourceFileIdKind,
    val title: String,
    val fileType: String,
    val artifactId: String?,
    val versionId: String?,
    val displayUrl: String?,
    val previewUrl: String?,
    val pdfUrl: String?
) : Serializable
