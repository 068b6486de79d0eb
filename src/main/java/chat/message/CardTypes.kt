/*
 * Classifies card types: five assistant-style types yield true, and every other type yields false.
 */
package chat.message

import app.chat3.CardType

/** 助手类卡片类型 */
fun CardType.isAssistantType(): Boolean =
    when (this) {
        CardType.Assistant,
        CardType.DocAssistant,
        CardType.FinalAnswer,
        CardType.Suggestion,
        CardType.RouterInfo,
        -> true

        else -> false
    }
