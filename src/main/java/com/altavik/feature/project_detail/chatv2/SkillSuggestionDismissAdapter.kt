package com.altavik.feature.project_detail.chatv2

import mx.l_2

/**
 * Forwards a skill-suggestion dismiss to the view model's onSkillSuggestionDismiss.
 */
class SkillSuggestionDismissAdapter(receiver: Any?) :
    kotlin.jvm.internal.q_2(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onSkillSuggestionDismiss",
        "onSkillSuggestionDismiss(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$SkillSuggestion;)V",
        0,
    ),
    l_2<Any?, Unit> {
    fun onSkillSuggestionDismiss2(event: ChatEvents.SkillArtifactEvent) {
        (receiver as ProjectChatViewModel).onSkillSuggestionDismiss(event)
    }

    override fun invoke(value: Any?) {
        // A null or non-SkillArtifactEvent value throws, and the view model is not called.
        onSkillSuggestionDismiss2(value as ChatEvents.SkillArtifactEvent)
    }
}
