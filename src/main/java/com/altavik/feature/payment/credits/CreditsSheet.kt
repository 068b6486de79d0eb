/*
 * A bottom sheet for buying credit packages. The companion launcher adds at most one instance
 * under a fixed tag. createContent inflates the package list and routes its clicks to
 * CreditsViewModel. onViewCreated starts collectors that re-render on each uiState, toggle a
 * loading dialog while a purchase runs, and pass purchase events to PurchaseResultNotifier, whose
 * callbacks either restart the purchase or dismiss the sheet. The binding exists only between
 * createContent and onDestroyView, so every later access treats it as nullable.
 */
package com.altavik.feature.payment.credits

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.binding9.CreditsPackagesBinding
import app.bottomsheet.SkyBottomSheetLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.altavik.feature.payment.data.MarkProduct
import com.altavik.feature.payment.purchase.PurchaseResultNotifier
import com.therouter.TheRouter
import dagger.hilt.android.AndroidEntryPoint
import app.common.ids.ResourceIds
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ui.loading.LoadingDialogManager
import app.membership.FeedState
import app.membership.Navigator2
import app.payment.bindOptionalRow
import app.payment.ScaleFactor
import theme.ColorRes

/**
 * Credit购买内容Fragment
 */
@AndroidEntryPoint
class CreditsSheet : Hilt_CreditsSheet() {

    private val creditsViewModel: CreditsViewModel by viewModels()

    private var binding: CreditsPackagesBinding? = null

    private var allowCancel = false

    /**
     * Looked up through TheRouter on every access rather than cached; when it is null,
     * observeBalance does nothing.
     */
    private val creditsService: FeedState?
        get() = TheRouter.get(FeedState::class.java)

    companion object Launcher {
        /**
         * Sheet 唯一标记，避免 Sheet 已经显示之后，再次调用显示重复的 Sheet
         */
        private const val TAG = "CreditsSheet"

        /**
         * 启动 Sheet
         */
        fun show(fragmentManager: FragmentManager, from: String = "", officeId: String = "") {
            // Any fragment already holding this tag in the same manager turns repeated calls into
            // a no-op.
            val existedSheet = fragmentManager.findFragmentByTag(TAG)
            if (existedSheet != null) {
                // 这里为了避免显示多个相同的Sheet
                return
            }
            val sheet = CreditsSheet()
            // Empty strings are passed on unchanged when the caller gives no source or office id,
            // and page_type is always 1 from this launcher.
            val args = bundleOf(
                "from" to from,
                "office_id" to officeId,
                "page_type" to 1,
            )
            sheet.arguments = args
            sheet.show(fragmentManager, TAG)
        }
    }

    override fun configureContainer(container: SkyBottomSheetLayout) {
        val title = getString(ResourceIds.creditsTitle)
        container.title = title
        container.showClose = true
        container.showBack = false
    }

    /**
     * Insets are applied only when allowCancel is true, and it starts out false.
     */
    override fun shouldApplyInsets(): Boolean {
        return allowCancel
    }

    override fun createContent(
        inflater: LayoutInflater,
        container: SkyBottomSheetLayout,
        savedInstanceState: Bundle?
    ): View {
        val viewBinding = CreditsPackagesBinding.inflate(inflater, container, false)
        binding = viewBinding
        // Selecting a package only records it in the view model; only a click on the balance view
        // starts a purchase.
        viewBinding.packageList.onPackageClick = { onPackageSelected(it) }
        viewBinding.balance.setOnClickListener { onPurchaseClicked(it) }
        viewBinding.creditsSheetNoticeBanner.root.setOnClickListener { onNoticeBannerClicked(it) }
        return viewBinding.root
    }

