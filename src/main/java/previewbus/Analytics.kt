package previewbus

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** The bus that carries preview actions from fragments and buttons to PreviewActivity's dispatch loop. */
object Analytics {
    private val actions = MutableSharedFlow<PreviewAction>(extraBufferCapacity = 16)

    fun send(action: PreviewAction) {
        actions.tryEmit(action)
    }

    fun events(): SharedFlow<PreviewAction> = actions.asSharedFlow()
}
