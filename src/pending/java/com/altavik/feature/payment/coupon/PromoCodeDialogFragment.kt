package com.altavik.feature.payment.coupon

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import analytics3.AnalyticsFacade
import analytics3.EventType
import theme.ColorRes
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding9.ProgressInputBinding
import app.resources2.DrawableIds
import kotlinx.coroutines.launch

@AndroidEntryPoint
class PromoCodeDialogFragment : Hilt_PromoCodeDialogFragment() {

    /**
     * Cleared in onDestroyView, so every helper below returns early once the view is gone.
     */
    private var binding: ProgressInputBinding? = null
    private val viewModel: PromoCodeViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val b = ProgressInputBinding.inflateWithParent(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference, because the dialog can outlive its view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return

        isCancelable = true
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        AnalyticsFacade.track(
            "subscription_page_input_promocode_dialog_show",
            EventType.SHOW,
            "subscription_page",
            "input_promocode_dialog",
        )

        b.backIcon.setOnClickListener { dismiss() }
        // The content frame acts as the confirm button. Its enabled state decides whether taps
        // submit.
        b.contentFrame.setOnClickListener { submitCode() }

        b.inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                val enabled = !s.isNullOrBlank()
                // Only touches the views when the enabled state actually changes.
                if (b.contentFrame.isEnabled != enabled) updateConfirmEnabled(enabled)
                // Emptying the field hides the previous error. Blank but non-empty text keeps it.
                if (s.isNullOrEmpty()) showError(null)
            }
        })

        lifecycleScope.launch {
            // Collection stops below STARTED and restarts later. StateFlow replays its latest
            // value, so the views are redrawn from the current state.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.stateFlow.collect { state -> renderState(state) }
            }
        }
    }

    private fun renderState(state: PromoCodeViewModel.UiState) {
        val b = binding ?: return
        // On success, the parent is notified with an empty result under "promo_code_bound" before
        // closing. No views are updated in that case.
        if (state.bound) {
            parentFragmentManager.setFragmentResult("promo_code_bound", bundleOf())
            dismiss()
            return
        }
        b.loadingBar.isVisible = state.submitting
        b.submitText.isVisible = !state.submitting
        showError(state.errorText)
        // Confirm stays disabled while a request is in flight or the input is blank.
        updateConfirmEnabled(enabled = !b.inputField.text.isNullOrBlank() && !state.submitting)
    }

    private fun updateConfirmEnabled(enabled: Boolean) {
        val b = binding ?: return
        b.contentFrame.isEnabled = enabled
        b.submitText.setTextColor(
            requireContext().getColor(if (enabled) ColorRes.promoConfirmEnabled else ColorRes.promoConfirmDisabled)
        )
    }

    private fun showError(message: String?) {
        val b = binding ?: return
        b.subtitleText.isVisible = !message.isNullOrEmpty()
        b.subtitleText.text = message ?: ""
        b.inputField.setBackgroundResource(
            if (message.isNullOrEmpty()) DrawableIds.promoInputBackground
            else DrawableIds.promoInputErrorBackground
        )
    }

    private fun submitCode() {
        // The code is trimmed, so whitespace-only input is never sent.
        val code = binding?.inputField?.text?.toString()?.trim().orEmpty()
        if (code.isEmpty()) return
        AnalyticsFacade.track(
            "subscription_page_input_promocode_dialog_click",
            EventType.CLICK,
            "subscription_page",
            "input_promocode_dialog",
        )
        viewModel.bindCoupon(code)
    }

    companion object {
        fun showIn(fm: FragmentManager) {
            // Skips showing the dialog when one with this tag is already attached.
            if (fm.findFragmentByTag("PromoCodeDialog") != null) return
            PromoCodeDialogFragment().show(fm, "PromoCodeDialog")
        }
    }
}
