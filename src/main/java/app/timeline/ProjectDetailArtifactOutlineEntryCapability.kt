package app.timeline

import chat.pptoutline.ChatV2PptOutlineDetailEntry
import com.cybetor.core.models.artifact.ArtifactDetailTarget

/**
 * 大纲副标题的入口能力。
 *
 * 字段语义：
 * - [canOpen]：是否可打开；= `hasSections || outlineUrl 非空白 || target != null`。
 * - [hasSections]：是否已有可展示的 sections。
 * - [outlineUrl]：大纲 URL。
 * - [target]：详情页 target（`version_id` → Version；`artifact_id` → Current；否则 null）。
 */
internal data class ProjectDetailArtifactOutlineEntryCapability(
  val canOpen: Boolean,
  val hasSections: Boolean,
  val outlineUrl: String?,
  val target: ArtifactDetailTarget?,
) {
  /**
   * outlineUrl 非空白或 target 非空时，用 URL 与从 target 取出的 `(artifactId, versionId)`
   * 组成 [ChatV2PptOutlineDetailEntry]；两者都缺时返回 null。
   */
  fun toOutlineRequest(): ChatV2PptOutlineDetailEntry? {
    // Sections alone never produce a request. With a blank URL and no target this returns null
    // even when canOpen is true.
    if (outlineUrl.isNullOrBlank().not() || target != null) {
      val artifactId = when (val t = target) {
        null -> null
        is ArtifactDetailTarget.Version -> t.artifactId
        is ArtifactDetailTarget.Current -> t.artifactId
      }
      // Only a Version target carries a versionId. A Current target leaves it null but still
      // supplies its artifactId.
      val versionId = (target as? ArtifactDetailTarget.Version)?.versionId
      // outlineUrl is passed through unchanged, so it may be blank or null when only the target is
      // present.
      return ChatV2PptOutlineDetailEntry(
        outlineUrl = outlineUrl,
        artifactId = artifactId,
        versionId = versionId,
      )
    }
    return null
  }
}
