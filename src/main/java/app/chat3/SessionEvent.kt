/*
 * Session side events, each keeping its raw map beside either a title or optional parsed intercept
 * info.
 */
package app.chat3

import com.altavik.shared.chatv2.domain.ChatV2SoftInterceptInfo

sealed interface SessionEvent {
    data class SessionTitle(
        val title: String,
        val raw: Map<*, *>,
    ) : SessionEvent

    data class SoftIntercept(
        val raw: Map<*, *>,
        val info: ChatV2SoftInterceptInfo?,
    ) : SessionEvent
}
