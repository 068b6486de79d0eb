/*
 * Maps each of the four AttachmentTarget values to a string key, a label resource, an agent type
 * and a chat input reference, and maps artifact open options back to a target. toAgentSkill builds
 * an InputReference marked as a skill from the agent type's skillId and a lowercase skill name.
 */
package app.project2

import app.artifact2.ArtifactOpenOption
import app.chat.input.InputReference
import app.common.R
import com.cybetor.core.models.chat.AgentType
import com.cybetor.core.models.resource.ResourceStatus

private fun ResourceStatus.isStatusSuccess(): Boolean = isSuccess

private fun Array<out String?>.firstNonBlank(): String {
  // Returns the first entry that is neither null nor blank, or "" when there is none.
  return firstOrNull { !it.isNullOrBlank() }.orEmpty()
}

internal fun AttachmentTarget.skillKey(): String = when (this) {
  // These keys differ from the skillName in toAgentSkill; for example, Document gives "gen_doc"
  // here but "document" there.
  AttachmentTarget.Document -> "gen_doc"
  AttachmentTarget.Ppt -> "gen_ppt"
  AttachmentTarget.Video -> "video"
  AttachmentTarget.Podcast -> "gen_podcast"
}

internal fun AttachmentTarget.labelRes(): Int = when (this) {
  AttachmentTarget.Document -> R.string.insight_s4_document_title
  AttachmentTarget.Ppt -> R.string.insight_s4_ppt_title
  AttachmentTarget.Video -> R.string.insight_s4_video_title
  AttachmentTarget.Podcast -> R.string.insight_s4_podcast_title
}

internal fun AttachmentTarget.toAgentSkill(label: String): InputReference {
  val agentType = when (this) {
    AttachmentTarget.Document -> AgentType.Document
    AttachmentTarget.Ppt -> AgentType.Ppt
    AttachmentTarget.Video -> AgentType.Video
    AttachmentTarget.Podcast -> AgentType.Podcast
  }
  val skillName = when (this) {
    AttachmentTarget.Document -> "document"
    AttachmentTarget.Ppt -> "ppt"
    AttachmentTarget.Video -> "video"
    AttachmentTarget.Podcast -> "podcast"
  }
  // The label fills both label and displayText, and iconUrl and refType are both the literal
  // "skill".
  return InputReference(
    label = label,
    id = agentType.skillId,
    key = skillName,
    iconUrl = "skill",
    refType = "skill",
    displayText = label,
    skillName = skillName,
  )
}

internal fun ArtifactOpenOption.toSkillType(): AttachmentTarget? = when (this) {
  // Quoting has no conversion target, so callers must handle a null result.
  ArtifactOpenOption.QuoteToInput -> null
  ArtifactOpenOption.ConvertToDocument -> AttachmentTarget.Document
  ArtifactOpenOption.ConvertToPpt -> AttachmentTarget.Ppt
  ArtifactOpenOption.ConvertToVideo -> AttachmentTarget.Video
  ArtifactOpenOption.ConvertToPodcast -> AttachmentTarget.Podcast
}
