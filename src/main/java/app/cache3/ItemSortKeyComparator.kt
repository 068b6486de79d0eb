/*
 * Orders item cache entities by ascending sortKey, using Long comparison.
 */
package app.cache3

class ItemSortKeyComparator : Comparator<LandeMexItemCacheEntity> {
    override fun compare(first: LandeMexItemCacheEntity, second: LandeMexItemCacheEntity): Int =
        first.sortKey.compareTo(second.sortKey)
}
