/*
 * Wraps onVoiceMinutesAllSelected as a one-argument function, and each VoiceMinutesAllReference it
 * receives reaches the view model unchanged.
 */
package com.altavik.feature.project_detail.code_native

import com.cybetor.core.models.add_resource.VoiceMinutesAllReference

internal class VoiceMinutesSelectedHandler(
    private val viewModel: LandeMexViewModel,
) : (VoiceMinutesAllReference) -> Unit {
    override fun invoke(p1: VoiceMinutesAllReference) {
        viewModel.onVoiceMinutesAllSelected(p1)
    }
}
