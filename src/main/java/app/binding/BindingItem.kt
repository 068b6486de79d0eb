package app.binding

/**
 * A row of a [BindingAdapter] list. Rows are the same row when their [itemId]s match, and show the
 * same content when they are equal.
 */
interface BindingItem {
    val itemId: String

    fun isItemSame(other: BindingItem): Boolean = itemId == other.itemId
}
