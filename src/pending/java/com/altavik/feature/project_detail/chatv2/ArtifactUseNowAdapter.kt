/*
 * Wraps a ProjectChatViewModel so its onSkillArtifactUseNow handler can be passed as a
 * one-argument function that takes an answer event.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl


class ArtifactUseNowAdapter(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onSkillArtifactUseNow",
        "onSkillArtifactUseNow(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$ArtifactCard;)V",
        0,
    ),
    Function1<Any?, Any?> {
    /**
     * Forwards the event to onSkillArtifactUseNow. The cast throws unless the bound receiver is a
     * ProjectChatViewModel.
     */
    fun onArtifactUseNow(event: ChatEvents.AnswerEvent) {
        (receiver as ProjectChatViewModel).onSkillArtifactUseNow(event)
    }

    /**
     * Casts the untyped argument to AnswerEvent. Null or any other type throws here.
     */
    override fun invoke(value: Any?) {
        onArtifactUseNow(value as ChatEvents.AnswerEvent)
    }
}
