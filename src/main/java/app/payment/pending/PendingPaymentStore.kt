/*
 * Holds at most one payload. Each store replaces the previous one and issues a new, increasing id,
 * so consume with an older id returns null.
 */
package app.payment.pending

import app.bridge.InboundSharePayload

/** App 级内存暂存：存入后返回 id，按 id 取出一次即清除(一次性)。 */
internal object PendingPaymentStore {
    private var pending: Pair<String, InboundSharePayload>? = null
    private var counter = 0L

    @Synchronized fun store(payload: InboundSharePayload): String {
        val id = (++counter).toString()
        pending = id to payload
        return id
    }

    /** 取出并清除;id 不匹配返回 null。 */
    @Synchronized fun consume(id: String): InboundSharePayload? {
        val cur = pending ?: return null
        if (cur.first != id) return null
        pending = null
        return cur.second
    }
}
