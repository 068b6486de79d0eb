package app.primaryskill

import app.chat.input.AltavikInputOptionGroup
import app.chat.input.InputReference
import app.chat.input.LlmModelInput
import app.chat.input.ModelSelector

/** Resolved primary-skill UI state. */
data class ProjectDetailPrimarySkillState(
    val reference: InputReference,
    val optionGroups: List<AltavikInputOptionGroup>,
    val selectedOptions: Map<String, List<String>>,
    val modelSelector: ModelSelector?,
    val selectedModel: LlmModelInput?,
    val placeholder: String,
)
