/*
 * Holds one drive file's metadata; every field is nullable except parents, which is kept as a list
 * of unparsed JSON elements.
 */
package app.ralvedor

import kotlinx.serialization.json.JsonElement

data class LandeMexMcpDriveFileFacts(
    val fileId: String?,
    val name: String?,
    val kind: String?,
    val mimeType: String?,
    val size: Long?,
    val modifiedAt: String?,
    val fileUrl: String?,
    val path: String?,
    val folderId: String?,
    val createdTime: String?,
    val created: String?,
    val type: String?,
    val parents: List<JsonElement>,
    val fileExtension: String?,
    val status: String?,
)
