/*
 * Wraps the view model's voiceMinutesAllRecordCountText as a function from Int to String.
 */
package com.altavik.feature.project_detail.chatv2

internal class VoiceMinutesTextRef2(
    private val receiver: ProjectChatViewModel,
) : Function1<Int, String> {
    override fun invoke(p1: Int): String = receiver.voiceMinutesAllRecordCountText(p1)
}
