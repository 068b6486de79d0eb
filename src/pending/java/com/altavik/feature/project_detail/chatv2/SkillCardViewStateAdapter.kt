/*
 * Wraps a ProjectChatViewModel so loading a skill card's view state can be passed as a
 * two-argument function of an answer event and a Boolean flag.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl


class SkillCardViewStateAdapter(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        ProjectChatViewModel::class.java,
        "loadSkillCardViewState",
        "loadSkillCardViewState(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$ArtifactCard;Z)V",
        0,
    ),
    Function2<ChatEvents.AnswerEvent, Boolean, Any?> {
    /**
     * Forwards both values to loadSkillCardViewState unchanged. The receiver cast throws unless
     * the bound object is a ProjectChatViewModel.
     */
    fun onSkillCardViewState(card: ChatEvents.AnswerEvent, visible: Boolean) {
        (receiver as ProjectChatViewModel).loadSkillCardViewState(card, visible)
    }

    /**
     * The parameters are typed, so no argument casts happen here. The Boolean is passed through
     * without any check.
     */
    override fun invoke(card: ChatEvents.AnswerEvent, visible: Boolean) {
        onSkillCardViewState(card, visible)
    }
}
