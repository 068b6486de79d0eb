/*
 * Small helpers: one binds a ThreadLocal value into a coroutine context, the other reads the
 * current thread's id.
 */
package app.filelock

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.asContextElement

/**
 * 把 [ThreadLocal] 包装为协程上下文元素.
 */
internal fun <T> ThreadLocal<T>.asThreadContextElement(value: T): CoroutineContext.Element {
    return asContextElement(value)
}

/**
 * 当前线程ID
 */
internal fun currentThreadId(): Long {
    return Thread.currentThread().id
}
