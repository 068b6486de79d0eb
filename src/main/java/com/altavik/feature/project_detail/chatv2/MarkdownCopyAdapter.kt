package com.altavik.feature.project_detail.chatv2

import mx.l_2

/**
 * Passes copied markdown text to onMarkdownCopy on the view model.
 */
class MarkdownCopyAdapter(receiver: Any?) :
    kotlin.jvm.internal.q_2(
        1,
        receiver,
        ProjectChatViewModel::class.java,
        "onMarkdownCopy",
        "onMarkdownCopy(Ljava/lang/String;)V",
        0,
    ),
    l_2<Any?, Unit> {
    fun onMarkdownCopy2(text: kotlin.String) {
        (receiver as ProjectChatViewModel).onMarkdownCopy(text)
    }

    override fun invoke(value: Any?) {
        // Throws on null or on a non-String value.
        onMarkdownCopy2(value as String)
    }
}
