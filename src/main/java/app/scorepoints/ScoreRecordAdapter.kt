/*
 * Binds ScoreRecord items in a paging list, showing the title, a signed and coloured balance
 * change, and a formatted time. The init block registers the item type with its view binding
 * factory and binder, and each bind reads only the record and ignores payloads.
 */
package app.scorepoints

import android.content.Context
import app.binding.BindingPagingAdapter
import app.designsystem.R
import com.altavik.feature.payment.data.ScoreRecord
import app.ui.binding9.PaymentSummaryBinding
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Points Records Adapter
 */
class ScoreRecordAdapter : BindingPagingAdapter() {

    /**
     * One formatter per adapter, using the default locale as it was when the adapter was built.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())
    
    init {
        register(
            ScoreRecordListItem::class.java,
            PaymentSummaryBinding::inflate
        ) { item, payloads -> bindItem(this, item, payloads) }
    }
    
    private fun bindItem(binding: PaymentSummaryBinding, item: ScoreRecordListItem, payloads: List<*>) {
        val record: ScoreRecord = item.record

        binding.description.text = record.recordTitle
        
        // Negative changes already carry a minus sign; zero and positive values get a "+" prefix,
        // so 0 shows "+0" and 15 shows "+15", both coloured as positive.
        val isConsumption = record.balanceChange < 0
        binding.title.text = if (isConsumption) record.balanceChange.toString() else "+" + record.balanceChange
        
        val colorRes: Int
        if (isConsumption) {
            colorRes = R.color.score_negative
        } else {
            colorRes = R.color.score_positive
        }
        
        val context: Context = binding.getRoot().getContext()
        binding.title.setTextColor(ContextCompat.getColor(context, colorRes))
        
        // recordTime is passed to Date, so it is read as epoch milliseconds and shown in the
        // device time zone.
        binding.price.text = dateFormat.format(Date(record.recordTime))
    }
}
