/*
 * Orders outline sections by ascending page number, for sorting parsed outline pages.
 */
package app.card

import app.chat.artifact.ChatV2ArtifactOutlineSection

class PageOrderComparator : Comparator<ChatV2ArtifactOutlineSection> {
    override fun compare(a: ChatV2ArtifactOutlineSection, b: ChatV2ArtifactOutlineSection): Int = compareValues(a.pageNum, b.pageNum)
}
