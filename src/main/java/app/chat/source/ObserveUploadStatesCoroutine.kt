/*
 * Collects the service's upload-state flow through an UploadStateCollector bound to the
 * controller, suspending while collection runs.
 */
package app.chat.source

import kotlinx.coroutines.CoroutineScope
import upload2.UploadService

class ObserveUploadStatesCoroutine(
    private val service: UploadService,
    private val controller: SourceController,
) {
    suspend fun runBlock(coroutineScope: CoroutineScope) {
        service.observeUploads().collect(
            collector = UploadStateCollector(controller)
        )
    }
}
