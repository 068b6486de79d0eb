/*
 * Groups chat turns by whatever groupKey returns; a null key is allowed and forms its own group.
 */
package com.altavik.feature.project_detail.chatv2

import app.chat3.ChatTurn

private class MappingIterable(
    private val source: Iterable<ChatTurn>,
) : Grouping<ChatTurn, Any?> {
    override fun sourceIterator(): Iterator<ChatTurn> = source.iterator()

    override fun keyOf(element: ChatTurn): Any? = element.groupKey()
}
