/*
 * Provides an app-wide event bus that keeps one shared flow per event class, split into replaying
 * (sticky) and non-replaying maps. Events are sent through post or emitFlowEventAndAwait and
 * looked up by the event's runtime class. Observers collect either in their own coroutine or in a
 * lifecycle-bound coroutine. Both send and observe paths reach the same flow through
 * getOrCreateFlow.
 */
package eventbus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object EventBus {

    // 全局唯一 CoroutineScope，供整个应用生命周期内使用
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // 非粘性事件流
    private val stickyEvents = mutableMapOf<Class<*>, MutableSharedFlow<Any>>()

    // 粘性事件流（replay = 1）
    private val stickyFlows = mutableMapOf<Class<*>, MutableSharedFlow<Any>>()

    /**
     * Serializes emissions, while map access is guarded separately by synchronized(this).
     */
    private val mutex = Mutex()

    /**
     * 发送事件。可选延迟时间。
     */
    fun post(event: Any, sticky: Boolean = false, delayMs: Long = 0L) {
        // post returns before the event is emitted, so two posts with different delayMs can reach
        // the flow in either order.
        scope.launch {
            emitFlowEventAndAwait(event, sticky, delayMs)
        }
    }

    /**
     * 发送事件并挂起直到事件被写入事件流。
     */
    suspend fun emitFlowEventAndAwait(event: Any, sticky: Boolean, delayMs: Long) {
        log("post: $event stick: $sticky delayMs: $delayMs")
        // The delay runs before taking the lock, so a delayed event does not hold up others.
        if (delayMs > 0) delay(delayMs)
        // 事件发送串行处理
        mutex.withLock {
            // The key is the exact runtime class, so a subclass event goes to its own flow and not
            // to observers of a supertype.
            val flow = getOrCreateFlow(event.javaClass, sticky)
            flow.emit(event)
        }
    }

    /**
     * 观察事件（在调用方协程中挂起收集）
     */
    suspend fun <T : Any> observe(
        eventType: Class<T>,
        sticky: Boolean = false,
        once: Boolean = false,
        onEvent: (T) -> Unit
    ) {
        log("observe type: $eventType stick: $sticky")
        // For once = false, this call never returns, because collecting a shared flow does not
        // complete.
        val flow = getOrCreateFlow(eventType, sticky)

        (if (once) flow.take(1) else flow).collect { event ->
            log("onEvent: $event")
            // Flows are keyed by eventType, so every event here is a T.
            @Suppress("UNCHECKED_CAST")
            onEvent(event as T)
            if (once) {
                // The consumed sticky value is not replayed to later observers.
                if (sticky) flow.resetReplayCache()
            }
        }
    }

    /**
     * 绑定 LifecycleOwner 的事件监听器。
     */
    fun observeWithLifecycle(
        eventType: Class<*>,
        lifecycleOwner: LifecycleOwner,
        sticky: Boolean = false,
        minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
        dispatcher: CoroutineDispatcher = Dispatchers.Main,
        once: Boolean = false,
        onEvent: (Any) -> Unit
    ) {
        log("observe with lifecycle type: $eventType stick: $sticky")
        val flow = getOrCreateFlow(eventType, sticky)
        // lifecycleScope is cancelled on destroy, which ends the collection.
        val scope = lifecycleOwner.lifecycleScope

        scope.launch(dispatcher) {
            // Below minActiveState collection stops, so non-sticky events posted meanwhile are
            // missed, while a sticky flow replays its latest value on restart.
            flow.flowWithLifecycle(
                lifecycle = lifecycleOwner.lifecycle,
                minActiveState = minActiveState
            ).let { if (once) it.take(1) else it }.collect { event ->
                log("onEvent: $event")
                onEvent(event)
                if (once) {
                    // This clears the replay for every observer of this type, not just this one.
                    if (sticky) flow.resetReplayCache()
                }
            }
        }
    }

    // =====================================
    // 内部方法
    // =====================================

    private fun getOrCreateFlow(
        eventType: Class<*>,
        sticky: Boolean
    ): MutableSharedFlow<Any> {

        // sticky = false selects stickyEvents, which holds the replay-0 flows.
        val map = if (sticky) stickyFlows else stickyEvents

        return synchronized(this) {
            map.getOrPut(eventType) {
                // An unlimited buffer keeps emit from suspending, but with replay 0 and no
                // subscribers the event is dropped.
                MutableSharedFlow(
                    replay = if (sticky) 1 else 0,
                    extraBufferCapacity = Int.MAX_VALUE // 避免 emit 挂起
                )
            }
        }
    }

    // helper
    private fun log(msg: String) {
    }

    /**
     * Existing collectors keep the removed flow, and later calls create a new one, so those
     * collectors stop receiving.
     */
    fun removeSticky(eventType: Class<*>, sticky: Boolean) {
        synchronized(this) {
            if (sticky) stickyFlows.remove(eventType) else stickyEvents.remove(eventType)
        }
    }
}
