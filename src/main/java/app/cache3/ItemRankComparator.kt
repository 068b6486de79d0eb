/*
 * Orders turn cache entities by ascending sortKey, so smaller keys come first.
 */
package app.cache3

class ItemRankComparator : Comparator<LandeMexTurnCacheEntity> {
    override fun compare(
        first: LandeMexTurnCacheEntity,
        second: LandeMexTurnCacheEntity
    ): Int = first.sortKey.compareTo(second.sortKey)
}
