/*
 * Immutable snapshot of the primary skill reference, its model selector and its selected model,
 * each of which may be null.
 */
package app.agent.modeswitch

import app.chat.input.InputReference
import app.chat.input.LlmModelInput
import app.chat.input.ModelSelector

data class ProjectDetailModeInputSnapshot(
    val primarySkill: InputReference?,
    val primarySkillModelSelector: ModelSelector?,
    val selectedPrimarySkillModel: LlmModelInput?,
)
