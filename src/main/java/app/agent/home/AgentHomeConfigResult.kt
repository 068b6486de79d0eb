package app.agent.home

/**
 * Only sceneGuides is required; the rest default to empty, and agentId to "100".
 */
internal data class AgentHomeConfigResult(
    val sceneGuides: List<AgentSceneGuideUiModel>,
    val agentId: String = "100",
    val modelOptions: List<Any> = emptyList(),
    val agentModeSwitchConfigs: Map<String, Any> = emptyMap(),
    val recommendSkills: List<Any> = emptyList(),
)
