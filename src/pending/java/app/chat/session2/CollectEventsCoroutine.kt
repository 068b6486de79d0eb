/*
 * Suspends while collecting the source's frames flow and hands every frame to a ChatEventCollector
 * bound to this same source and controller.
 */
package app.chat.session2

import app.chat.ws.WsEventSource

internal suspend fun collectEvents(
    source: WsEventSource,
    sessionController: SessionController
) {
    with(source) {
        frames()
            .collect(
                ChatEventCollector(
                    sessionController = sessionController,
                    source = source
                )
            )
    }
}
