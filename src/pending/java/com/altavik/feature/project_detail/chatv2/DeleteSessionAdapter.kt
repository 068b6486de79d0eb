/*
 * Exposes the bound ProjectChatViewModel's deleteSession as a no-argument function, so a caller
 * can trigger it without holding the view model.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl


class DeleteSessionAdapter(receiver: Any?) :
    FunctionReferenceImpl(
        0,
        receiver,
        ProjectChatViewModel::class.java,
        "deleteSession",
        "deleteSession()V",
        0,
    ),
    Function0<Any?> {
    fun onDeleteSession() {
        (receiver as ProjectChatViewModel).deleteSession()
    }

    /**
     * Takes no input. The only way it can fail before deleteSession runs is the receiver cast.
     */
    override fun invoke() {
        onDeleteSession()
    }
}
