/*
 * Holds one scene guide card's display text, skill identity and optional image address.
 */
package app.agent.home

internal data class AgentSceneGuideUiModel(
    val cardIndex: Int,
    val skillId: String,
    val skillKey: String,
    val templateId: String,
    val title: String,
    val description: String,
    val imageUrl: String?,
)
