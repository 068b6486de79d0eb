/*
 * Fetches the listed items by file id from the repository; on success it may emit one resource
 * event per item, then reloads sources without a skeleton; on failure it emits a toast with the
 * error message or a fallback text.
 */
package app.chat.source

import kotlinx.coroutines.CoroutineScope

class AttachSourcesCoroutine(
    private val repository: DataRepository,
    private val items: List<ProjectDetailSourceFileItem>,
    private val controller: SourceController,
    private val publishResourceEvents: Boolean,
) {
    suspend fun runBlock(coroutineScope: CoroutineScope) {
        repository.fetchItems(items.map(ProjectDetailSourceFileItem::fileId))
            .onSuccess {
                if (publishResourceEvents) {
                    items.forEach(controller::emitResourceEvent)
                }
                controller.loadSources(showSkeleton = false)
            }
            .onFailure { throwable ->
                controller.eventChannel.emit(ChatAction.Toast(throwable.message ?: "Attach source failed"))
            }
    }
}
