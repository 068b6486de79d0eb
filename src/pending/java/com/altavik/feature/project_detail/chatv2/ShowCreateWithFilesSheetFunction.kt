/*
 * Binds a ProjectDetailActivity to a one-argument function that passes each card to
 * showCreateWithFilesSheet. The activity is kept as the bound receiver, and the superclass records
 * the target's name and signature.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShowCreateWithFilesSheetFunction(
    activity: ProjectDetailActivity,
) : FunctionReferenceImpl(
    1,
    activity as Any,
    ProjectDetailActivity::class.java,
    "showCreateWithFilesSheet",
    "showCreateWithFilesSheet(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$ArtifactCard;)V",
    0,
), (ChatEvents.AnswerEvent) -> Any? {
    override fun invoke(card: ChatEvents.AnswerEvent) {
        (receiver as ProjectDetailActivity).showCreateWithFilesSheet(card)
    }
}
