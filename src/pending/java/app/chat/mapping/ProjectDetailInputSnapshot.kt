/*
 * Bundles the input text, its segments and attachments with the chosen primary skill, its options
 * and model, a template and tools, as one immutable value that can be compared or copied.
 */
package app.chat.mapping

import app.chat.input.InputReference
import app.chat.input.LlmModelInput
import app.chat.input.ModelSelector
import app.chat.input.TemplateAttachment

/**
 * The primary skill, model selector, model and template fields have no defaults, so callers must
 * pass them even when they are null.
 */
data class ProjectDetailInputSnapshot(
    val text: String,
    val segments: List<UnifiedInputSegment>,
    val attachments: List<InputAttachment>,
    val sourceAttachments: List<AttachmentData> = emptyList(),
    val mainOfficeId: String = "",
    val networkingEnabled: Boolean? = null,
    val primarySkill: InputReference?,
    val selectedPrimarySkillOptions: Map<String, String>,
    val primarySkillModelSelector: ModelSelector?,
    val selectedPrimarySkillModel: LlmModelInput?,
    val templateAttachment: TemplateAttachment?,
    val mcpTools: List<McpTool> = emptyList(),
)
