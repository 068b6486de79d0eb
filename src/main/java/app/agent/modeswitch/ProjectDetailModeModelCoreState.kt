/*
 * Carries an agent mode plus an optional selected model key, model name and deep-research value.
 */
package app.agent.modeswitch

import com.cybetor.core.models.chat.AgentMode

data class ProjectDetailModeModelCoreState(
    val mode: AgentMode,
    val selectedModelKey: String? = null,
    val selectedModelName: String? = null,
    val deepResearch: Int? = null,
)
