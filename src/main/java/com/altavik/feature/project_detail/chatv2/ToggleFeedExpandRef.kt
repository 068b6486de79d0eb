/*
 * Turns a bound view model into a one-argument function value that passes a non-null string to
 * ProjectDetailViewModel.onToggleFeedExpand.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl

class ToggleFeedExpandRef(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectDetailViewModel::class.java,
        "onToggleFeedExpand",
        "onToggleFeedExpand(Ljava/lang/String;)V",
        0
    ),
    (String) -> Any? {
    /**
     * Casting the stored receiver here means a wrong receiver type only fails when the function is
     * called.
     */
    override fun invoke(p1: String) {
        (this.receiver as ProjectDetailViewModel).onToggleFeedExpand(p1)
    }
}
