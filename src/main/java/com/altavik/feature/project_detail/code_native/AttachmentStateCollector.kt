/*
 * Passes each VoiceInputRuntimeState from the collected flow to the activity's onSessionState,
 * running inside the collector's coroutine.
 */
package com.altavik.feature.project_detail.code_native

import kotlinx.coroutines.flow.FlowCollector
import app.session.VoiceInputRuntimeState

internal class AttachmentStateCollector(
    private val activity: LandeMexProjectDetailActivity,
) : FlowCollector<VoiceInputRuntimeState> {
    override suspend fun emit(value: VoiceInputRuntimeState) {
        activity.onSessionState(value)
    }
}
