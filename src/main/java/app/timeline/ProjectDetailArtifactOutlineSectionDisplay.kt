/*
 * Holds one outline section's page number, title and optional content.
 */
package app.timeline

internal data class ProjectDetailArtifactOutlineSectionDisplay(
  val pageNum: Int,
  val title: String,
  val content: String?,
)
