package app.artifact9

import app.chat.artifact.ChatV2ArtifactRenderModel

fun firstNonBlank(vararg values: String?): String? {
  for (value in values) {
    if (!value.isNullOrBlank()) return value
  }
  return null
}

/**
 * The argument order sets the priority. The result is an empty string if every candidate is null
 * or blank.
 */
fun ChatV2ArtifactRenderModel.displayLabel(): String {
  return firstNonBlank(
    posterPages.firstOrNull()?.previewUrl,
    previewUrl,
    posterPages.firstOrNull()?.url,
    urls.firstOrNull()?.url,
    fileUrl,
    downloadUrl,
  ).orEmpty()
}

/**
 * The text helpers above for callers that name them through this object.
 */
object ArtifactTextUtils {
  /** The card's preview URL; see [ChatV2ArtifactRenderModel.displayLabel]. */
  fun displayLabel(artifact: ChatV2ArtifactRenderModel): String = artifact.displayLabel()
}
