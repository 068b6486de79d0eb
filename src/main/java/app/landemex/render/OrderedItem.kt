/*
 * Pairs a turn's project header or one of its items with the order key and original index that
 * orderedItems sorts by. The index decides when the key is missing.
 */
package app.landemex.render

import app.ralvedor.LandeMexItem
import app.ralvedor.LandeMexProjectHeader

/**
 * 带排序键的 turn 内容：排序键缺失时按 fallbackIndex 排列。
 */
sealed interface OrderedItem {
    val orderKey: Long?
    val fallbackIndex: Int

    /** 项目头。 */
    data class Header(
        val header: LandeMexProjectHeader,
        override val orderKey: Long?,
        override val fallbackIndex: Int
    ) : OrderedItem

    /** 内容项。 */
    data class Item(
        val item: LandeMexItem,
        override val orderKey: Long?,
        override val fallbackIndex: Int
    ) : OrderedItem
}
