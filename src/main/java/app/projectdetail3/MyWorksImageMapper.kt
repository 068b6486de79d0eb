/*
 * Builds the multi-image viewer request for a "my works" row, or returns null when the row should
 * not open as images. toOpenRequest first rejects SVG rows and rows whose type fields and name or
 * title extensions show no image. It then turns the row's file URLs into image items, falling back
 * to its preview URL. Each item gets a key, a display name and an optional artifact-version JSON
 * string derived from the row.
 */
package app.projectdetail3

import app.project.ProjectDetailSessionIdentity
import com.cybetor.core.models.resource.ResourceFileType
import java.util.Locale
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal object MyWorksImageMapper {
  fun toOpenRequest(
    identity: ProjectDetailSessionIdentity,
    row: ProjectDetailMyWorksRow,
    imageIndex: Int,
    source: String,
    behavior: String,
    previewOnly: Boolean,
    hideEditingActions: Boolean,
  ): ProjectDetailMyWorksMultiImageOpenRequest? {
    // SVG rows are rejected before the image check, so they return null even when a type field
    // also marks them as an image.
    if(isSvgRow(row))return null
    if(!hasImageFile(row))return null

    val images=toImageItems(row,imageIndex)
    if(images.isEmpty())return null
    // initialIndex is always 0; imageIndex only shapes the generated keys of rows that have no
    // usable id.
    return ProjectDetailMyWorksMultiImageOpenRequest(
      images=images,
      initialIndex=0,
      source=source,
      behavior=behavior,
      previewOnly=previewOnly,
      hideEditingActions=hideEditingActions,
      sessionId=identity.sessionId,
      projectId=identity.resolvedProjectId,
      questionId=row.questionId,
      requestId=row.requestId,
      artifactId=row.artifactId,
      title=firstNonBlank(row.title,row.name,row.artifactId,row.id),
    )
  }

  private fun hasImageFile(row:ProjectDetailMyWorksRow):Boolean{
    // Trimming and lowercasing with Locale.US lets a value like " IMAGE/PNG" match the "image/"
    // prefix.
    val types=listOf(row.fileType,row.kind,row.viewType,row.mimeType,row.businessType).map{it.trim().lowercase(Locale.US)}
    if(types.any{isImageMimeType(it)})return true
    // When no type field matches, the extension taken from the name or title can still mark the
    // row as an image.
    return listOf(row.name,row.title).map{fileExtension(it)}.any{ResourceFileType.isPic(it)}
  }

  private fun isImageMimeType(type:String):Boolean {
    return type.startsWith("image/")||
      type=="gen_poster"||
      type=="poster"||
      type=="design"||
      ResourceFileType.isPic(type)
  }

  private fun isSvgRow(row:ProjectDetailMyWorksRow):Boolean{
    // substringAfterLast('.') reduces "cover.svg" to "svg", while "image/svg+xml" has no dot and
    // stays whole for the prefix check.
    val declaredTypes=listOf(row.fileType,row.mimeType)
      .map{it.trim().substringAfterLast('.').lowercase(Locale.US)}
    if(declaredTypes.any{it=="svg"||it.startsWith("image/svg")})return true
    if(listOf(row.name,row.title).map{fileExtension(it)}.any{it=="svg"})return true
    // A row is also treated as SVG when any one of its file URLs has an svg extension.
    return row.fileUrl.any{fileExtension(it.url)=="svg"}
  }

  private fun toImageItems(
    row: ProjectDetailMyWorksRow,
    imageIndex: Int,
  ): List<ProjectDetailMyWorksMultiImageItem> {
    // Blank URLs are dropped, then files are sorted by index, with null counted as 0, and ties are
    // broken by URL so the order is stable. Only the first sorted item gets the row's preview as
    // its thumbnail.
    val fileImages = row.fileUrl
      .filter { it.url.isNotBlank() }
      .sortedWith(compareBy<ProjectFileUrl> { it.index ?: 0 }.thenBy { it.url })
      .mapIndexed { index, file ->
        ProjectDetailMyWorksMultiImageItem(
          id = resolveImageKey(row, index, file.url, imageIndex),
          url = file.url.trim(),
          thumbnailUrl = if (index == 0) row.previewUrl.trim() else "",
          fileName = pickImageName(row, index),
          fileType = row.fileType,
          mimeType = row.mimeType,
          artifactId = row.artifactId,
          versionId = row.id,
          sourceMetaJson = buildArtifactVersionQuery(row),
        )
      }
    if (fileImages.isNotEmpty()) {
      return fileImages
    }

    // Rows without file urls fall back to their preview image
    val previewUrl = row.previewUrl.trim()
    // With no file URLs and a blank preview there are no images, which makes toOpenRequest return
    // null.
    if (previewUrl.isBlank()) {
      return emptyList()
    }
    return listOf(
      ProjectDetailMyWorksMultiImageItem(
        id = resolveImageKey(row, 0, previewUrl, imageIndex),
        previewUrl = previewUrl,
        fileName = pickImageName(row, 0),
        fileType = row.fileType,
        mimeType = row.mimeType,
        artifactId = row.artifactId,
        versionId = row.id,
        sourceMetaJson = buildArtifactVersionQuery(row),
      ),
    )
  }

  private fun resolveImageKey(
    row: ProjectDetailMyWorksRow,
    index: Int,
    fallbackKey: String,
    imageIndex: Int,
  ): String {
    // Example: id "v9" gives "v9" at index 0 and "v9:2" at index 2. Only when id, artifactId and
    // the URL are all blank does imageIndex appear, as in "myworks_image_3:0".
    val rowKey = listOf(row.id, row.artifactId, fallbackKey).firstOrNull { it.isNotBlank() }
    return if (rowKey != null) {
      if (index == 0) rowKey else "$rowKey:$index"
    } else {
      "myworks_image_${imageIndex}:$index"
    }
  }

  private fun pickImageName(
    row: ProjectDetailMyWorksRow,
    index: Int,
  ): String {
    // Every item of a row shares the same name unless all four fields are blank; then the name is
    // 1-based, giving "image_1", "image_2" and so on.
    return listOf(row.name, row.title, row.artifactId, row.id).firstOrNull { it.isNotBlank() }
      ?: "image_${index + 1}"
  }

  // JSON carrying the artifact version; empty when the row has no positive version
  private fun buildArtifactVersionQuery(row: ProjectDetailMyWorksRow): String {
    val versionRaw = row.version ?: return ""
    val version = versionRaw.toInt()
    if (version <= 0) return ""
    // A non-positive version yields an empty string, the same as a missing one; version 3 produces
    // {"artifact_version":"3"}, with the number stored as a string.
    return buildJsonObject {
      put("artifact_version", version.toString())
    }.toString()
  }
}
