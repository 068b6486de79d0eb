package app.primaryskill

import app.chat.input.ChatInputReference
import app.chat.input.ChatInputTemplateAttachment
import app.chat.input.LlmModelInput
import app.chat.input.LlmModelSelector

/**
 * Bundles the whole input state so text, attachments, skill choices and model selection are kept
 * together.
 */
data class ProjectDetailInputDraftSnapshot(
    val text: String,
    val segments: List<ChatInputSegment>,
    val attachments: List<ChatInputAttachment>,
    val primarySkill: ChatInputReference?,
    val primarySkillOptions: List<ChatInputPrimarySkillOption>,
    val selectedPrimarySkillOptions: Map<String, String>,
    val primarySkillModelSelector: LlmModelSelector?,
    val selectedPrimarySkillModel: LlmModelInput?,
    val templateAttachment: ChatInputTemplateAttachment?,
    val placeholder: String
)
