package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The name and descriptor handed to ProjectDetailViewModel must match the onActionReport call made in invoke.
 */
class ActionReportRef(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectDetailViewModel::class.java,
        "onActionReport",
        "onActionReport(Lcom/altavik/feature/project_detail/chatv2/ChatEvents\$ActionAreaItem;)V",
        0
    ),
    (ChatEvents.ActionAreaItem) -> Any? {
    override fun invoke(p1: ChatEvents.ActionAreaItem) {
        (this.receiver as ProjectDetailViewModel).onActionReport(p1)
    }
}
