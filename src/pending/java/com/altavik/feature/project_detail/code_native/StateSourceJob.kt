/*
 * Starts the session's target controller.
 */
package com.altavik.feature.project_detail.code_native

import app.dramevo.LandeMexSession
import kotlinx.coroutines.CoroutineScope

internal class StateSourceJob(
    private val session: LandeMexSession,
) {

    suspend fun runSource(scope: CoroutineScope) {
        // The session must already hold a target controller; otherwise the !! operator throws
        // NullPointerException.
        session.targetController!!.start()
    }
}
