/*
 * Adapts openAttachmentMore on a HomeInputFragment receiver into a zero-argument Function0
 * callback that returns the call's result.
 */
package com.altavik.feature.home_input

import kotlin.jvm.internal.FunctionReferenceImpl

private class OpenAttachmentMoreRef(receiver: Any) : FunctionReferenceImpl(
    0,
    receiver,
    HomeInputFragment::class.java,
    "openAttachmentMore",
    "openAttachmentMore()V",
    0,
), Function0<Any?> {
    override fun invoke(): Any? {
        return (receiver as HomeInputFragment).openAttachmentMore()
    }
}
