/*
 * Wraps a bound receiver as a one-argument function value that hands each action-area item to
 * ProjectDetailViewModel.onActionLike.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl

class ActionLikeRef(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectDetailViewModel::class.java,
        "onActionLike",
        "onActionLike(Lcom/altavik/feature/project_detail/chatv2/ChatEvents\$ActionAreaItem;)V",
        0
    ),
    (ChatEvents.ActionAreaItem) -> Any? {
    /**
     * The receiver is cast on every call, so a wrong receiver type fails here rather than at
     * construction.
     */
    override fun invoke(p1: ChatEvents.ActionAreaItem) {
        (this.receiver as ProjectDetailViewModel).onActionLike(p1)
    }
}
