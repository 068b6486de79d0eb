/*
 * Groups feed items by the simple name of their runtime class, so every item of the same subclass
 * shares one key.
 */
package com.altavik.feature.project_detail.chatv2

class TypeNameGrouping(
    private val source: Iterable<ProjectDetailFeedItem>,
) : Grouping<ProjectDetailFeedItem, String> {
  override fun keyOf(element: ProjectDetailFeedItem): String {
    // Anonymous classes have no simple name, so items of them all fall under the key "Unknown".
    return element::class.simpleName ?: "Unknown"
  }

  override fun sourceIterator(): Iterator<ProjectDetailFeedItem> = source.iterator()
}
