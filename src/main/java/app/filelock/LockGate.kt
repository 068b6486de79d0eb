package app.filelock

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * 计数式阻塞闸门: 未处于阻塞状态时可多次 [tryBlock], 每次成功都需对应一次 [unblock].
 */
class LockGate(private val closeAction: () -> Unit) {

    /**
     * Counts successful tryBlock calls not yet matched by unblock.
     */
    private val blockCount = AtomicInteger(0)

    private val blocked = AtomicBoolean(false)

    /**
     * 尝试阻塞.
     *
     * 只有当前未处于阻塞状态时, 阻塞才会成功, 成功后计数加一.
     *
     * 阻塞成功后, 需要调用 [unblock] 才能解除阻塞.
     */
    fun tryBlock(): Boolean = synchronized(this) {
        // The check and increment share the monitor used by unblock, so count changes never
        // interleave.
        if (!isBlocked()) {
            blockCount.incrementAndGet()
            true
        } else {
            false
        }
    }

    /**
     * 是否被阻塞.
     */
    fun isBlocked(): Boolean = blocked.get()

    /**
     * 解除阻塞.
     *
     * 其本质是计数器机制. 每次成功的 [tryBlock] 调用会增加计数器, 而[unblock]则为减少

     * @throws IllegalStateException 如果 [unblock] 被不平衡地调用, 则抛出此错误.
     */
    fun unblock(): Unit = synchronized(this) {
        blockCount.decrementAndGet()
        // Fails once unblock calls outnumber successful tryBlock calls, e.g. one tryBlock followed
        // by two unblock calls.
        check(blockCount.get() >= 0) { "Unbalanced call to unblock() detected." }
    }
}
