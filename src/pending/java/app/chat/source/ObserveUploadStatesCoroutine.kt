package app.chat.source

import kotlinx.coroutines.CoroutineScope
import upload2.UploadTaskService

class ObserveUploadStatesCoroutine(
    private val service: UploadTaskService,
    private val controller: SourceController,
) {
    /**
     * Suspends for as long as the state flow emits; cancel the calling coroutine to stop.
     */
    suspend fun runBlock(coroutineScope: CoroutineScope) {
        service.stateFlow().collect(
            collector = UploadStateCollector(controller)
        )
    }
}
