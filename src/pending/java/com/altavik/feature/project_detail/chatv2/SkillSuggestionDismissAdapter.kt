/*
 * Wraps a ProjectChatViewModel so its onSkillSuggestionDismiss handler can be stored and invoked
 * as a one-argument function value.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl


class SkillSuggestionDismissAdapter(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onSkillSuggestionDismiss",
        "onSkillSuggestionDismiss(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$SkillSuggestion;)V",
        0,
    ),
    Function1<Any?, Any?> {
    /**
     * Hands the event to onSkillSuggestionDismiss. This requires the receiver given at
     * construction to be a ProjectChatViewModel.
     */
    fun onSkillSuggestionDismiss2(event: ChatEvents.SkillArtifactEvent) {
        (receiver as ProjectChatViewModel).onSkillSuggestionDismiss(event)
    }

    /**
     * The argument must be a non-null SkillArtifactEvent. Any other value makes this cast throw.
     */
    override fun invoke(value: Any?) {
        onSkillSuggestionDismiss2(value as ChatEvents.SkillArtifactEvent)
    }
}
