/*
 * Shows a subscription purchase screen. It renders the view model's UiState into tier tabs, a
 * product list, a benefit or compare view, coupon controls and a purchase button, and sends user
 * taps back to the view model. In onCreate, several coroutines each collect one view-model flow
 * while the activity is at least STARTED, so collection stops when the activity stops and restarts
 * when it returns. Remote button and label texts from TemplateTextService are kept in two fields
 * and passed into every bindState call. A purchase tap must pass the compareExpanded agreement
 * check before startPurchase runs, and results from refreshRequests are shown through
 * PurchaseResultNotifier.
 */
package com.altavik.feature.payment.subscription

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.di7.PaymentAnalytics
import com.altavik.feature.payment.coupon.PromoCodeDialogFragment
import com.altavik.feature.payment.data.H5GuideRechargeSection
import com.altavik.feature.payment.purchase.PurchaseResultNotifier
import com.therouter.TheRouter
import app.ui.binding9.SubscriptionLayoutBinding
import app.resources2.DrawableIds
import app.imageload.loadImageSimple
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.ui.loading.LoadingDialogManager
import app.membership.Navigator2
import app.subscription.PlanResolver
import app.subscription.PriceFormatter
import app.subscription.PurchaseViews
import app.subscription.SubscriptionBaseActivity
import app.common.ids.ResourceIds
import app.template3.TemplateKey
import app.template3.TextServiceApi as TemplateTextService

class SubscriptionActivity : SubscriptionBaseActivity() {

    companion object;

    /**
     * Assigned in onCreate before any listener, inset callback or collector that reads it is
     * registered.
     */
    private lateinit var binding: SubscriptionLayoutBinding
    private val viewModel: SubscriptionViewModel by viewModels()
    /**
     * Button text from TemplateTextService; reset to null when the state stops qualifying, and
     * passed to actionButton.bindProduct on every bindState.
     */
    private var pendingCouponCode: String? = null
    /**
     * Label text from TemplateTextService; reset to null when no upgradable product exists, and
     * passed to productList.bind on every bindState.
     */
    private var pendingLabelCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = SubscriptionLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        intent.getStringExtra("from")
        // Registered after binding is set, because applyWindowInsets resizes views through it.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ::applyWindowInsets)
        binding.footerText.text = getString(ResourceIds.subscriptionTitleFormat, applicationInfo.loadLabel(packageManager))

        binding.badgeIcon.setOnClickListener { finish() }
        binding.paymentBuyCreditsChip.setOnClickListener { onMemberClick() }
        binding.paymentBtnCoupon.setOnClickListener { onPromoCodeClick() }
        // When the promo code dialog posts a "promo_code_bound" result, the free-trial setting is
        // reloaded; the coupon banner's countdown finishing does the same.
        supportFragmentManager.setFragmentResultListener(
            "promo_code_bound", this
        ) { _, _ ->
            viewModel.observeFreeTrialSetting()
        }
        binding.paymentCouponBanner.onFinished = { viewModel.observeFreeTrialSetting() }

        binding.tierTabs.onTierClick = { viewModel.selectTier(it) }
        binding.productList.setOnProductClick { viewModel.selectProduct(it) }
        binding.actionButton.onSubscribeTap = { onSubscribeTap() }
        binding.paymentCnProtocolCheckbox.setOnClickListener { onRestoreClick() }
        binding.actionButton.onLockedTap = { onLockedTap() }

