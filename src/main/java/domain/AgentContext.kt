package domain

/**
 * The agent the home input currently talks to: its ids, the hint the input shows and the input
 * features it turns on. Every value has a default, so AgentContext() is the plain home agent.
 */
data class AgentContext(
    val agentId: String? = null,
    val skillId: String? = null,
    val inputHint: String = "",
    val features: List<String> = emptyList(),
)
