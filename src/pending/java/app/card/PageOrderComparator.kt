package app.card

import app.chat.artifact.OutlineSection

/**
 * Orders outline sections by ascending page number.
 */
class PageOrderComparator : Comparator<OutlineSection> {
    override fun compare(a: OutlineSection, b: OutlineSection): Int = compareValues(a.pageNum, b.pageNum)
}
