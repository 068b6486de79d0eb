package app.chat3

/**
 * 启动会话所需的参数模型。
 */
data class ChatV2SessionStartupParams(
    val routeToken: String = "",
    val initialQuery: String = "",
    val initialObjects: List<Any> = emptyList(),
    val initialExtra: Map<*, *> = emptyMap<Any, Any>(),
    val deepResearch: Int? = null,
    val businessType: String? = null,
    val subOfficeId: String? = null,
    val autoSendInitialQuery: Boolean = false,
    val injectDisabled: Boolean = true,
)
