/*
 * Wraps a view model's share-click handler as a zero-argument function object, so a caller can
 * trigger it without holding the view model's type.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl


/**
 * No-argument bridge: each invoke calls onMoreShareClick on the ProjectChatViewModel receiver.
 */
class MoreShareClickAdapter(receiver: Any?) :
    FunctionReferenceImpl(
        0,
        receiver,
        ProjectChatViewModel::class.java,
        "onMoreShareClick",
        "onMoreShareClick()V",
        0,
    ),
    Function0<Any?> {
    /**
     * The constructor accepts any receiver, so a null or wrong-typed one is only caught here, when
     * this cast throws on the first call.
     */
    fun onMoreShareClick2() {
        (receiver as ProjectChatViewModel).onMoreShareClick()
    }

    override fun invoke() {
        onMoreShareClick2()
    }
}
