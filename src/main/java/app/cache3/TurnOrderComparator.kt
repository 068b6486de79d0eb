/*
 * Orders LandeMexPptPage values by ascending pageNum, so lower page numbers come first.
 */
package app.cache3

import app.ralvedor.LandeMexPptPage

class TurnOrderComparator : Comparator<LandeMexPptPage> {
    override fun compare(first: LandeMexPptPage, second: LandeMexPptPage): Int =
        first.pageNum.compareTo(second.pageNum)
}
