/*
 * Shows the user's credit score, membership status and paged score records. onCreate builds the
 * layout, records a show event, then sets up the three record tabs before the header. The header
 * is filled from flows of a FeedState service looked up through TheRouter, while the view model's
 * records decide whether the header icon is visible. The rules, balance and credits-sheet actions
 * share one 500 ms click throttle through lastClickTime.
 */
package com.altavik.feature.payment.scoredetail

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import analytics3.AnalyticsFacade
import analytics3.EventType
import app.common.ids.ResourceIds
import app.membership.FeedState
import app.membership.MembershipTier
import app.membership.MembershipView
import app.membership.Navigator2
import app.resources2.DrawableIds
import app.scorepoints.PointRulesUrls
import app.scorepoints.ScoreDetailBaseActivity
import app.scorepoints.ScoreDetailSheet
import app.scorepoints.ScoreRecordsViewModel
import app.ui.binding9.PagerLayoutBinding
import com.altavik.feature.payment.credits.CreditsSheet
import com.therouter.TheRouter
import kotlinx.coroutines.launch
import theme.ColorRes

class ScoreDetailActivity : ScoreDetailBaseActivity() {
    private lateinit var binding: PagerLayoutBinding
    private val viewModel: ScoreRecordsViewModel by viewModels()

    /**
     * Shared by onRulesClick, onBalanceClick and showCreditsSheet, so a tap on any one of them
     * also blocks the other two for 500 ms.
     */
    private var lastClickTime = 0L
    /**
     * Read from the launching intent, with an empty string when the extra is absent, and sent with
     * the show event and the credits click event.
     */
    private var from: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PagerLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 埋点：详情页展示
        from = intent.getStringExtra("from") ?: ""
        AnalyticsFacade.track("credits_detail_pages_show", EventType.SHOW, spec = mapOf("from" to from))

        binding.titleText.setOnClickListener { onBackClick(it) }
        binding.icon.setOnClickListener { onRulesClick(it) }

