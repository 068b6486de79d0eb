package com.altavik.feature.project_detail.code_native

import app.dramevo.LandeMexSession
import app.ralvedor.TurnOutcome

internal class ArtifactResultCheckLambda(
    private val session: LandeMexSession,
) {
    suspend fun runInScope() {
        // Cancels the run and ignores the result; all four listed outcomes are treated alike.
        when (session.getActions().cancelRun()) {
            is TurnOutcome.Acknowledged -> Unit
            is TurnOutcome.OutcomeUnknown -> Unit
            is TurnOutcome.RejectedByServer -> Unit
            is TurnOutcome.LocalRejected -> Unit
        }
    }
}
