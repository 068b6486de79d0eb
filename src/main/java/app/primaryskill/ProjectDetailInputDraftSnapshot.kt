/*
 * Holds one input draft as an immutable value: its text and segments, attachments, an optional
 * primary skill with its option groups, chosen options and model, an optional template attachment
 * and a placeholder. Being a data class, snapshots compare field by field and copy() derives
 * changed drafts.
 */
package app.primaryskill

import app.chat.input.AltavikInputAttachment
import app.chat.input.AltavikInputOptionGroup
import app.chat.input.AltavikInputSegment
import app.chat.input.InputReference
import app.chat.input.LlmModelInput
import app.chat.input.ModelSelector
import app.chat.input.TemplateAttachment

data class ProjectDetailInputDraftSnapshot(
    val text: String,
    val segments: List<AltavikInputSegment>,
    val attachments: List<AltavikInputAttachment>,
    val primarySkill: InputReference?,
    val primarySkillOptions: List<AltavikInputOptionGroup>,
    val selectedPrimarySkillOptions: Map<String, List<String>>,
    val primarySkillModelSelector: ModelSelector?,
    val selectedPrimarySkillModel: LlmModelInput?,
    val templateAttachment: TemplateAttachment?,
    val placeholder: String
)
