package app.chatv2.landemex

import app.ralvedor.LandeMexServerRequest

/**
 * What parsing one request-user-input payload gives: the request, or why there is none. A
 * pending request that fails its contract is Blocked; a read-only one is Dropped.
 */
sealed interface EventPayload {
    data class Parsed(val request: LandeMexServerRequest) : EventPayload

    data class Dropped(val diagnostics: Set<String>) : EventPayload

    data class ThreadMismatch(val diagnostics: Set<String>) : EventPayload

    data class Blocked(val diagnostics: Set<String>) : EventPayload
}
