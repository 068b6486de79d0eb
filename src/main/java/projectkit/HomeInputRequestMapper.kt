package projectkit

import app.home.input2.EntryPoint
import app.home.input2.HomeInputOpenRequest
import app.project2.ProjectProductFileUiModel
import org.json.JSONArray
import org.json.JSONObject

/** Builds the home input request that quotes one product file, in the files JSON the input dock reads. */
object HomeInputRequestMapper {
    fun fromFile(file: ProjectProductFileUiModel): HomeInputOpenRequest {
        val name = file.title.ifBlank { file.fileName }
        val url = file.fileUrl.ifEmpty { file.previewUrl }.ifEmpty { file.downloadUrl }
        val entry = JSONObject().apply {
            put("id", file.itemId)
            put("resourceId", file.artifactId.ifBlank { file.itemId })
            put("name", name)
            put("title", name)
            put("displayName", name)
            put("fileId", file.fileId.ifBlank { file.itemId })
            put("fileName", file.fileName.ifBlank { name })
            put("fileType", file.fileType.ifBlank { file.outputType })
            put("displayUrl", url)
            put("url", url)
            put("localPath", "")
            put("path", "")
        }
        return HomeInputOpenRequest(
            from = "project_products",
            entryPoint = EntryPoint.INPUT_DOCK,
            filesJson = JSONArray().put(entry).toString(),
        )
    }
}
