/*
 * Binds a ProjectChatViewModel so a schedule item can be passed as a one-argument function value
 * that triggers onScheduleRunOnce.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl

class ScheduleRunOnceRef(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onScheduleRunOnce",
        "onScheduleRunOnce(Lcom/altavik/feature/project_detail/chatv2/ProjectDetailFeedItem\$ScheduleCard;)V",
        0
    ),
    (ChatEvents.ScheduleItem) -> Any? {
    /**
     * The receiver is cast on every call, so a receiver of the wrong type fails only here.
     */
    override fun invoke(p1: ChatEvents.ScheduleItem) {
        (this.receiver as ProjectChatViewModel).onScheduleRunOnce(p1)
    }
}
