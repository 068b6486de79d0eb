/*
 * Turns either an opened artifact reference or an artifact-family quote material into a
 * HomeInputOpenRequest aimed at the input dock. Both public builders choose their values and pass
 * them to quoteRequest. quoteRequest writes one JSON object and wraps it in a one-element array
 * string, which becomes filesJson.
 */
package app.project2

import app.artifact2.ArtifactFamilyQuoteMaterial
import app.home.input2.EntryPoint
import app.home.input2.HomeInputOpenRequest
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the home input requests that quote an artifact into the input dock, with the artifact as
 * the one entry of the files JSON the dock reads.
 */
internal object ArtifactRequestBuilder {
    fun buildCreateRequestFromArtifact(request: ArtifactOpenRequest): HomeInputOpenRequest {
        val ref = request.ref
        // Candidates go to firstNonBlank in order of preference. The id tries the version id, then
        // the file id, then the artifact id. The url tries the file url, then the preview url,
        // then the download url.
        return quoteRequest(
            id = ProjectProductArtifactMapper.firstNonBlank(ref.versionId, ref.fileId, ref.artifactId),
            artifactId = ref.artifactId,
            name = ProjectProductArtifactMapper.firstNonBlank(ref.title, ref.fileName),
            fileName = ref.fileName,
            fileType = ProjectProductArtifactMapper.firstNonBlank(ref.fileType, ref.outputType),
            url = ProjectProductArtifactMapper.firstNonBlank(ref.fileUrl, ref.previewUrl, ref.downloadUrl),
            from = request.origin.isFrom,
        )
    }

    /**
     * A null artifactId becomes empty here, so quoteRequest falls back to sourceFileId for
     * resourceId. The title also serves as the file name, and from is always artifact_detail.
     */
    fun buildCreateRequestFromMaterial(material: ArtifactFamilyQuoteMaterial): HomeInputOpenRequest =
        quoteRequest(
            id = material.sourceFileId,
            artifactId = material.artifactId.orEmpty(),
            name = material.title,
            fileName = material.title,
            fileType = material.fileType,
            url = ProjectProductArtifactMapper.firstNonBlank(material.displayUrl, material.previewUrl, material.pdfUrl),
            from = "artifact_detail",
        )

    private fun quoteRequest(
        id: String,
        artifactId: String,
        name: String,
        fileName: String,
        fileType: String,
        url: String,
        from: String,
    ): HomeInputOpenRequest {
        // The same id fills both id and fileId, the name fills name, title and displayName, and
        // the url fills both displayUrl and url. Example: a blank artifactId with id v1 gives
        // resourceId v1.
        val entry = JSONObject().apply {
            put("id", id)
            put("resourceId", artifactId.ifBlank { id })
            put("name", name)
            put("title", name)
            put("displayName", name)
            put("fileId", id)
            put("fileName", fileName.ifBlank { name })
            put("fileType", fileType)
            put("displayUrl", url)
            put("url", url)
            // Remote artifacts: both local path keys are sent empty.
            put("localPath", "")
            put("path", "")
        }
        return HomeInputOpenRequest(
            from = from,
            entryPoint = EntryPoint.INPUT_DOCK,
            filesJson = JSONArray().put(entry).toString(),
        )
    }
}
