/*
 * Builds and shows a non-cancelable bottom sheet with a title, a message and two buttons, cancel
 * and confirm. Each button dismisses the sheet before running its callback. SkyBottomSheet.show
 * receives a configuration lambda whose raw content is inflated from StatsItemBinding: detailText
 * holds the title, timeText the message, titleText the cancel button and subtitleText the confirm
 * button. The returned fragment is stored in a local so that the click handlers can dismiss it
 * when they fire later.
 */
package app.settings2

import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import androidx.fragment.app.FragmentManager
import app.bottomsheet.SkyBottomSheet
import app.ui.binding3.StatsItemBinding
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import com.fenvetra.tiangong.R

object ConfirmSheetFactory {

    fun createSheet(
        fragmentManager: FragmentManager,
        title: CharSequence,
        content: CharSequence,
        cancelText: CharSequence,
        confirmText: CharSequence,
        heightRes: Int,
        contentGravity: Int = Gravity.CENTER,
        boldButtons: Boolean = false,
        tag: String = "SettingBottomConfirmSheet",
        onCancel: (() -> Unit)? = null,
        onConfirm: () -> Unit
    ): SkyBottomSheetDialogFragment {

        // Filled in once the sheet is shown, so the button listeners can dismiss it
        var sheet: SkyBottomSheetDialogFragment? = null

        val fragment = SkyBottomSheet.show(
            fragmentManager, tag
        ) {

            autoExpand = true
            cancelable = false

            setRawContent { context ->
                val binding = StatsItemBinding.inflate(
                    LayoutInflater.from(context)
                )

                binding.detailText.text = title
                binding.timeText.text = content
                binding.timeText.gravity = contentGravity

                binding.titleText.text = cancelText
                binding.subtitleText.text = confirmText

                if (boldButtons) {
                    binding.titleText.typeface =
                        Typeface.create("sans-serif-medium", Typeface.NORMAL)
                    binding.subtitleText.typeface =
                        Typeface.create("sans-serif-medium", Typeface.NORMAL)
                }

                // Both buttons get the same pixel height read from heightRes, so they line up.
                val height =
                    context.resources.getDimensionPixelSize(heightRes)

                binding.titleText.layoutParams =
                    binding.titleText.layoutParams.apply { this.height = height }

                binding.subtitleText.layoutParams =
                    binding.subtitleText.layoutParams.apply { this.height = height }

                binding.subtitleText.setBackgroundResource(
                    R.drawable.artifact_child_bg
                )

                // The sheet is dismissed before the callback runs; the null-safe call skips
                // dismissal if the reference is not set yet.
                binding.titleText.setOnClickListener {
                    sheet?.dismiss()
                    onCancel?.invoke()
                }

                binding.subtitleText.setOnClickListener {
                    sheet?.dismiss()
                    onConfirm()
                }

                binding.root
            }

            contentChanged = false
        }

        // Publishes the fragment to the click listeners, which read this variable only when they
        // fire.
        sheet = fragment
        return fragment
    }

}
