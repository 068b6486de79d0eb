package app.chat3

/** 待发送项。 */
data class ChatV2PendingSend(
    val questionId: String,
    val requestId: String
)
