package com.altavik.feature.project_detail.chatv2

import mx.p_2

/**
 * Two-argument bridge to loadSkillCardViewState; the card and the visibility flag are passed
 * through as given.
 */
class SkillCardViewStateAdapter(receiver: Any?) :
    kotlin.jvm.internal.q_2(
        2,
        receiver,
        ProjectChatViewModel::class.java,
        "loadSkillCardViewState",
        "loadSkillCardViewState(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$ArtifactCard;Z)V",
        0,
    ),
    p_2<ChatEvents.AnswerEvent, Boolean, Unit> {
    fun onSkillCardViewState(card: ChatEvents.AnswerEvent, visible: Boolean) {
        (receiver as ProjectChatViewModel).loadSkillCardViewState(card, visible)
    }

    /**
     * The parameters are typed, so only the receiver is cast, not the arguments.
     */
    override fun invoke(card: ChatEvents.AnswerEvent, visible: Boolean) {
        onSkillCardViewState(card, visible)
    }
}
