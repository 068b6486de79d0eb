/*
 * Carries one soft-intercept event: optional question and request ids, the untyped raw map it came
 * from, and an optional ChatV2SoftInterceptInfo. Equality, hashing and toString are written out
 * over all four fields, so two states match only when even their raw maps are equal.
 */
package app.chat3

import com.altavik.shared.chatv2.domain.ChatV2SoftInterceptInfo

/**
 * soft-intercept 事件状态。
 */
class ChatV2SoftInterceptState(
    val questionId: String?,
    val requestId: String?,
    val raw: Map<*, *>,
    val info: ChatV2SoftInterceptInfo?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatV2SoftInterceptState) return false
        return questionId == other.questionId &&
            requestId == other.requestId &&
            raw == other.raw &&
            info == other.info
    }

    override fun hashCode(): Int {
        var result = questionId?.hashCode() ?: 0
        result = 31 * result + (requestId?.hashCode() ?: 0)
        // raw is non-null, so its hash is used directly, while the nullable fields fall back to 0,
        // each folded in with the multiplier 31.
        result = 31 * result + raw.hashCode()
        result = 31 * result + (info?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "ChatV2SoftInterceptState(questionId=$questionId, requestId=$requestId, raw=$raw, info=$info)"
}
