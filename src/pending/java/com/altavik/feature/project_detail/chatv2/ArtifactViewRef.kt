/*
 * Binds a ProjectChatViewModel so an answer event can be handed around as a one-argument function
 * value.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The name string given to the base class must stay in step with the method invoke actually calls.
 */
class ArtifactViewRef(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onArtifactView",
        "onArtifactView(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$ArtifactCard;)V",
        0
    ),
    (ChatEvents.AnswerEvent) -> Any? {
    /**
     * Each call casts the receiver and forwards the event to onArtifactView, returning Unit.
     */
    override fun invoke(p1: ChatEvents.AnswerEvent) {
        (this.receiver as ProjectChatViewModel).onArtifactView(p1)
    }
}
