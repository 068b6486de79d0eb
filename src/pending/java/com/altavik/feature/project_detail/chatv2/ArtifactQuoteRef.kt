/*
 * Wraps ProjectChatViewModel's onArtifactQuote as a one-argument function object bound to a
 * receiver. The FunctionReferenceImpl arguments give arity 1, the owner class, the method name and
 * its descriptor.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The name and descriptor must change together with onArtifactQuote's signature.
 */
class ArtifactQuoteRef(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onArtifactQuote",
        "onArtifactQuote(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$ArtifactCard;)V",
        0
    ),
    (ChatEvents.AnswerEvent) -> Any? {
    /**
     * Forwards the ArtifactCard as is; a receiver other than ProjectChatViewModel throws
     * ClassCastException.
     */
    override fun invoke(p1: ChatEvents.AnswerEvent) {
        (this.receiver as ProjectChatViewModel).onArtifactQuote(p1)
    }
}
