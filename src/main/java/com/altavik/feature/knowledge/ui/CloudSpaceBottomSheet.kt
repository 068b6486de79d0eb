/*
 * Shows a bottom sheet with cloud storage usage and an upgrade entry. The companion's show packs a
 * CloudSpaceState into the fragment arguments, and onCreateDialog rebuilds it with readState, so
 * the sheet can be recreated from its arguments alone. onCreateDialog fills the binding from that
 * state, picks the progress drawable from paid status and percent, and builds the detail line with
 * formatUsageSummary. The upgrade button reports a tracking event, dismisses, and asks the
 * router's Navigator2 to open its wall with a plan chosen by getCurrentPlan.
 */
package com.altavik.feature.knowledge.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.altavik.feature.knowledge.KnowledgeStandaloneActivity
import com.altavik.feature.knowledge.ui.KnowledgeViewModel.CloudSpaceState
import com.therouter.TheRouter
import app.common.ids.ResourceIds
import databinding.CloudSpaceBottomSheetBinding
import app.membership.FeedState
import app.membership.MemberRole
import app.membership.MembershipTier
import app.membership.Navigator2
import app.tracking3.DrawableResources
import app.tracking3.KnowledgeTracker
import app.tracking3.StringResources

internal class CloudSpaceBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext())
        val binding = CloudSpaceBottomSheetBinding.inflate(LayoutInflater.from(requireContext()))
        // State comes only from the arguments written by show, so nothing here depends on a live
        // view model.
        val state = readState(requireArguments())
        binding.headerText.setText(ResourceIds.cloud_space_title)
        binding.titleText.text = state.title
        binding.summaryText.text = state.summary
        binding.progressBar.progress = state.percent
        binding.progressBar.progressDrawable = ContextCompat.getDrawable(requireContext(), getProgressColorRes(state))
        // While loading or calculating, a placeholder replaces the usage line, because the percent
        // and remaining values are not final yet.
        binding.detailText.text = if (state.isCalculating || state.isLoading) {
            getString(StringResources.calculating)
        } else {
            state.percentText.formatUsageSummary(state.getRemainingText())
        }

        // Captured once outside the listener, so each inset dispatch sets the padding to the
        // original value plus the navigation bar height instead of adding the inset again on every
        // pass.
        val startPaddingBottom = binding.root.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val barInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, startPaddingBottom + barInsets.bottom)
            insets
        }

        binding.closeButton.setOnClickListener { dismiss() }
        binding.openDriveButton.setOnClickListener {
            KnowledgeTracker.reportStorageDrawerUpgradeClick()
            dismiss()
            // The wall opens only when the host is KnowledgeStandaloneActivity; in any other host
            // the click just reports and dismisses. If no Navigator2 is registered, the safe call
            // also does nothing.
            val activity = activity as? KnowledgeStandaloneActivity ?: return@setOnClickListener
            TheRouter.get(Navigator2::class.java)?.openWall(
                activity.supportFragmentManager,
                MemberRole.MEMBER,
                "drive_drawer_entry",
                "",
                null,
                null,
                getCurrentPlan(),
                "cloud_drive",
                true,
            )
        }

        dialog.setContentView(binding.root)
        // Backgrounds are cleared after the dialog shows. The sheet container is found by
        // Material's design_bottom_sheet id, and if it is missing the remaining setup is skipped.
        dialog.setOnShowListener {
            KnowledgeTracker.reportDriveStorageDrawerShow()
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val sheet = dialog.findViewById<ViewGroup>(com.google.android.material.R.id.design_bottom_sheet)
                ?: return@setOnShowListener
            sheet.setBackgroundColor(Color.TRANSPARENT)
            // Opens fully expanded with skipCollapsed set, so dragging down hides the sheet
            // instead of stopping at a peek height.
            BottomSheetBehavior.from(sheet).apply {
                peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
                setState(BottomSheetBehavior.STATE_EXPANDED)
                skipCollapsed = true
            }
        }
        return dialog
    }

    /**
     * The percent text may carry a prefix, e.g. "<1%". It is formatted as 1, then the formatted
     * percent in the result is swapped back to "<1%". Unparseable text formats as 0.
     */
    private fun String.formatUsageSummary(remaining: String): String {
        // Digits are parsed after stripping the prefix and suffix: for example "<1%" becomes 1,
        // "42%" becomes 42, and anything unparseable becomes 0.
        val percentValue = this
            .removePrefix("<")
            .removeSuffix("%")
            .toIntOrNull() ?: 0
        val percentText = percentValue.toString()
        val summary = getString(
            ResourceIds.cloud_space_usage,
            percentValue,
            remaining,
        )
        // A second string is formatted with a number whose first digit differs, made by adding
        // 10^(digits-1). For example 42 + 10 = 52, 7 + 1 = 8, and 95 + 10 = 105. Both strings
        // agree up to where the number begins, which locates it inside the localized template.
        val otherSummary = getString(
            ResourceIds.cloud_space_usage,
            percentValue + "1".padEnd(percentText.length, '0').toInt(),
            remaining,
        )
        val start = summary.commonPrefixWith(otherSummary).length
        // If the digits are not found at that offset, the plain formatted summary is returned.
        // Otherwise those digits are replaced by the receiver text.
        if (!summary.startsWith(percentText, start)) return summary
        return summary.replaceRange(start, start + percentText.length, this)
    }

    private fun getCurrentPlan(): MembershipTier {
        // A failing lookup or an unregistered FeedState both yield null, which maps to PLUS. PLUS
        // and ULTRA map to ULTRA, while FREE and BASIC map to PLUS.
        return when (runCatching { TheRouter.get(FeedState::class.java)?.status?.tier }.getOrNull()) {
            MembershipTier.PLUS,
            MembershipTier.ULTRA -> MembershipTier.ULTRA

            MembershipTier.FREE,
            MembershipTier.BASIC -> MembershipTier.PLUS

            null -> MembershipTier.PLUS
        }
    }

    internal companion object {

        fun show(
            fragmentManager: FragmentManager,
            state: CloudSpaceState,
        ) {
            CloudSpaceBottomSheet().apply {
                // The sheet reads its state back from these five keys in readState, so the two key
                // sets must stay in step.
                arguments = Bundle().apply {
                    putBoolean("loading", state.isLoading)
                    putBoolean("calculating", state.isCalculating)
                    putLong("used", state.used)
                    putLong("limit", state.limit)
                    putBoolean("allowed", state.isAllowed)
                }
            }.show(fragmentManager, "cloud_space_sheet")
        }

        private fun readState(bundle: Bundle): CloudSpaceState {
            // Missing keys read as false or 0, except allowed, which defaults to true.
            return CloudSpaceState(
                isLoading = bundle.getBoolean("loading"),
                isCalculating = bundle.getBoolean("calculating"),
                used = bundle.getLong("used"),
                limit = bundle.getLong("limit"),
                isAllowed = bundle.getBoolean("allowed", true),
            )
        }

        private fun CloudSpaceState.getRemainingText(): String {
            return remainingText
        }

        private fun getProgressColorRes(state: CloudSpaceState): Int {
            // Unpaid, loading or calculating states always use the normal drawable. Otherwise, for
            // example, 96 gives critical, 70 gives warning and 69 gives normal.
            if (!state.isPaid || state.isLoading || state.isCalculating) return DrawableResources.progress_normal
            return when {
                state.percent >= 95 -> DrawableResources.progress_critical
                state.percent >= 70 -> DrawableResources.progress_warning
                else -> DrawableResources.progress_normal
            }
        }
    }
}
