/*
 * Pairs a LocalSendFailReason with the optional raw error text, and compares and hashes by both
 * fields so equal failures act as equal values.
 */
package app.chat3

/**
 * 本地发送失败原因 + 原始错误字符串。
 */
class ChatV2LocalSendFailure(
    val reason: LocalSendFailReason,
    val rawReason: String?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatV2LocalSendFailure) return false
        return reason == other.reason && rawReason == other.rawReason
    }

    override fun hashCode(): Int {
        var result = reason.hashCode()
        // A null rawReason hashes as 0, so it does not throw here.
        result = 31 * result + (rawReason?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "ChatV2LocalSendFailure(reason=$reason, rawReason=$rawReason)"
}
