/*
 * Turns a ProjectChatViewModel's onSkillSuggestionShown into a one-argument function value, so
 * showing a skill suggestion can be reported through a callback.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl


class SkillSuggestionShownAdapter(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onSkillSuggestionShown",
        "onSkillSuggestionShown(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$SkillSuggestion;)V",
        0,
    ),
    Function1<Any?, Any?> {
    /**
     * Forwards the event to onSkillSuggestionShown. The receiver cast throws unless the bound
     * object is a ProjectChatViewModel.
     */
    fun onSkillSuggestionShown2(event: ChatEvents.SkillArtifactEvent) {
        (receiver as ProjectChatViewModel).onSkillSuggestionShown(event)
    }

    /**
     * Casts the untyped argument to SkillArtifactEvent. A null value or one of the wrong type
     * throws here.
     */
    override fun invoke(value: Any?) {
        onSkillSuggestionShown2(value as ChatEvents.SkillArtifactEvent)
    }
}
