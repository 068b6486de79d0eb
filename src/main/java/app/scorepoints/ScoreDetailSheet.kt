/*
 * Shows a draggable bottom sheet, titled with the points detail string, that lists each
 * CreditsDetail as a row holding its description and balance. show passes a builder to
 * SkyBottomSheet, and configureSheet sets the title, dragging and a content callback.
 * createContentView inflates the layout, fills it through bindDetails and makes a click on the
 * message view dismiss the sheet. The dialog that SkyBottomSheet.show returns is kept in a shared
 * Ref holder, so the click handler created inside the builder can reach it later.
 */
package app.scorepoints

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.bottomsheet.SkyBottomSheet
import app.bottomsheet.SkyBottomSheetConfig
import app.bottomsheet.SkyBottomSheetLayout
import app.common.R
import com.altavik.feature.payment.data.CreditsDetail
import app.ui.binding9.DialogRowBinding
import app.ui.binding9.PaymentFooterBinding
import kotlin.jvm.internal.Ref

object ScoreDetailSheet {
    /**
     * Points Detail BottomSheet
     */
    fun show(activity: FragmentActivity, items: List<CreditsDetail>) {
        // An empty list shows no sheet at all.
        if (items.isEmpty()) {
            return
        }

        // The holder is filled only after SkyBottomSheet.show returns, so the builder captures the
        // reference box, not the dialog; dismissSheet reads whatever the box holds at click time.
        val holder = Ref.ObjectRef<DialogFragment?>()

        val fm =
            activity.supportFragmentManager
        holder.element = SkyBottomSheet.show(fm, "ScoreDetailSheet") {
            configureSheet(
                activity,
                items,
                holder,
                this
            )
        }
    }
}

private fun configureSheet(
    activity: FragmentActivity,
    items: List<CreditsDetail>,
    holder: Ref.ObjectRef<DialogFragment?>,
    config: SkyBottomSheetConfig
) {
    val context: Context = activity
    val title = context.getString(R.string.points_detail_title)
    config.title = title
    config.draggable = true
    // The view is built by the callback from the context and sheet layout that the sheet passes
    // in.
    config.setContent { ctx, sheet -> createContentView(items, holder, ctx, sheet) }
}

/**
 * Create content view
 */
private fun createContentView(
    items: List<CreditsDetail>, holder: Ref.ObjectRef<DialogFragment?>, ctx: Context, sheet: SkyBottomSheetLayout
): View {
    val binding = DialogRowBinding.inflate(LayoutInflater.from(ctx))
    bindDetails(binding, items)
    binding.message.setOnClickListener { v ->
        dismissSheet(holder, v)
    }
    return binding.getRoot()
}

/**
 * Dismiss the sheet
 */
private fun dismissSheet(holder: Ref.ObjectRef<DialogFragment?>, v: View) {
    // If the holder is still empty, the click does nothing.
    val sheet = holder.element
    if (sheet != null) {
        sheet.dismiss()
    }
}

/**
 * Bind detail items
 */
private fun bindDetails(binding: DialogRowBinding, items: List<CreditsDetail>) {
    val inflater = LayoutInflater.from(binding.getRoot().context)
    val density: Float = binding.getRoot().getResources().getDisplayMetrics().density

    for (index in items.indices) {
        val detail: CreditsDetail = items.get(index)
        // Inflated against binding.content without attaching, so the row gets layout params from
        // that container, which the margin step casts and edits before addView.
        val itemBinding = PaymentFooterBinding.inflate(inflater, binding.content, false)

        itemBinding.subtitle.text = detail.markTypeDesc
        itemBinding.title.text = detail.creditsBalance.toString()

        // Every row after the first gets a 12 dp top margin converted to pixels; at density 2.75
        // that is 33 px.
        if (index > 0) {
            val params =
                itemBinding.getRoot().getLayoutParams() as ViewGroup.MarginLayoutParams
            params.topMargin = (12 * density).toInt()
        }

        binding.content.addView(itemBinding.getRoot())
    }
}
