/*
 * Adapts replaceTemplateAttachment on a HomeInputFragment receiver into a one-argument Function1;
 * invoke casts the argument to a non-null TemplateAttachment, so null or any other type throws.
 */
package com.altavik.feature.home_input

import app.chat.input.TemplateAttachment
import kotlin.jvm.internal.FunctionReferenceImpl

private class ReplaceTemplateAttachmentRef(receiver: Any) : FunctionReferenceImpl(
    1,
    receiver,
    HomeInputFragment::class.java,
    "replaceTemplateAttachment",
    "replaceTemplateAttachment(Lcom/altavik/shared/input/AltavikInputTemplateAttachment;)V",
    0,
), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return (receiver as HomeInputFragment).replaceTemplateAttachment(p1 as TemplateAttachment)
    }
}
