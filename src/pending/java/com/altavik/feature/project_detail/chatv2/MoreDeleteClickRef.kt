/*
 * Wraps a bound ProjectChatViewModel as a zero-argument function value, hence arity 0, that calls
 * onMoreDeleteClick.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl

class MoreDeleteClickRef(receiver: Any) :
    FunctionReferenceImpl(
        0,
        receiver,
        ProjectChatViewModel::class.java,
        "onMoreDeleteClick",
        "onMoreDeleteClick()V",
        0
    ),
    () -> Any? {
    /**
     * Each call re-casts the stored receiver before delegating.
     */
    override fun invoke() {
        (this.receiver as ProjectChatViewModel).onMoreDeleteClick()
    }
}
