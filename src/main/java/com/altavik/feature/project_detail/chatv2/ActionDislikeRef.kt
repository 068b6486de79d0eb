package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.q_2

/**
 * If onActionDislike is renamed or retyped, the name and descriptor string here must change too.
 */
class ActionDislikeRef(receiver: Any) :
    q_2(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onActionDislike",
        "onActionDislike(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$ActionArea;)V",
        0
    ),
    (ProjectDetailFeedItem.ActionArea) -> Unit {
    override fun invoke(p1: ProjectDetailFeedItem.ActionArea) {
        (this.receiver as ProjectChatViewModel).onActionDislike(p1)
    }
}
