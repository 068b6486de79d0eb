/*
 * Sends each VoiceInputTranscript emitted by the collected flow to the activity's
 * onVoiceTranscript, within the collecting coroutine.
 */
package com.altavik.feature.project_detail.code_native

import kotlinx.coroutines.flow.FlowCollector
import app.session.VoiceInputTranscript

internal class ResourceStateCollector(
    private val activity: LandeMexProjectDetailActivity,
) : FlowCollector<VoiceInputTranscript> {
    override suspend fun emit(value: VoiceInputTranscript) {
        activity.onVoiceTranscript(value)
    }
}