        // Every UiState emission re-renders the whole screen through bindState.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect(::bindState)
            }
        }
        observeMembershipRouter()
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.freeHardwareSection.collect(::bindHardwareBanner)
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.pendingClaim.collect(::bindFreeNote)
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // While a purchase runs, the button is disabled and the loading dialog is shown;
                // bindState also reads purchasing.value, so a re-render during loading keeps the
                // button disabled.
                viewModel.purchasing.collect { loading ->
                    binding.actionButton.isEnabled = !loading
                    if (loading) LoadingDialogManager.show(this@SubscriptionActivity)
                    else LoadingDialogManager.dismiss()
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels a still-running handler when a newer event arrives; the
                // primary action retries startPurchase, and dismissing the result closes the
                // activity.
                viewModel.refreshRequests.collectLatest { event ->
                    PurchaseResultNotifier.showResult(
                        context = this@SubscriptionActivity,
                        fragmentManager = supportFragmentManager,
                        event = event,
                        onPrimaryAction = { viewModel.startPurchase(this@SubscriptionActivity) },
                        onDismissed = { finish() }
                    )
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // compareExpanded is the agreement flag: it picks the checkbox image here and
                // decides in onSubscribeTap whether the protocol dialog is needed first.
                viewModel.compareExpanded.collect { checked ->
                    binding.paymentCnProtocolCheckbox.setImageResource(
                        if (checked) DrawableIds.checkboxChecked else DrawableIds.checkboxUnchecked
                    )
                }
            }
        }
    }

    // Loads the remote button and label texts while the state qualifies for them.
    private fun observeMembershipRouter() {
        // If no TemplateTextService is registered, neither collector starts and both pending
        // fields stay null.
        val router = TheRouter.get(TemplateTextService::class.java) ?: return
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Because of distinctUntilChanged, the text flow restarts only when canUpgrade
                // flips; collectLatest cancels the running text collection on each flip, so a
                // true-to-false change stops updates and clears the field.
                viewModel.state
                    .map { it.canUpgrade() }
                    .distinctUntilChanged()
                    .collectLatest { can ->
                        if (!can) { pendingCouponCode = null; return@collectLatest }
                        router.observeText(TemplateKey.BASIC_7_FREETRIAL_BUTTON, getString(ResourceIds.freeTrialButtonText))
                            .collect { code ->
                                pendingCouponCode = code
                                // The stored text is applied at once by re-binding the current
                                // state, without waiting for a new state emission.
                                bindState(viewModel.state.value)
                            }
                    }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Same pattern as above for the product label, gated on hasUpgradableProduct
                // instead of canUpgrade.
                viewModel.state
                    .map { it.hasUpgradableProduct() }
                    .distinctUntilChanged()
                    .collectLatest { canUpgrade ->
                        if (!canUpgrade) { pendingLabelCode = null; return@collectLatest }
                        router.observeText(TemplateKey.BASIC_7_FREETRIAL_LABEL, getString(ResourceIds.freeTrialLabelText))
                            .collect { code ->
                                pendingLabelCode = code
                                bindState(viewModel.state.value)
                            }
                    }
            }
        }
    }

    /**
     * Example at density 2.0 with a 24px top bar and 48px bottom bar: the spacer becomes 24px
     * tall, the free note tile gets a 24 + 88 = 112px top margin, and the bottom bar gets 60 + 48
     * = 108px of bottom padding.
     */
    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        binding.paymentStatusSpacer.updateLayoutParams { height = bars.top }
        // The typed updateLayoutParams casts to FrameLayout.LayoutParams, so the tile's parent
        // must use that type.
        binding.paymentFreeNoteTile.updateLayoutParams<FrameLayout.LayoutParams> {
            topMargin = bars.top + (44 * resources.displayMetrics.density).toInt()
        }
        val bottomPadding = (30 * resources.displayMetrics.density).toInt() + bars.bottom
        binding.paymentBottomBar.setPadding(
            binding.paymentBottomBar.paddingLeft,
            binding.paymentBottomBar.paddingTop,
            binding.paymentBottomBar.paddingRight,
            bottomPadding,
        )
        // The insets are returned unconsumed, so child views can still receive them.
        return insets
    }

    /**
     * Called from the state collector and from both text collectors with state.value, so it must
     * be safe to repeat with the same state.
     */
    private fun bindState(state: SubscriptionViewModel.UiState) {
        binding.tierIcon.setImageResource(PlanResolver.planColorRes(state.selectedTier))
        binding.paymentBuyCreditsChip.visibility = View.VISIBLE
        val extra = state.extra
        // A null extra hides both the coupon button and the banner.
        binding.paymentBtnCoupon.visibility = if (extra?.isCouponExpired == true) View.VISIBLE else View.GONE

        val showBanner = extra?.isCouponValid == true
        binding.paymentCouponBanner.visibility = if (showBanner) View.VISIBLE else View.GONE
        if (showBanner && extra != null) {
            // The timeout is scaled by 1000 before it reaches the banner; for example, 90 becomes
            // 90000.
            binding.paymentCouponBanner.setCountdown(extra.couponTitle, extra.couponTimeout * 1000)
        }

        binding.tierTabs.bindTiers(state.tiers, selectedType = state.selectedTier)

        // With a credit block, the compare view takes the place of the benefit list; tierName
        // falls back to an empty string when no tier matches selectedTier.
        if (state.hasCreditBlock()) {
            binding.paymentBenefitList.visibility = View.GONE
            binding.paymentCompareView.visibility = View.VISIBLE
            val tierName = state.tiers.firstOrNull { it.type == state.selectedTier }?.name ?: ""
            binding.paymentCompareView.bind(
                creditBlock = state.creditBlock,
                compareBenefits = state.compareBenefits,
                selectedTier = state.selectedTier,
                tierName = tierName,
                showCoupon = state.selectedProduct?.isSubscriptionTrial == true,
            )
        } else {
            binding.paymentCompareView.visibility = View.GONE
            binding.paymentBenefitList.populate(state.findSelectedBenefit())
        }

        binding.productList.bind(
            state.tierProducts, state.selectedProductId,
            state.yearDiscount, state.membership, pendingLabelCode,
        )

        binding.actionButton.bindProduct(state.selectedProduct, state.membership, pendingCouponCode)
        // Enabled only when a product is selected and no purchase is running, which matches the
        // purchasing collector.
        binding.actionButton.isEnabled = state.selectedProduct != null &&
            !viewModel.purchasing.value

        val product = state.selectedProduct
        val compareExpanded = viewModel.compareExpanded.value
        // Free-trial wording is requested when the membership is not free, and upgrade wording
        // only when payType is exactly "year".
        binding.paymentAutoRenewHint.text = PriceFormatter.buildPriceText(
            context = this,
            data = product,
            withFreeTrial = !state.membership.isFree,
            withUpgrade = state.membership.payType == "year",
        )
        // The protocol row uses the same compareExpanded value that drives the checkbox collector.
        PurchaseViews.bindProtocolSection(
            data = product,
            isChecked = compareExpanded,
            autoRenewHint = binding.paymentAutoRenewHint,
            tvTips = binding.paymentCnSubscribeTip,
            protocolRow = binding.paymentCnProtocolRow,
            protocolCheckbox = binding.paymentCnProtocolCheckbox,
            protocolText = binding.paymentCnProtocolText,
        )
    }

    /**
     * Listeners are re-attached on each emission, so clicks always act on the latest note; the
     * crown icon clears the pending claim, which emits null and hides the tile.
     */
    private fun bindFreeNote(note: H5GuideRechargeSection?) {
        binding.paymentFreeNoteTile.visibility = if (note != null) View.VISIBLE else View.GONE
        if (note == null) return
        binding.paymentFreeNoteTileImage.loadImageSimple(note.imageUrl)
        binding.crownIcon.setOnClickListener { viewModel.clearPendingClaim() }
        binding.paymentFreeNoteTileImage.setOnClickListener { onFreeNoteClick(note) }
    }

    private fun bindHardwareBanner(section: H5GuideRechargeSection?) {
        binding.paymentHardwareBanner.visibility = if (section != null) View.VISIBLE else View.GONE
        if (section == null) return
        // Shows only the first text entry, or an empty string when the list is empty.
        binding.subtitleText.text = section.text.firstOrNull() ?: ""
        binding.paymentHardwareBannerImage.loadImageSimple(section.imageUrl)
        binding.headerText.setOnClickListener { onHardwareBannerClick(section) }
    }

    /**
     * Without agreement, the dialog is shown first and the purchase runs only from onAgree; with
     * agreement already given, the purchase starts directly.
     */
    private fun onSubscribeTap() {
        if (!viewModel.compareExpanded.value) {
            PurchaseViews.showProtocolDialog(
                fragmentManager = supportFragmentManager,
                context = this,
                onAgree = { onSubscribeConfirmed() },
            )
        } else {
            viewModel.startPurchase(this)
        }
    }

    private fun onSubscribeConfirmed() {
        // Marking agreement before starting the purchase lets a later tap skip the dialog and
        // updates the checkbox image.
        viewModel.expandCompare()
        viewModel.startPurchase(this)
    }

    private fun onRestoreClick() {
        // Flips compareExpanded; the collector in onCreate swaps the checkbox image, and bindState
        // re-renders the protocol section on the next state emission.
        viewModel.toggleCompare()
    }

    private fun onLockedTap() {
        Toast.makeText(this, ResourceIds.subscribeLockedToast, Toast.LENGTH_SHORT).show()
    }

    private fun onMemberClick() {
        // If no Navigator2 is registered, the tap does nothing.
        TheRouter.get(Navigator2::class.java)
            ?.openExternalLink(this, "member_page")
    }

    private fun onPromoCodeClick() {
        PromoCodeDialogFragment.showIn(supportFragmentManager)
    }

    private fun onFreeNoteClick(note: H5GuideRechargeSection) {
        PaymentAnalytics.trackFreeHardwareClick()
        openRedirect(note.redirectPath)
    }

    private fun onHardwareBannerClick(section: H5GuideRechargeSection) {
        // Reports the membership rawType as it is at tap time.
        PaymentAnalytics.trackOrderHardwareClick(viewModel.state.value.membership.rawType)
        openRedirect(section.redirectPath)
    }

    private fun openRedirect(url: String) {
        // Blank paths are ignored; any other value opens the "/web" route with the path passed as
        // the "url" extra.
        if (!url.isBlank()) TheRouter.build("/web").withString("url", url).navigation(this)
    }
}
