/*
 * Optional media details: file and MIME type, width, height, byte size and duration in seconds.
 */
package app.artifact2

import java.io.Serializable

data class ArtifactDetailHydrationMediaFacts(
    val fileType: String?,
    val mimeType: String?,
    val width: Long?,
    val height: Long?,
    val sizeBytes: Long?,
    val durationSeconds: Double?
) : Serializable
