/*
 * Wraps ProjectChatViewModel's no-argument onMoreDownloadListClick as a function object bound to a
 * receiver, with arity 0 passed to FunctionReferenceImpl.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Descriptor ()V matches the no-argument, Unit-returning onMoreDownloadListClick; change both
 * together.
 */
class MoreDownloadListClickRef(receiver: Any) :
    FunctionReferenceImpl(
        0,
        receiver,
        ProjectChatViewModel::class.java,
        "onMoreDownloadListClick",
        "onMoreDownloadListClick()V",
        0
    ),
    () -> Any? {
    /**
     * A receiver that is not a ProjectChatViewModel throws ClassCastException here.
     */
    override fun invoke() {
        (this.receiver as ProjectChatViewModel).onMoreDownloadListClick()
    }
}
