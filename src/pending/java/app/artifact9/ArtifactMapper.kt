/*
 * Turns an artifact version row into a ProjectSourceAttachment, and that attachment into a quoted
 * chat input. toResource returns null for a blank row id; otherwise it reuses the id as file,
 * edit-file and version id and picks the first file URL after sorting. toQuoteInput turns blank
 * strings into null, prefers the preview URL for display, and logs the result. The log shows ids
 * only as length and hash, and URLs only as scheme, host and extension.
 */
package app.artifact9

import app.chat.artifact.ArtifactRowMapper
import app.chat.input.AttachmentStatus
import app.chat.input.AltavikInputAttachment
import app.chat.source.ProjectSourceAttachment
import app.landemex.LogRegistry
import com.cybetor.core.models.resource.ResourceStatus
import com.altavik.shared.chatv2.dto.ChatV2ArtifactFileUrlDto
import com.altavik.shared.chatv2.dto.ChatV2ArtifactVersionRowDto
import java.net.URI

class ArtifactMapper(
  private val rowTypeResolver: ArtifactRowMapper = ArtifactRowMapper(),
) {
  fun toResource(row: ChatV2ArtifactVersionRowDto): ProjectSourceAttachment? {
    val render = rowTypeResolver.toRenderModel(row)
    val versionId = row.id.takeIf { it.isNotBlank() } ?: return null
    // Entries with a blank url are dropped, then ordered by index (null counts as 0) and then by
    // url text. For example, (2,"b"), (null,"z"), (0,"a") sort to "a", "z", "b", and only "a"
    // becomes fileUrl.
    val fileUrls = row.fileUrl
      .asSequence()
      .filter { it.hasFileUrl() }
      .sortedWith(compareBy({ it.sortIndex() }, { it.fileNameKey() }))
      .map { it.fileNameValue() }
      .toList()
    // The title falls back to the row name, and displayName falls back further to the non-blank
    // version id, so displayName is never blank.
    val title = render.title.ifBlank { row.name }
    return ProjectSourceAttachment(
      fileId = versionId,
      displayName = title.ifBlank { versionId },
      fileType = row.fileType,
      fileUrl = fileUrls.firstOrNull().orEmpty(),
      previewUrl = row.previewUrl,
      pdfUrl = row.pdfUrl,
      thumbnailUrl = render.thumbnailUrl.orEmpty(),
      artifactId = render.artifactId,
      editFileId = versionId,
      versionId = versionId,
      businessType = row.businessType,
      refType = "artifact",
      questionId = row.questionId,
      requestId = row.requestId,
      status = ResourceStatus.ANALYZE_SUCCESS,
    )
  }

  fun toQuoteInput(
    reference: ProjectSourceAttachment,
  ): AltavikInputAttachment {
    // displayUrl takes previewUrl when it is non-blank, else fileUrl, else null. webUrl uses
    // fileUrl alone.
    val input = AltavikInputAttachment(
      id = reference.fileId,
      name = reference.displayName,
      type = reference.fileType,
      fileId = reference.fileId,
      artifactId = reference.artifactId.takeIf { it.isNotBlank() },
      editFileId = reference.editFileId.takeIf { it.isNotBlank() },
      fileName = reference.displayName,
      fileType = reference.fileType.takeIf { it.isNotBlank() },
      businessType = reference.businessType.takeIf { it.isNotBlank() },
      displayUrl = reference.previewUrl.takeIf { it.isNotBlank() } ?: reference.fileUrl.takeIf { it.isNotBlank() },
      pdfUrl = reference.pdfUrl.takeIf { it.isNotBlank() },
      thumbnailUrl = reference.thumbnailUrl.takeIf { it.isNotBlank() },
      webUrl = reference.fileUrl.takeIf { it.isNotBlank() },
      source = "artifact",
      isQuote = true,
      status = AttachmentStatus.READY,
    )
    logArtifactQuoteInputMapperResult(reference, input)
    return input
  }

  private fun logArtifactQuoteInputMapperResult(
    reference: ProjectSourceAttachment,
    input: AltavikInputAttachment,
  ) {
    // Returns before the message is built when logging is off or no loggers exist.
    if (!LogRegistry.isEnabled && !LogRegistry.debugEnabled) return
    if (LogRegistry.loggers.isEmpty()) return
    val message = "event=artifact_quote_input_mapper_result" +
      " fileId=${fingerprint(reference.fileId)}" +
      " artifactId=${fingerprint(reference.artifactId)}" +
      " fileType=${reference.fileType}" +
      " displayUrl=${describeUrl(input.displayUrl)}" +
      " thumbnailUrl=${describeUrl(input.thumbnailUrl)}" +
      " webUrl=${describeUrl(input.webUrl)}" +
      " pdfUrl=${describeUrl(input.pdfUrl)}" +
      " inputType=${input.type}" +
      " inputFileType=${input.fileType}" +
      " isImage=${input.isImage}" +
      " isPoster=${input.isPoster}" +
      " status=${input.status}"
    LogRegistry.loggers.forEach { logger ->
      logger.d("chat.project.detail.upload", message, null)
    }
  }

  // Summarizes a URL by scheme, host and file extension only.
  private fun describeUrl(value: String?): String {
    val raw = value?.trim().orEmpty()
    if (raw.isBlank()) return "blank"
    val uri = runCatching { URI(raw) }.getOrNull()
    val path = uri?.path.orEmpty()
    val extension = path.substringAfterLast('/', "").substringAfterLast('.', "none")
    return "present(scheme=${uri?.scheme ?: "unknown"},host=${uri?.host ?: "unknown"},ext=$extension)"
  }

  // Summarizes a value by its length and hash code.
  private fun fingerprint(value: String?): String {
    val text = value?.trim().orEmpty()
    if (text.isBlank()) return "-"
    // For example, " abc " becomes len=3 plus the String hashCode of "abc".
    return "len=${text.length},hash=${text.hashCode()}"
  }

  companion object
}

private fun ChatV2ArtifactFileUrlDto.hasFileUrl(): Boolean {
  return url.isNotBlank()
}

private fun ChatV2ArtifactFileUrlDto.sortIndex(): Int {
  // A null index sorts together with an explicit index 0, with ties then broken by url.
  return index ?: 0
}

private fun ChatV2ArtifactFileUrlDto.fileNameKey(): String {
  return url
}

private fun ChatV2ArtifactFileUrlDto.fileNameValue(): String {
  return url
}