        // initTabs must run first because it assigns the lateinit tabViews that selectTab reads.
        initTabs()
        setupContent()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onRulesClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        // elapsedRealtime counts from boot, so the first tap nearly always passes the check
        // against 0. A tap at 10,000 ms passes, one at 10,300 ms is ignored, and one at 10,600 ms
        // passes again.
        if (now - lastClickTime >= 500) {
            lastClickTime = now
            openRulesPage()
        }
    }

    private fun onBalanceClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime >= 500) {
            lastClickTime = now
            openCreditsRouter()
        }
    }

    private fun onDetailsClick(view: View) {
        showCreditsSheet()
    }

    private fun onShareClick(view: View) {
        ScoreDetailSheet.show(this, viewModel.records.value)
    }

    private fun showCreditsSheet() {
        // 埋点：点击查看详情
        AnalyticsFacade.track(
            "credits_detail_pages_click",
            EventType.CLICK,
            spec = mapOf("from" to from, "button" to "credits"),
        )

        // The click event above is sent before this check, so it is logged even when the throttle
        // stops the sheet from opening.
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime >= 500) {
            lastClickTime = now
            CreditsSheet.show(supportFragmentManager, "credits_details_page")
        }
    }

    private fun openRulesPage() {
        // 埋点：点击积分规则页跳转按钮
        AnalyticsFacade.track("credit_rules_page_click", EventType.CLICK, "credit_rules", "page")

        // Opens the "/web" route with the rules URL that PointRulesUrls builds for this context.
        TheRouter.build("/web").withString("url", PointRulesUrls.getRulesUrl(this)).navigation(this)
    }

    private fun bindMembership(membership: MembershipView) {
        binding.headerBinding.hint.text = membership.title
        binding.headerBinding.hint.setTextColor(ContextCompat.getColor(this, this.tierTextColor(membership.tier)))

        val crownResId = this.tierCrownRes(membership.tier)
        if (crownResId != null) {
            binding.headerBinding.arrow.visibility = View.VISIBLE
            binding.headerBinding.arrow.setImageResource(crownResId)
        } else {
            binding.headerBinding.arrow.visibility = View.GONE
        }

        // Free takes priority over trial, so a membership flagged both free and in trial shows the
        // free text. Only a paid, non-trial membership shows its etime through the expiry string.
        binding.headerBinding.value.text = if (membership.isFree) {
            getString(ResourceIds.stringFree)
        } else if (membership.inTrial) {
            getString(ResourceIds.stringInTrial)
        } else {
            getString(ResourceIds.stringExpiresOn, membership.etime)
        }

        binding.headerBinding.label.text = if (membership.isHighestLevel) {
            getString(ResourceIds.stringHighestLevel)
        } else {
            getString(ResourceIds.stringUpgrade)
        }

        binding.headerBinding.detail.text = getString(ResourceIds.stringMembershipDetail)
    }

    private fun setupContent() {
        binding.headerBinding.body.setOnClickListener { onBalanceClick(it) }
        binding.headerBinding.detail.setOnClickListener { onDetailsClick(it) }
        binding.headerBinding.header.setOnClickListener { onShareClick(it) }

        // If no FeedState is registered, nothing is refreshed and the header score and membership
        // are never bound. The records collector below still runs.
        getScoreService()?.refresh()

        getScoreService()?.let { service ->
            lifecycleScope.launch {
                // The collectors run only while the activity is at least STARTED. They are
                // cancelled when it stops and start again on the next start.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    launch {
                        // Each score emission writes the score text and calls loadRecords on the
                        // view model again.
                        service.getFooterItems().collect { score ->
                            binding.headerBinding.name.text = score.toString()
                            viewModel.loadRecords()
                        }
                    }
                    launch {
                        service.getEmptyItems().collect { membership ->
                            bindMembership(membership)
                        }
                    }
                }
            }
        }

        // The header icon is hidden while the record list is empty. The same list is what
        // onShareClick passes to ScoreDetailSheet.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.records.collect { records ->
                    binding.headerBinding.icon.visibility = if (records.isNotEmpty()) View.VISIBLE else View.GONE
                }
            }
        }
    }

    private lateinit var tabViews: List<TextView>

    /**
     * Only the tab at position gets the selected background and highlight colour. Every other tab
     * loses its background and turns muted.
     */
    private fun selectTab(position: Int) {
        tabViews.forEachIndexed { index, tv ->
            if (index == position) {
                tv.setBackgroundResource(DrawableIds.tabSelectedBackground)
                tv.setTextColor(ContextCompat.getColor(this, ColorRes.colorHighlight))
            } else {
                tv.background = null
                tv.setTextColor(ContextCompat.getColor(this, ColorRes.colorMuted))
            }
        }
    }

    private fun initTabs() {
        tabViews = listOf(binding.bodyText, binding.leftText, binding.rightText)
        // Each pager position passes its own index as the record type, so the tab views in
        // tabViews line up with pages 0, 1 and 2.
        val types = listOf(0, 1, 2)
        binding.pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = types.size
            override fun createFragment(position: Int): Fragment = ScoreRecordFragment.newInstance(types[position])
        }
        // Tab highlighting follows the pager, so swipes and tab taps both go through selectTab.
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
        tabViews.forEachIndexed { index, tv ->
            tv.setOnClickListener { onTabClick(index, it) }
        }
        // Marks the first tab selected at startup, before the page callback has fired.
        selectTab(0)
    }

    private fun onTabClick(position: Int, view: View) {
        // Only moves the pager. The tab highlight then changes through the page-change callback.
        binding.pager.setCurrentItem(position)
    }

    private fun getScoreService(): FeedState? =
            TheRouter.get(FeedState::class.java)

    /**
     * Maps each of the four tiers to a colour resource id. FREE reuses the highlight colour used
     * for selected tabs.
     */
    private fun tierTextColor(tier: MembershipTier): Int = when (tier) {
        MembershipTier.BASIC -> ColorRes.colorTierBasic
        MembershipTier.PLUS -> ColorRes.colorTierPlus
        MembershipTier.ULTRA -> ColorRes.colorTierUltra
        MembershipTier.FREE -> ColorRes.colorHighlight
    }

    /**
     * FREE has no crown, and the null result makes bindMembership hide the arrow view.
     */
    private fun tierCrownRes(tier: MembershipTier): Int? = when (tier) {
        MembershipTier.BASIC -> DrawableIds.crownBasic
        MembershipTier.PLUS -> DrawableIds.crownPlus
        MembershipTier.ULTRA -> DrawableIds.crownUltra
        MembershipTier.FREE -> null
    }

    private fun openCreditsRouter() {
        val navigator = TheRouter.get(Navigator2::class.java)
        // If no Navigator2 is registered, the safe call does nothing and the tap has no effect.
        navigator?.openMemberPage(this, null, "credits_details_page")
    }

    companion object
}
