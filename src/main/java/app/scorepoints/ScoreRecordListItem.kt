/*
 * Wraps a ScoreRecord for the binding list under a string id.
 */
package app.scorepoints

import app.binding.BindingItem
import com.altavik.feature.payment.data.ScoreRecord

/**
 * Points Record List Item
 */
data class ScoreRecordListItem(
    val record: ScoreRecord,
    override val itemId: String
) : BindingItem {

    /**
     * Items count as the same whenever they wrap equal records.
     */
    override fun isItemSame(other: BindingItem): Boolean {
        return other is ScoreRecordListItem &&
                record == other.record
    }
}
