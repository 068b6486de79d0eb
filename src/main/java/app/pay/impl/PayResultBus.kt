package app.pay.impl

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Delivers WeChat pay results to waiting pay requests.
 *  extraBufferCapacity=1 + DROP_OLDEST lets tryEmit succeed without suspending. */
object PayResultBus {
    /**
     * There is no replay, so a result emitted while no request is collecting is dropped.
     */
    private val _result = MutableSharedFlow<WeChatPayResult>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val resultFlow = _result.asSharedFlow()

    fun emitResult(result: WeChatPayResult) {
        // With DROP_OLDEST, tryEmit never suspends.
        _result.tryEmit(result)
    }
}
