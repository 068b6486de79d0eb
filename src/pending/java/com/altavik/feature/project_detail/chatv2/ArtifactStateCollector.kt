/*
 * Forwards each VoiceInputRuntimeState emitted by a flow to the activity's renderVoiceState, one
 * value at a time and in emission order.
 */
package com.altavik.feature.project_detail.chatv2

import kotlinx.coroutines.flow.FlowCollector
import app.session.VoiceInputRuntimeState

internal class ArtifactStateCollector(private val activity: ProjectDetailActivity) : FlowCollector<VoiceInputRuntimeState> {
    override suspend fun emit(value: VoiceInputRuntimeState) {
        activity.renderVoiceState(value)
    }
}
