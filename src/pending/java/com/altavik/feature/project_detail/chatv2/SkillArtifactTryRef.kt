/*
 * Adapts ProjectChatViewModel.onSkillArtifactTry to Function1 and forwards each AnswerEvent
 * unchanged.
 */
package com.altavik.feature.project_detail.chatv2

class SkillArtifactTryRef (private val receiver: ProjectChatViewModel) : Function1<ChatEvents.AnswerEvent, Unit> {
    override fun invoke(p1: ChatEvents.AnswerEvent) = receiver.onSkillArtifactTry(p1)
}
