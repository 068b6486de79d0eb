/*
 * Builds the voice-minutes text for a given total by delegating to the view model, as an (Int) ->
 * String function.
 */
package com.altavik.feature.project_detail.chatv2

internal class VoiceMinutesTextRef(
    private val viewModel: ProjectChatViewModel,
) : (Int) -> String {
    override fun invoke(total: Int): String = viewModel.voiceMinutesAllRecordCountText(total)
}
