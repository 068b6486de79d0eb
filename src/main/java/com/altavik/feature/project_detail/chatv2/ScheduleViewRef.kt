package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.q_2

class ScheduleViewRef(receiver: Any) :
    q_2(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onScheduleView",
        "onScheduleView(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$ScheduleCard;)V",
        0
    ),
    (ProjectDetailFeedItem.ScheduleCard) -> Unit {
    /**
     * The ScheduleCard reaches onScheduleView unchanged; the receiver cast fails if it is another
     * type.
     */
    override fun invoke(p1: ProjectDetailFeedItem.ScheduleCard) {
        (this.receiver as ProjectChatViewModel).onScheduleView(p1)
    }
}
