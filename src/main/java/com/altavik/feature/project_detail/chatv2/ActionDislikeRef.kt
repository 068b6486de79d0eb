/*
 * Wraps a bound receiver as a one-argument function value that hands each action-area item to
 * ProjectDetailViewModel.onActionDislike.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl

class ActionDislikeRef(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectDetailViewModel::class.java,
        "onActionDislike",
        "onActionDislike(Lcom/altavik/feature/project_detail/chatv2/ChatEvents\$ActionAreaItem;)V",
        0
    ),
    (ChatEvents.ActionAreaItem) -> Any? {
    /**
     * The receiver is cast on every call, so a wrong receiver type fails here rather than at
     * construction.
     */
    override fun invoke(p1: ChatEvents.ActionAreaItem) {
        (this.receiver as ProjectDetailViewModel).onActionDislike(p1)
    }
}
