/*
 * Runs the credits top-up screen. onCreate wires the click handlers and starts collectors that run
 * only while the activity is STARTED, feeding the view-model state, purchase progress and result
 * events into the views. Tapping the notice banner saves a membership snapshot and sets a flag.
 * The next onResume refreshes FeedState and restarts collection, and the emptyItems collector
 * compares later membership status with the snapshot to decide on a second restart.
 * bannerRequested, resumedFromBanner and lastMembership carry this handoff between the callbacks.
 */
package com.altavik.feature.payment.credits

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.altavik.feature.payment.purchase.PurchaseResultNotifier
import com.therouter.TheRouter
import app.ui.binding9.CreditsLayoutBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ui.loading.LoadingDialogManager
import app.membership.FeedState
import app.membership.MembershipView
import app.membership.Navigator2
import app.payment.CreditsBaseActivity
import app.payment.bindOptionalRow
import app.scorepoints.ScoreDetailSheet
import app.scorepoints.ScoreRecordsViewModel

/**
 * Credits top-up screen: shows the credit packages, the current balance from [FeedState] and an
 * optional notice banner that opens the member page.
 */
class CreditsActivity : CreditsBaseActivity() {

    private val creditsViewModel: CreditsViewModel by viewModels()
    private val balanceViewModel: ScoreRecordsViewModel by viewModels()
    private lateinit var binding: CreditsLayoutBinding

    /** Membership state used to detect a change when returning from the member page. */
    private data class MembershipSignature(
        val isFree: Boolean,
        val inTrial: Boolean,
        val rawType: String,
    )

    /**
     * Set only by showCreditsNoticeBanner and cleared by the next onResume, so a banner tap causes
     * one refresh.
     */
    private var bannerRequested = false
    /**
     * Arms the membership comparison in the emptyItems collector and stays true until that
     * comparison sees a change.
     */
    private var resumedFromBanner = false
    /**
     * Snapshot taken before the member page opens. It is null when FeedState or its status is
     * missing, and then no comparison can fire.
     */
    private var lastMembership: MembershipSignature? = null

    private fun toMembership(status: MembershipView): MembershipSignature =
        MembershipSignature(status.isFree, status.inTrial, status.rawType)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CreditsLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.nameText.setOnClickListener {
            finish()
        }

        binding.packageList.onPackageClick = { product ->
            creditsViewModel.selectProduct(product)
        }

        binding.countText.setOnClickListener {
            creditsViewModel.startPurchase(this)
        }

        binding.creditsNoticeBanner.root.setOnClickListener {
            showCreditsNoticeBanner()
        }

        // router looks up FeedState on every access and may return null. In that case nothing is
        // refreshed and neither FeedState collector is started.
        val footer = router
        footer?.refresh()

        router?.let { function ->
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // Each footer emission shows its string form and reloads the balance records.
                    function.footerItems
                        .collect { data ->
                            binding.priceText.text = data.toString()
                            balanceViewModel.loadRecords()
                        }
                }
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    function.emptyItems.collect { status ->
                        val prev = lastMembership
                        // Data-class equality compares all three fields. For example, snapshot
                        // (true, false, "basic") against status (false, false, "basic") differs,
                        // so both flags reset and the selection is cleared. If the status is
                        // equal, nothing changes and a later emission can still match.
                        if (resumedFromBanner && prev != null && toMembership(status) != prev) {
                            resumedFromBanner = false
                            lastMembership = null
                            creditsViewModel.restartCollecting(resetSelection = true)
                        }
                    }
                }
            }
        }

        binding.container.setOnClickListener {
            // Passes the records as they are at tap time, not as a live stream.
            ScoreDetailSheet.show(this, balanceViewModel.records.value)
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The balance question view shows only when at least one record exists.
                balanceViewModel.records.collect { list ->
                    binding.creditsBalanceQuestion.isVisible = list.isNotEmpty()
                }
            }
        }

        // Render path for the screen state.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                creditsViewModel.uiState.collect { renderState(it) }
            }
        }

        // Purchase in flight: show/dismiss loading and gate the buy button.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The buy button is disabled for the whole purchase. renderState also reads
                // purchasing.value, so a state render during a purchase does not enable it again.
                creditsViewModel.purchasing.collect { purchasing ->
                    binding.countText.isEnabled = !purchasing
                    if (purchasing) {
                        LoadingDialogManager.show(this@CreditsActivity)
                    } else {
                        LoadingDialogManager.dismiss()
                    }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The primary action of a result starts the purchase again, and dismissing the
                // result closes the screen.
                creditsViewModel.events.collectLatest { event ->
                    PurchaseResultNotifier.showResult(
                        context = this@CreditsActivity,
                        fragmentManager = supportFragmentManager,
                        event = event,
                        onPrimaryAction = { creditsViewModel.startPurchase(this@CreditsActivity) },
                        onDismissed = { finish() },
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs on first start and on every return, so without a banner tap it does
        // nothing.
        if (!bannerRequested) return
        bannerRequested = false
        resumedFromBanner = true
        router?.refresh()
        // Reloads packages and drops the previous selection, so the user must choose again after
        // the member page.
        creditsViewModel.restartCollecting(resetSelection = true)
    }

    /**
     * Updates the package list with its selection, the title, the notice banner and the buy
     * button's enabled state.
     */
    private fun renderState(state: CreditsViewModel.UiState) {
        binding.packageList.showPackages(
            state.packages,
            selectedSku = state.selected?.skuId,
        )
        binding.titleText.text = state.appendContent
        binding.creditsNoticeBanner.bindOptionalRow(state.noticeBanner) {
            showCreditsNoticeBanner()
        }
        // For example, with no selection the button is disabled. With a selection while purchasing
        // is true, it stays disabled.
        binding.countText.isEnabled =
            state.selected != null && !creditsViewModel.purchasing.value
    }

    private fun showCreditsNoticeBanner() {
        // Saved before navigation so that the status after return can be compared with it.
        lastMembership = router?.status?.let { toMembership(it) }
        bannerRequested = true
        // If Navigator2 is not found, no page opens, but the flag is still set, so the next resume
        // still refreshes.
        TheRouter.get(Navigator2::class.java)?.let { Navigator2.Defaults.openMemberPage(it, this, MEMBER_PAGE_TRIGGER, null, 4, null) }
    }

    private val router: FeedState?
        get() = TheRouter.get(FeedState::class.java)

    companion object {
        private const val MEMBER_PAGE_TRIGGER = "credits_notice_banner"
    }
}
