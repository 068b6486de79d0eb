package app.chat3

import com.altavik.shared.chatv2.domain.ChatV2SoftInterceptInfo

/**
 * 软拦截卡片事件
 */
data class WsSoftInterceptHit(
    override val sessionId: String,
    val questionId: String,
    val requestId: String?,
    val rawCard: Map<*, *>,
    val info: ChatV2SoftInterceptInfo?,
) : WsEvent
