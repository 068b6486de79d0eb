/*
 * Turns a list of ResourceInfo into the JSON array of files that the chat input takes, and wraps
 * it in an open request for the input dock. For each resource it chooses the first non-empty URL
 * and fills several alias keys from the same fields.
 */
package app.knowledge2

import app.home.input2.DraftStrategy
import app.home.input2.EntryPoint
import app.home.input2.HomeInputOpenRequest
import com.cybetor.core.models.resource.ResourceInfo
import org.json.JSONArray
import org.json.JSONObject

//region [knowledge]public-api

object ResourceMessageBuilder {

    /**
     * Convert ResourceInfo list into files_json string.
     * Priority: fileUrl → previewUrl → originalUrl → url.
     */
    fun toJsonArray(resources: List<ResourceInfo>): String {
        val arr = JSONArray()
        resources.forEach { info ->
            val url = resolveUrl(info)
            arr.put(JSONObject().apply {
                put("id", info.id)
                put("resourceId", info.id)
                // A blank name falls back to fileName, and a blank fileName falls back to name
                // below, so either field can supply both keys.
                put("name", info.name.ifBlank { info.fileName })
                put("title", info.name.ifBlank { info.fileName })
                put("displayName", info.name.ifBlank { info.fileName })
                // A blank fileId falls back to the resource id.
                put("fileId", info.fileId.ifBlank { info.id })
                put("fileName", info.fileName.ifBlank { info.name })
                put("fileType", info.fileType)
                put("sizeBytes", info.fileSize)
                put("displayUrl", url)
                put("url", url)
                put("thumbnailUrl", info.thumbnailUrl)
                // Both path keys are always empty, because these files are only referenced by URL.
                put("localPath", "")
                put("path", "")
            })
        }
        return arr.toString()
    }

    /**
     * The resource list is always encoded here, and any existing draft is ignored.
     */
    fun buildChatInput(resources: List<ResourceInfo>, popAndPush: Boolean): HomeInputOpenRequest =
        HomeInputOpenRequest(
            from = "knowledge",
            entryPoint = EntryPoint.INPUT_DOCK,
            filesJson = toJsonArray(resources),
            popAndPush = popAndPush,
            draftStrategy = DraftStrategy.IGNORE,
        )

    /**
     * Resolve the best available URL from a ResourceInfo:
     * fileUrl → previewUrl → originalUrl → url.
     */
    private fun resolveUrl(info: ResourceInfo): String {
        // ifEmpty is used rather than ifBlank, so a URL made only of spaces ends the chain and is
        // returned as it is.
        return info.fileUrl
            .ifEmpty { info.previewUrl }
            .ifEmpty { info.originalUrl }
            .ifEmpty { info.url }
    }
}
//endregion
