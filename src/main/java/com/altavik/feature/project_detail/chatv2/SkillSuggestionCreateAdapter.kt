package com.altavik.feature.project_detail.chatv2

import mx.l_2

/**
 * Forwards a skill-suggestion create tap to the view model's onSkillSuggestionCreate.
 */
class SkillSuggestionCreateAdapter(receiver: Any?) :
    kotlin.jvm.internal.q_2(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onSkillSuggestionCreate",
        "onSkillSuggestionCreate(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$SkillSuggestion;)V",
        0,
    ),
    l_2<Any?, Unit> {
    fun onSkillSuggestionCreate2(event: ChatEvents.SkillArtifactEvent) {
        (receiver as ProjectChatViewModel).onSkillSuggestionCreate(event)
    }

    override fun invoke(value: Any?) {
        // A null or non-SkillArtifactEvent value throws, and the view model is not called.
        onSkillSuggestionCreate2(value as ChatEvents.SkillArtifactEvent)
    }
}
