/*
 * Filters the upload-state stream before it reaches the controller. A state goes to
 * processUploadState only if it carries an identity and the controller relates it to the current
 * session. Each drop or accept is logged with its reason, but only when LogRegistry logging is on
 * and has loggers.
 */
package app.chat.source

import app.landemex.LogRegistry
import kotlinx.coroutines.flow.FlowCollector
import upload2.UploadState

class UploadStateCollector(
    private val controller: SourceController,
) : FlowCollector<UploadState> {
    override suspend fun emit(value: UploadState) {
        // 既无 clientKey 也无 fileId 的状态无法对应到任何条目，直接丢弃
        if (value.clientKey.isNullOrBlank() && value.fileId.isBlank()) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                val message = "event=source_upload_state_drop reason=blank_identity state=${controller.describeUpload(value)}"
                for (logger in LogRegistry.loggers()) {
                    BlankIdentityLogRef(logger).invoke("chat.project.detail.source", message, null)
                }
            }
            Unit
        } else {
            // This check runs only after the identity test, so a state with a null clientKey but a
            // set fileId still reaches here and may be dropped as not_source_task.
            if (!controller.isRelatedToSession(value)) {
                if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                    // The session and the count of local items are logged so that a drop can be
                    // checked against what the controller held at that moment.
                    val message = "event=source_upload_state_drop reason=not_source_task state=${controller.describeUpload(value)} session=${controller.describeText(controller.sessionId)} localCount=${controller.localItems.size}"
                    for (logger in LogRegistry.loggers()) {
                        StateDropLogRef(logger).invoke("chat.project.detail.source", message, null)
                    }
                }
                Unit
            } else {
                if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                    val message = "event=source_upload_state_accept state=${controller.describeUpload(value)}"
                    for (logger in LogRegistry.loggers()) {
                        StateAcceptLogRef(logger).invoke("chat.project.detail.source", message, null)
                    }
                }
                // Accepted states are logged first and then handed over; nothing else is done with
                // them here.
                controller.processUploadState(value)
            }
        }
    }
}
