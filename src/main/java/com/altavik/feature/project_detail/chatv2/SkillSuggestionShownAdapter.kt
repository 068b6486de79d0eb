package com.altavik.feature.project_detail.chatv2

import mx.l_2

/**
 * Tells the view model that a skill suggestion was shown, through onSkillSuggestionShown.
 */
class SkillSuggestionShownAdapter(receiver: Any?) :
    kotlin.jvm.internal.q_2(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onSkillSuggestionShown",
        "onSkillSuggestionShown(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$SkillSuggestion;)V",
        0,
    ),
    l_2<Any?, Unit> {
    fun onSkillSuggestionShown2(event: ChatEvents.SkillArtifactEvent) {
        (receiver as ProjectChatViewModel).onSkillSuggestionShown(event)
    }

    override fun invoke(value: Any?) {
        // A null or non-SkillArtifactEvent value throws.
        onSkillSuggestionShown2(value as ChatEvents.SkillArtifactEvent)
    }
}
