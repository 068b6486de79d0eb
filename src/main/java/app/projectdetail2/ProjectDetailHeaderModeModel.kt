/*
 * Holds the header's mode, LLM name, mode title and model, each of them nullable.
 */
package app.projectdetail2

import com.cybetor.core.models.skill.LlmModel

internal data class ProjectDetailHeaderModeModel(
  val mode: Int?,
  val llmName: String?,
  val modeTitle: String?,
  val llmModel: LlmModel?
)
