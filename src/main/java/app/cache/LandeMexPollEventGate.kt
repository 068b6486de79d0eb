/*
 * Decides whether a poll event should trigger a resume by checking, in order, session id, backend,
 * own connection, action and connection health. The first failed check returns an Ignored decision
 * with a diagnostic. A passing event is a no-op when the thread is subscribed and healthy,
 * otherwise Resume with shouldResume true. A missing action passes as chat and adds a
 * compatibility note.
 */
package app.cache

import app.ralvedor.PollEvent

class LandeMexPollEventGate {
    companion object

    fun evaluate(
        currentSessionId: String,
        ownConnectionId: String?,
        subscribedAndHealthy: Boolean,
        message: PollEvent
    ): LandeMexPollEventGateResult {
        // Only an exact session id match continues.
        if (message.sessionId != currentSessionId) {
            return LandeMexPollEventGateResult(
                decision = PollEventDecision.IgnoredSession,
                diagnosticMessage = "poll_event ignored sessionId=${message.sessionId.orEmpty()}"
            )
        }
        // A null backend is accepted; any other value must match exactly.
        if (message.backend != null && message.backend != "code-native") {
            return LandeMexPollEventGateResult(
                decision = PollEventDecision.IgnoredBackend,
                diagnosticMessage = "poll_event ignored backend=${message.backend}"
            )
        }
        // A null or blank own id disables self-filtering; the id is redacted in the diagnostic.
        if (!ownConnectionId.isNullOrBlank() && message.connectionId == ownConnectionId) {
            return LandeMexPollEventGateResult(
                decision = PollEventDecision.IgnoredOwnConnection,
                diagnosticMessage = "poll_event ignored own connectionId=${ConnectionIdRedactor.redact(ownConnectionId)}"
            )
        }
        // The action is trimmed, so " chat " passes; a null or blank action is treated as chat.
        val action = message.action?.trim()
        val actionMissing = action.isNullOrBlank()
        if (!actionMissing && action != "chat") {
            return LandeMexPollEventGateResult(
                decision = PollEventDecision.IgnoredAction,
                diagnosticMessage = "poll_event ignored action=$action"
            )
        }
        // A healthy subscription already receives events, so no resume is needed.
        if (subscribedAndHealthy) {
            return LandeMexPollEventGateResult(
                decision = PollEventDecision.NoopHealthy,
                diagnosticMessage = "poll_event no-op; thread subscribed and websocket healthy",
                compatibilityDiagnostic = if (actionMissing) {
                    "poll_event action missing; treated as chat"
                } else {
                    null
                }
            )
        }
        // The diagnostic reports the raw, untrimmed action.
        return LandeMexPollEventGateResult(
            decision = PollEventDecision.Resume,
            shouldResume = true,
            diagnosticMessage =
                "poll_event matched action=${message.action.orEmpty()} question=${message.questionId.orEmpty()}",
            compatibilityDiagnostic = if (actionMissing) {
                "poll_event action missing; treated as chat"
            } else {
                null
            }
        )
    }
}
