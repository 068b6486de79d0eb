/*
 * A fixed route for /voice_note_task_detail that accepts every request without reading the link or
 * navigating.
 */
package app.deeplink

import app.core.DeeplinkHandleRequest
import app.core.Route

class VoiceNoteTaskDetailRouteHandler(
) : Route {
    companion object {
    }

    override val path: String = "/voice_note_task_detail"

    val enabled: Boolean = true

    override fun handles(request: DeeplinkHandleRequest): Boolean {
        return true
    }
}
