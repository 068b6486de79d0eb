/*
 * Describes a shared file by name, local path, optional MIME type and size in bytes.
 */
package app.bridge

data class InboundSharedFile(
    val name: String,
    val localPath: String,
    val mimeType: String?,
    val sizeBytes: Long,
)
