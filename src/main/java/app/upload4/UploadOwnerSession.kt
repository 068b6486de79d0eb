/*
 * Identifies an upload session by owner uid together with the tracker's generation number.
 */
package app.upload4

internal data class UploadOwnerSession(
    val ownerUid: String,
    val generation: Long
)
