/*
 * Turns a ProjectDetailViewModel's onMarkdownCopy into a one-argument function value that takes
 * the text to be copied.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl


class MarkdownCopyAdapter(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProjectDetailViewModel::class.java,
        "onMarkdownCopy",
        "onMarkdownCopy(Ljava/lang/String;)V",
        0,
    ),
    Function1<Any?, Any?> {
    /**
     * Casts the bound receiver, which throws unless it is a ProjectDetailViewModel.
     */
    fun onMarkdownCopy2(text: kotlin.String) {
        (receiver as ProjectDetailViewModel).onMarkdownCopy(text)
    }

    /**
     * The String cast throws on null or non-string input before the view model is called.
     */
    override fun invoke(value: Any?) {
        onMarkdownCopy2(value as String)
    }
}
