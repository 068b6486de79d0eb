package com.altavik.feature.project_detail.code_native

import app.dramevo.LandeMexSession

internal class ArtifactResultCheckLambda(
    private val session: LandeMexSession,
) {
    suspend fun runInScope() {
        // Cancels the run and ignores the result; every outcome is treated alike.
        session.commands.cancelRun()
    }
}
