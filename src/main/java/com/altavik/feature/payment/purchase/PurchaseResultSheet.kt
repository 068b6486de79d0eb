/*
 * Shows a bottom sheet for a success, cancel or failure outcome. show() turns the event into
 * bundle arguments under kind, message and code, sets the callbacks as plain properties and adds
 * the fragment. onViewCreated reads those arguments back to choose the icon, the texts and whether
 * the title click runs the primary action. The callbacks are not in the bundle, so a sheet that
 * the fragment manager recreates has both of them null.
 */
package com.altavik.feature.payment.purchase

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.subscription.PurchaseErrorCode
import theme.ColorRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.binding9.ProfileBannerBinding
import app.resources2.DrawableIds
import app.common.ids.ResourceIds

class PurchaseResultSheet : BottomSheetDialogFragment() {

    /**
     * Exists only between onCreateView and onDestroyView; onViewCreated returns early while it is
     * null.
     */
    private var binding: ProfileBannerBinding? = null
    /**
     * Time in elapsedRealtime of the last accepted title click, used for the 500 ms debounce.
     */
    private var lastClickTime: Long = 0

    /**
     * Runs after dismiss, and only for cancel sheets and for failures other than the order-info
     * error.
     */
    var onPrimaryAction: (() -> Unit)? = null
    /**
     * Runs only when a success sheet is dismissed.
     */
    var onDismissed: (() -> Unit)? = null

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            event: PurchaseEvent,
            onPrimaryAction: (() -> Unit)?,
            onDismissed: (() -> Unit)?,
        ) {
            // Failed stores the error's int code under "code". Its message may be null, and
            // getString reads that back as null.
            val args = when (event) {
                PurchaseEvent.Success -> bundleOf("kind" to "success")
                PurchaseEvent.Cancelled -> bundleOf("kind" to "cancel")
                is PurchaseEvent.Failed -> bundleOf(
                    "kind" to "error",
                    "message" to event.message,
                    "code" to event.code.code,
                )

                // Pending shows no result sheet.
                PurchaseEvent.Pending -> return
            }
            val dialog = PurchaseResultSheet().apply {
                arguments = args
                this.onPrimaryAction = onPrimaryAction
                this.onDismissed = onDismissed
            }
            dialog.show(fragmentManager, "PurchaseResultSheet")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = ProfileBannerBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val args = arguments
        // Only a success sheet calls onDismissed, however it is closed; cancel and error sheets
        // never call it.
        if (args?.getString("kind") == "success") {
            onDismissed?.invoke()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.parent as? View)?.backgroundTintList = ColorStateList.valueOf(bg)

        val binding = binding ?: return
        val kind = requireArguments().getString("kind")
        val errorMessage = arguments?.getString("message")
        // A missing code reads as -1 and becomes null, so a real code of -1 would also count as
        // absent and show no suffix.
        val errorCode = arguments?.getInt("code", -1)?.takeIf { it != -1 }

        // 按结果类型填充图标/副标题；错误时根据错误码映射标题与操作。
        var shouldShowPrimaryAction = false
        when (kind) {
            "success" -> {
                binding.icon.setImageResource(DrawableIds.purchaseSuccessIcon)
                binding.action.setText(ResourceIds.purchaseSuccess)
                binding.subtitle.visibility = View.GONE
                binding.title.setText(ResourceIds.purchaseResultDone)
            }

            "cancel" -> {
                binding.icon.setImageResource(DrawableIds.purchaseFailureIcon)
                binding.action.setText(ResourceIds.purchaseCancelled)
                binding.subtitle.setText(ResourceIds.purchaseCancelledHint)
                binding.title.setText(ResourceIds.purchaseResultRetry)
                shouldShowPrimaryAction = true
            }

            else -> {
                // Only CREATE_ORDER_INFO_ERROR can show the server message, uses the done title
                // and drops the primary action; every other failure offers a retry.
                val isOrderError = errorCode == PurchaseErrorCode.CREATE_ORDER_INFO_ERROR.code
                binding.icon.setImageResource(DrawableIds.purchaseFailureIcon)
                binding.action.setText(ResourceIds.purchaseFailed)
                val displayMessage = when {
                    // Example: an order error with message "x" shows "x". An order error with a
                    // blank message, or any failure with code 42, shows the hint plus "(42)". With
                    // no code, only the hint is shown.
                    isOrderError && !errorMessage.isNullOrBlank() -> errorMessage
                    else -> {
                        val suffix = errorCode?.let { "($it)" }.orEmpty()
                        getString(ResourceIds.purchaseFailedHint) + suffix
                    }
                }
                binding.subtitle.setText(displayMessage)
                binding.title.setText(if (isOrderError) ResourceIds.purchaseResultDone else ResourceIds.purchaseResultRetry)
                shouldShowPrimaryAction = !isOrderError
            }
        }

        // The title view works as the button. A click within 500 ms of the last accepted one is
        // ignored.
        binding.title.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - lastClickTime < 500) {
                return@setOnClickListener
            }
            lastClickTime = now
            dismiss()
            // dismiss() has already been called, so the action runs while the sheet is closing;
            // the lambda captures shouldShowPrimaryAction as set by the branch above.
            if (shouldShowPrimaryAction) {
                onPrimaryAction?.invoke()
            }
        }
    }

    /**
     * Resolved on each access and needs an attached fragment, as it has in onViewCreated.
     */
    private val bg: Int
        get() = ContextCompat.getColor(requireContext(), ColorRes.sheetBackground)
}
