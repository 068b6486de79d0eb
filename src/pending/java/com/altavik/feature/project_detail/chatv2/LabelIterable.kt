/*
 * Groups chat nodes by their kind's label, so callers can run Kotlin Grouping operations such as
 * eachCount over a sequence.
 */
package com.altavik.feature.project_detail.chatv2

import app.chat3.ChatV2Node

private class LabelIterable(
    private val source: Sequence<ChatV2Node>,
) : Grouping<ChatV2Node, String> {
    override fun sourceIterator(): Iterator<ChatV2Node> = source.iterator()

    /** 标签为空白时用枚举名作分组键。 */
    override fun keyOf(element: ChatV2Node): String {
        val node = element
        // isNotBlank also rejects whitespace-only labels, so those nodes fall back to the kind's
        // name as well.
        return node.kind().label()
            .takeIf { label -> label.isNotBlank() }
            ?: node.kind().name
    }
}
