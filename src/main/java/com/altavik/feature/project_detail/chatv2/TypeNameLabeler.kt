/*
 * Supplies a Kotlin Grouping over feed items, keyed by each item's runtime class simple name, with
 * "Unknown" when the name is null, as for anonymous classes.
 */
package com.altavik.feature.project_detail.chatv2

class TypeNameLabeler(private val iterable: Iterable<ProjectDetailFeedItem>) : Grouping<ProjectDetailFeedItem, String> {
    override fun keyOf(item: ProjectDetailFeedItem): String =
        item::class.simpleName ?: "Unknown"

    override fun sourceIterator(): Iterator<ProjectDetailFeedItem> {
        return iterable.iterator()
    }
}
