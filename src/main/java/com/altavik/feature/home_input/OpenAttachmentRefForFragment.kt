/*
 * Adapts openAttachment on a HomeInputFragment receiver into a one-argument Function1; invoke
 * casts the argument to a non-null AltavikInputAttachment, so null or any other type throws.
 */
package com.altavik.feature.home_input

import app.chat.input.AltavikInputAttachment
import kotlin.jvm.internal.FunctionReferenceImpl

private class OpenAttachmentRefForFragment(receiver: Any) : FunctionReferenceImpl(
    1,
    receiver,
    HomeInputFragment::class.java,
    "openAttachment",
    "openAttachment(Lcom/altavik/shared/input/AltavikInputAttachment;)V",
    0,
), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return (receiver as HomeInputFragment).openAttachment(p1 as AltavikInputAttachment)
    }
}