    override fun onDestroyView() {
        // Clearing the binding lets the old view be released, and render and the collectors read
        // it through null checks, so a late emission is ignored.
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // 设置 Dialog 不可外部触摸取消
        val dialog = dialog as? BottomSheetDialog ?: return
        dialog.setCanceledOnTouchOutside(false)
        val sheetView = dialog.findViewById<View?>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        val behavior = BottomSheetBehavior.from(sheetView)
        // The peek height is derived from the screen height in pixels. The state is forced to
        // expanded on every onStart, so the sheet returns to expanded each time it becomes visible
        // again.
        val peekHeight = ScaleFactor.scaleByEighty(resources.displayMetrics.heightPixels)
        behavior.peekHeight = peekHeight
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isHideable = true
        behavior.isFitToContents = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applySheetBackground(view)
        observeBalance()
        observeState()
    }

    // 为内容的父容器设置背景色
    fun applySheetBackground(content: View) {
        // If the content has no parent View, no tint is applied.
        val parent = content.parent as? View
        parent?.let {
            val bgColor = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), ColorRes.sheetBackground))
            it.backgroundTintList = bgColor
        }
    }

    private fun onPackageSelected(product: MarkProduct) {
        creditsViewModel.selectProduct(product)
    }

    private fun onPurchaseClicked(view: View) {
        val activity = requireActivity()
        creditsViewModel.startPurchase(activity)
    }

    private fun onNoticeBannerClicked(view: View) {
        openNotice()
    }

    private fun render(state: CreditsViewModel.UiState) {
        val viewBinding = binding ?: return
        // Passing the selected sku id lets the list mark the current choice; it is null when
        // nothing is selected.
        viewBinding.packageList.showPackages(state.packages, state.selected?.skuId)
        viewBinding.creditsSheetNoticeBanner.bindOptionalRow(state.noticeBanner) {
            openNotice()
        }
        // Purchasing needs both a selected package and no purchase in progress. The purchasing
        // collector also sets this flag from purchasing alone, so the value reflects whichever
        // collector ran last.
        viewBinding.balance.isEnabled = state.selected != null && !creditsViewModel.purchasing.value
    }

    private fun openNotice() {
        // The extra arguments are passed as given. If no Navigator2 is registered, the sheet is
        // still dismissed.
        TheRouter.get(Navigator2::class.java)?.let { Navigator2.Defaults.openMemberPage(it, requireContext(), "credits_notice_banner", null, 4, null) }
        dismiss()
    }

    internal fun dismissAfterSuccess() {
        // Prevents dismiss from being called when the result callback arrives after the sheet has
        // been detached.
        if(isAdded) {
            dismiss()
        }
    }

    internal fun retryPurchaseAfterResult() {
        // A null activity means the fragment is detached, so the retry is skipped.
        activity?.let {
            creditsViewModel.startPurchase(it)
        }
    }

    fun observeBalance() {
        val service = creditsService ?: return
        // A refresh is requested before collecting starts, and the header shows the footerItems
        // value through toString.
        service.refresh()
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                service.footerItems.collect { footerItems ->
                    binding?.header?.text = footerItems.toString()
                }
            }
        }
    }

    fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // All three collectors stop when the view drops below STARTED and restart when it
            // returns there.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { creditsViewModel.uiState.collect { render(it) } }
                launch {
                    creditsViewModel.purchasing.collect { enabled ->
                        binding?.balance?.isEnabled = !enabled
                        if (enabled) {
                            // The loading dialog is attached to the activity, not to this sheet,
                            // and is hidden again when purchasing turns false.
                            LoadingDialogManager.show(requireActivity())
                        } else {
                            LoadingDialogManager.dismiss()
                        }
                    }
                }
                // collectLatest cancels the handling of an event that is still in progress when a
                // newer one arrives.
                launch { creditsViewModel.events.collectLatest { event ->
                    PurchaseResultNotifier.showResult(
                        context = requireContext(),
                        fragmentManager = parentFragmentManager,
                        event = event,
                        onPrimaryAction = ::retryPurchaseAfterResult,
                        onDismissed = ::dismissAfterSuccess,
                    )
                } }
            }
        }
    }
}
