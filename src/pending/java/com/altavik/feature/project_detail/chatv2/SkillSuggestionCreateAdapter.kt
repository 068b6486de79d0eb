/*
 * Exposes a ProjectChatViewModel's onSkillSuggestionCreate as a one-argument function. A skill
 * suggestion event can then be acted on through a plain callback.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl


class SkillSuggestionCreateAdapter(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onSkillSuggestionCreate",
        "onSkillSuggestionCreate(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$SkillSuggestion;)V",
        0,
    ),
    Function1<Any?, Any?> {
    /**
     * Calls onSkillSuggestionCreate on the bound view model. The cast throws if the receiver is of
     * any other type.
     */
    fun onSkillSuggestionCreate2(event: ChatEvents.SkillArtifactEvent) {
        (receiver as ProjectChatViewModel).onSkillSuggestionCreate(event)
    }

    /**
     * Casts the untyped value to SkillArtifactEvent. Null or a value of another type throws before
     * the view model is reached.
     */
    override fun invoke(value: Any?) {
        onSkillSuggestionCreate2(value as ChatEvents.SkillArtifactEvent)
    }
}
