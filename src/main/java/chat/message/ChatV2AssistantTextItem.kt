package chat.message

import app.chat3.CardLifecycle
import app.chat3.CardType

/**
 * Chat V2 助手消息文本项
 */
data class ChatV2AssistantTextItem(
    val feedId: String,
    val nodeKey: String,
    val cardType: CardType,
    val markdown: String,
    val lifecycle: CardLifecycle,
)
