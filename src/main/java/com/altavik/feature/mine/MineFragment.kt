/*
 * Builds the personal-center screen: a fixed menu, the user's name and avatar, the membership tier
 * banner and badge, a credit count and a voice-note balance bar. onViewCreated binds static views
 * and click handlers, then observeData subscribes to services looked up through TheRouter and
 * renders each emission into the binding while the view is at least STARTED. The flags visible,
 * resumed, balanceAvailable and hasTracked decide when show analytics fire, and visibilityState
 * feeds visibility into the trial-button text flow. Every render goes through requireBinding, so
 * nothing may render before onCreateView or after onDestroyView.
 */
package com.altavik.feature.mine

import app.result.SdkApi
import app.analytics3.DashboardAnalytics
import app.analytics3.MinePageAnalytics
import app.analytics3.RechargeAnalytics
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.avatar.AvatarDisplayState
import app.avatar.AvatarLoader
import app.avatar.BoolIntMath
import app.avatar.ResIdsDrawable
import app.avatar.ResIdsLayout
import app.avatar.ResIdsPlural
import app.avatar.ResIdsView
import com.therouter.TheRouter
import common.R as CommonR
import app.controller.VisibilityListener
import app.ui.binding5.MemberCenterBinding
import app.ui.binding5.MemberItemBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import app.membership.ContentSources
import app.membership.FeedState
import app.membership.MembershipTier
import app.membership.MembershipView
import app.membership.Navigator2
import app.membership.VoiceNoteBalance
import session.SessionTracker
import app.template3.TemplateKey
import app.template3.TextServiceApi as TemplateService
import analytics3.AnalyticsFacade
import analytics3.EventType
import app.ui.view.showTextToast
import uikit.R as UiKitR
import wallet.WalletService
import kotlin.math.roundToInt

/**
 * The host reports shown and hidden through VisibilityListener separately from the lifecycle, and
 * the page counts as visible only when both agree.
 */
class MineFragment : Fragment(), VisibilityListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; null whenever no view exists.
     */
    private var binding: MemberCenterBinding? = null
    private var imageLoader: AvatarDisplayState? = null
    /**
     * Driven by onShown and onHidden, not by onResume.
     */
    private var resumed: Boolean = false
    /**
     * Last value passed to setVisible, kept so setVisible can detect a change from hidden to
     * visible.
     */
    private var visible: Boolean = false
    /**
     * Makes the personal-center device event fire once per visible period; it is reset whenever
     * the page hides.
     */
    private var hasTracked: Boolean = false
    private var balanceAvailable: Boolean = false
    /**
     * Only read to decide whether itemFour is enabled, and cancelled when the page hides or the
     * balance becomes unavailable.
     */
    private var pendingRequest: Job? = null
    /**
     * Text for the price button while in trial; when null, the default try_now string is used.
     */
    private var subtitleOverride: String? = null
    /**
     * Last trial flag collected from ContentSources; renderState reads it rather than the
     * membership's own trial field.
     */
    private var isTrial: Boolean = false
    /**
     * Visibility as a flow, so it can be combined with the membership and trial flows.
     */
    private val visibilityState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Throws a NullPointerException outside the view's lifetime, which is why setBalanceAvailable
     * and cancelPendingRequest check binding first.
     */
    private val requireBinding: MemberCenterBinding
        get() = binding!!

    /**
     * itemOne and the top divider are hidden. itemFour gets no icon or label here, so it keeps
     * whatever its layout defines.
     */
    private fun bindMenuItems() {
        val binding = requireBinding
        bindMenuItem(binding.itemSix, ResIdsDrawable.ic_scheduled_tasks, CommonR.string.scheduled_tasks)
        bindMenuItem(binding.itemThree, UiKitR.drawable.ic_memory, CommonR.string.memory)
        bindMenuItem(binding.itemSeven, ResIdsDrawable.ic_evvaren_config, CommonR.string.evvaren_config)
        binding.dividerTop.visibility = View.GONE
        binding.itemOne.root.visibility = View.GONE
        bindMenuItem(binding.itemFive, ResIdsDrawable.ic_skills, CommonR.string.my_skills)
        bindMenuItem(binding.itemTwo, ResIdsDrawable.ic_knowledge_base, CommonR.string.knowledge_base)
    }

    private fun bindMenuItem(item: MemberItemBinding, iconRes: Int, titleRes: Int) {
        item.iconView.setImageResource(iconRes)
        item.labelView.setText(titleRes)
    }

    /**
     * The context and the help link string are captured once when the view is created, and each
     * handler receives both.
     */
    private fun bindClicks() {
        val binding = requireBinding
        val context = requireContext()
        val uri = getString(ResIdsPlural.help_link)
        val onLinkClick = View.OnClickListener { onLinkClick(context, uri, it) }
        val onProfileClick = View.OnClickListener { onProfileClick(context, uri, it) }
        binding.avatarView.setOnClickListener(onProfileClick)
        binding.nameView.setOnClickListener(onProfileClick)
        val onTrialClick = View.OnClickListener { onTrialClick(context, uri, it) }
        binding.priceView.setOnClickListener(onTrialClick)
        binding.footerRow.setOnClickListener(onTrialClick)
        binding.headerSection.titleView.setOnClickListener { onUpgradeClick(context, uri, it) }
        binding.headerSection.contentRow.setOnClickListener { onAccountClick(context, uri, it) }
        binding.progressSection.actionRow.setOnClickListener { onPlaceholderClick(context, uri, it) }
        binding.progressSection.footerRow.setOnClickListener { onVoiceNotesClick(context, uri, it) }
        binding.itemFour.root.setOnClickListener { onSubscribeClick(context, uri, it) }
        binding.itemSix.root.setOnClickListener { onScheduledTasksClick(context, uri, it) }
        binding.itemThree.root.setOnClickListener { onMemoryClick(context, uri, it) }
        binding.itemSeven.root.setOnClickListener { onConfigClick(context, uri, it) }
        binding.itemOne.root.setOnClickListener { onHelpClick(context, uri, it) }
        binding.itemFive.root.setOnClickListener { onSkillsClick(context, uri, it) }
        binding.itemTwo.root.setOnClickListener { onKnowledgeBaseClick(context, uri, it) }
    }

    /**
     * Passes the previous display state back into loadAvatar and keeps the returned one for the
     * next call. A missing service gives an empty name and a null image source.
     */
    private fun bindProfile() {
        val profile = this.profileService?.getSessionStore()
        requireBinding.nameView.text = profile?.model ?: ""
        val binding = requireBinding
        this.imageLoader = AvatarLoader.loadAvatar(
            binding.avatarView,
            profile?.appVersion,
            ResIdsDrawable.img_avatar_placeholder,
            this.imageLoader
        )
    }

    /**
     * Density, bar height and whether a parent fragment exists are captured once. The bottom inset
     * is read again on every insets dispatch.
     */
    private fun setupInsets() {
        val dimensionPixelSize = resources.getDimensionPixelSize(ResIdsLayout.bottom_bar_height)
        val dpToPx = dpToPx(80.0f)
        val hasParent = parentFragment != null
        ViewCompat.setOnApplyWindowInsetsListener(requireBinding.root) { _, insets ->
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            requireBinding.bottomSpace.updateLayoutParams<ViewGroup.LayoutParams> {
                height = BoolIntMath.offsetSum(bottomInset, dpToPx, dimensionPixelSize, hasParent)
            }
            insets
        }
        // Forces a first insets pass so bottomSpace is sized even if the system sends no insets on
        // its own.
        ViewCompat.requestApplyInsets(requireBinding.root)
    }

    /**
     * Without the FeedState service nothing is observed. Each flow gets its own coroutine under
     * repeatOnLifecycle(STARTED), so collection stops when the view stops and restarts, from the
     * flow's current value, when it starts again.
     */
    private fun observeData() {
        val subscription = this.subscriptionService ?: return
        subscription.refresh()
        // The non-null assertion throws if the header layout has no credit_count view.
        val tvEmail = requireBinding.headerSection.root.findViewById<TextView>(ResIdsView.credit_count)!!
        this.viewLifecycleOwner.lifecycleScope.launch {
            this@MineFragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                subscription.footerItems.collect { email ->
                    tvEmail.text = email.toString()
                }
            }
        }
        this.viewLifecycleOwner.lifecycleScope.launch {
            this@MineFragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                subscription.emptyItems.collect { balance ->
                    this@MineFragment.renderState(balance)
                }
            }
        }
        this.viewLifecycleOwner.lifecycleScope.launch {
            this@MineFragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                subscription.items.collect { membership ->
                    this@MineFragment.renderBalance(membership as VoiceNoteBalance)
                }
            }
        }
        // Without ContentSources, the trial and template collectors below never start, but the
        // three collectors above keep running.
        val trialState = TheRouter.get(ContentSources::class.java) ?: return
        this.viewLifecycleOwner.lifecycleScope.launch {
            this@MineFragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                trialState.secondaryContent.collect { trial ->
                    trial as Boolean
                    // Re-renders only when the flag actually changes, using the subscription's
                    // current status instead of waiting for a new membership emission.
                    if (this@MineFragment.isTrial != trial) {
                        this@MineFragment.isTrial = trial
                        this@MineFragment.renderState(subscription.status)
                    }
                }
            }
        }
        // Without the template service the price button keeps the default try_now text.
        val templateService = this.userService ?: return
        this.viewLifecycleOwner.lifecycleScope.launch {
            this@MineFragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // True only for a free membership while in trial and visible. distinctUntilChanged
                // stops repeated values from restarting the work, and collectLatest cancels the
                // inner text collection as soon as the condition changes.
                combine(subscription.emptyItems, trialState.secondaryContent, this@MineFragment.visibilityState) { email, trial, visible ->
                    (email as MembershipView).isFree && trial as Boolean && visible
                }.distinctUntilChanged().collectLatest { enabled ->
                    if (!enabled) {
                        // Cleared so that a later render falls back to the default string.
                        this@MineFragment.subtitleOverride = null
                        return@collectLatest
                    }
                    templateService.observeText(
                        TemplateKey.APP_PERSONAL_CENTER_SUBSCRIBE_TRIAL_BUTTON,
                        this@MineFragment.getString(CommonR.string.try_now)
                    ).collect { value ->
                        this@MineFragment.subtitleOverride = value
                        this@MineFragment.renderState(subscription.status)
                    }
                }
            }
        }
    }

    /**
     * Example: value 80, screenWidthDp 360 and density 3 give 80 × 360 / 375 × 3 = 230.4, which
     * rounds to 230. At a width of 600 the divisor becomes 600, so the result is a plain 80 × 3 =
     * 240. A density of zero or less counts as 1, and the result is at least 1.
     */
    private fun dpToPx(value: Float): Int {
        val density = resources.displayMetrics.density.takeIf { it > 0.0f } ?: 1.0f
        val screenWidthDp = resources.configuration.screenWidthDp.takeIf { it > 0 }
        // When screenWidthDp is 0, the width is derived from the pixel width divided by density.
        val width = (screenWidthDp ?: (resources.displayMetrics.widthPixels / density).toInt()).toFloat()
        // Scaled against a 375dp design width; wide screens are not scaled
        val adaptiveWidth = if (width > 562.5f) width else 375.0f
        return (value * width / adaptiveWidth * density).roundToInt().coerceAtLeast(1)
    }

    /**
     * Both when blocks cover every MembershipTier, so adding a tier means updating both.
     */
    private fun renderState(membership: MembershipView) {
        val binding = requireBinding
        binding.levelView.text = membership.title
        val bannerRes = when (membership.tier) {
            MembershipTier.FREE -> ResIdsDrawable.img_free
            MembershipTier.BASIC -> ResIdsDrawable.img_basic
            MembershipTier.PLUS -> ResIdsDrawable.img_plus
            MembershipTier.ULTRA -> ResIdsDrawable.img_ultra
        }
        binding.bannerView.setImageResource(bannerRes)
        val badgeRes = when (membership.tier) {
            // 0 marks "no badge", and the badge view is hidden for FREE.
            MembershipTier.FREE -> 0
            MembershipTier.BASIC -> ResIdsDrawable.badge_basic
            MembershipTier.PLUS -> ResIdsDrawable.badge_plus
            MembershipTier.ULTRA -> ResIdsDrawable.badge_ultra
        }
        binding.badgeView.visibility = if (badgeRes == 0) View.GONE else View.VISIBLE
        if (badgeRes != 0) {
            binding.badgeView.setImageResource(badgeRes)
        }
        // Checked in this order: free first (a blank free subtitle falls back to free_version),
        // then trial, then the expiry date from etime.
        binding.expiryView.text = if (membership.isFree) {
            membership.freeSubtitle.let { text ->
                if (text.isBlank()) getString(CommonR.string.free_version) else text
            }
        } else if (membership.inTrial) {
            getString(CommonR.string.trial_label)
        } else {
            getString(CommonR.string.plan_expiration, membership.etime)
        }
        binding.priceView.visibility = if (membership.isFree) View.VISIBLE else View.GONE
        // Depends on the fragment's isTrial flag from ContentSources, not on membership.inTrial.
        binding.priceView.text = if (this.isTrial) {
            this.subtitleOverride ?: getString(CommonR.string.try_now)
        } else {
            getString(CommonR.string.Launch_External_App_Fail)
        }
        binding.footerRow.visibility = if (membership.isFree) View.GONE else View.VISIBLE
        binding.titleView.setText(
            if (membership.isHighestLevel) {
                CommonR.string.test_equipment
            } else {
                CommonR.string.Launch_External_App_Fail
            }
        )
        // Every render ends by showing contentRow and hiding bottomSpace and the whole progress
        // section, whatever renderBalance set before.
        binding.headerSection.contentRow.visibility = View.VISIBLE
        binding.bottomSpace.visibility = View.GONE
        binding.progressSection.root.visibility = View.GONE
    }

    /**
     * Only toggles rows inside the progress section; its root visibility is set by renderState and
     * resetBalanceUi.
     */
    private fun renderBalance(balance: VoiceNoteBalance) {
        val binding = requireBinding.progressSection
        val isValid = balance.isValid
        binding.contentRow.visibility = if (isValid) View.VISIBLE else View.GONE
        binding.progressBar.visibility = if (isValid) View.VISIBLE else View.GONE
        if (isValid) {
            binding.titleView.text = getString(
                CommonR.string.remaining_title,
                balance.remainingMinutes,
                balance.totalMinutes
            )
            // Runs only when the balance is valid. Integer percent, truncated: 30 of 120 gives 25,
            // and 119 of 120 gives 99.
            binding.progressBar.progress =
                (balance.remainingMinutes * 100 / balance.totalMinutes).coerceIn(0, 100)
        }
    }

    private fun initWallet() {
        this.getWallet()
    }

    private fun getWallet(): WalletService? {
        // The service is only looked up; no wallet is handed out
        TheRouter.get(WalletService::class.java)
        return null
    }

    /**
     * Marking the balance unavailable also disables itemFour and cancels any pending request.
     */
    private fun resetBalanceUi() {
        requireBinding.progressSection.root.visibility = View.GONE
        getWallet()
        setBalanceAvailable(false)
    }

    /**
     * The flag is stored even without a view, so a later tryTrackPersonalCenter still sees it.
     * itemFour is enabled only when the balance is available and no pending request is active.
     */
    private fun setBalanceAvailable(available: Boolean) {
        this.balanceAvailable = available
        if (this.binding == null) {
            return
        }
        requireBinding.contentRow.visibility = if (available) View.VISIBLE else View.GONE
        val root = requireBinding.itemFour.root
        var pending = available
        if (available) {
            val task = this.pendingRequest
            pending = task == null || !task.isActive
        }
        root.isEnabled = pending
        if (!available) {
            cancelPendingRequest()
        }
        tryTrackPersonalCenter()
    }

    /**
     * After cancelling, itemFour's enabled state goes back to following balanceAvailable alone.
     */
    private fun cancelPendingRequest() {
        this.pendingRequest?.cancel()
        this.pendingRequest = null
        if (this.binding != null) {
            requireBinding.itemFour.root.isEnabled = this.balanceAvailable
        }
    }

    /**
     * refreshVisibility reads viewLifecycleOwner, which throws IllegalStateException if the view
     * does not exist.
     */
    override fun onShown() {
        this.resumed = true
        refreshVisibility()
    }

    override fun onHidden() {
        this.resumed = false
        setVisible(false)
    }

    /**
     * The default reads the view lifecycle, and the result also needs a parent fragment and the
     * host's shown flag.
     */
    private fun refreshVisibility(
        resume: Boolean = this.viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    ) {
        setVisible(BoolIntMath.conditionalAnd(parentFragment != null, this.resumed, resume))
    }

    /**
     * Hiding resets hasTracked so the next show tracks again. trackPageEnter fires only on a
     * change from hidden to visible, so repeated true calls skip it.
     */
    private fun setVisible(visible: Boolean) {
        val firstVisible = visible && !this.visible
        this.visible = visible
        this.visibilityState.value = visible
        if (!visible) {
            this.hasTracked = false
            cancelPendingRequest()
            return
        }
        if (firstVisible) {
            trackPageEnter()
        }
        tryTrackPersonalCenter()
    }

    private fun trackPageEnter() {
        DashboardAnalytics.INSTANCE.trackScheduledTasksShow()
        MinePageAnalytics.INSTANCE.trackMemoryEntryShow()
        DashboardAnalytics.INSTANCE.trackEvvarenConfigShow()
        DashboardAnalytics.INSTANCE.trackMySkillsShow()
        DashboardAnalytics.INSTANCE.trackKnowledgeBaseShow()
    }

    /**
     * Called from several places, so the event fires from whichever call makes the last of the
     * four conditions true.
     */
    private fun tryTrackPersonalCenter() {
        if (visible && balanceAvailable && !hasTracked && binding != null) {
            hasTracked = true
            RechargeAnalytics.trackMyDeviceShow("personal_center")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.binding = MemberCenterBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    /**
     * Hidden first while binding is still set, so cancelPendingRequest can still update itemFour.
     * binding is cleared last.
     */
    override fun onDestroyView() {
        setVisible(false)
        super.onDestroyView()
        this.imageLoader = null
        this.resumed = false
        this.hasTracked = false
        this.subtitleOverride = null
        this.binding = null
    }

    override fun onPause() {
        setVisible(false)
        super.onPause()
    }

    /**
     * Passes true because the view lifecycle does not report RESUMED while onResume runs. The
     * profile is bound at once from cached data and again after fetchSettings completes.
     */
    override fun onResume() {
        super.onResume()
        refreshVisibility(true)
        bindProfile()
        this.viewLifecycleOwner.lifecycleScope.launch {
            this@MineFragment.profileService?.fetchSettings()
            this@MineFragment.bindProfile()
        }
        this.subscriptionService?.refresh()
        DashboardAnalytics.INSTANCE.trackPersonalCenterShow()
    }

    /**
     * Order matters: resetBalanceUi and tryTrackPersonalCenter need the binding, and observeData
     * runs after the clicks are bound, so renders land on fully set-up views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindMenuItems()
        resetBalanceUi()
        initWallet()
        tryTrackPersonalCenter()
        bindProfile()
        bindClicks()
        observeData()
        setupInsets()
    }

    /**
     * entry_from matches the extra that onKnowledgeBaseClick passes when it navigates.
     */
    private fun trackDriveEntry() {
        val props = mapOf("entry_from" to "my_profile")
        AnalyticsFacade.track("app_drive_entry_click", EventType.CLICK, "app_drive", "entry", props)
    }

    /**
     * Each access asks TheRouter again and may return null; every caller handles null.
     */
    private val profileService: SdkApi?
        get() = TheRouter.get(SdkApi::class.java)

    private val subscriptionService: FeedState?
        get() = TheRouter.get(FeedState::class.java)

    private val userService: TemplateService?
        get() = TheRouter.get(TemplateService::class.java)

    /**
     * Opens the member page with an empty source.
     */
    private fun onUpgradeClick(context: Context, uri: String, view: View) {
        TheRouter.get(Navigator2::class.java)?.openMemberPage(context, "", null)
    }

    private fun onLinkClick(context: Context, uri: String, view: View) {
        context.showTextToast(uri)
    }

    private fun onPlaceholderClick(context: Context, uri: String, view: View) {
    }

    private fun onProfileClick(context: Context, uri: String, view: View) {
        DashboardAnalytics.INSTANCE.trackEditProfileClick()
        TheRouter.build("/mine/profile").navigation(context)
    }

    private fun onVoiceNotesClick(context: Context, uri: String, view: View) {
        TheRouter.get(Navigator2::class.java)?.openMemberPage(context, "voice_notes", null)
    }

    /**
     * Records the subscription and recharge entrance clicks before opening the link, so they fire
     * even if no Navigator2 is available.
     */
    private fun onAccountClick(context: Context, uri: String, view: View) {
        val analytics = RechargeAnalytics
        analytics.trackSubscriptionEntranceClick()
        analytics.trackRechargeEntranceClick("")
        TheRouter.get(Navigator2::class.java)?.openExternalLink(context, "")
    }

    /**
     * The source is "me_trial" only while in trial and the current status is free; otherwise it is
     * empty.
     */
    private fun onTrialClick(context: Context, uri: String, view: View) {
        RechargeAnalytics.trackSubscriptionEntranceClick()
        val source = if (this.isTrial && this.subscriptionService?.status?.isFree == true) "me_trial" else ""
        TheRouter.get(Navigator2::class.java)?.openMemberPage(context, source, null)
    }

    /**
     * Acts only while visible and the balance is available, the same conditions that gate the
     * device show event.
     */
    private fun onSubscribeClick(context: Context, uri: String, view: View) {
        if (this.visible && this.balanceAvailable) {
            this.getWallet()
        }
    }

    private fun onScheduledTasksClick(context: Context, uri: String, view: View) {
        TheRouter.build("/scheduled_tasks")
            .withString("from", "")
            .navigation(context)
    }

    private fun onMemoryClick(context: Context, uri: String, view: View) {
        MinePageAnalytics.INSTANCE.trackMemoryEntryClick()
        TheRouter.build("/evvaren/memory")
            .withString("from", "")
            .navigation(context)
    }

    private fun onConfigClick(context: Context, uri: String, view: View) {
        DashboardAnalytics.INSTANCE.trackEvvarenConfigClick()
        TheRouter.build("/evvaren/config")
            .withString("from", "")
            .navigation(context)
    }

    private fun onHelpClick(context: Context, uri: String, view: View) {
        DashboardAnalytics.INSTANCE.trackMyConnectionsClick()
        TheRouter.get(SessionTracker::class.java)
        context.showTextToast(uri)
    }

    private fun onSkillsClick(context: Context, uri: String, view: View) {
        DashboardAnalytics.INSTANCE.trackMySkillsClick()
        TheRouter.build("/skills").navigation(context)
    }

    /**
     * Fires two analytics events, then passes entry_from so the target page sees the same origin
     * as the tracked event.
     */
    private fun onKnowledgeBaseClick(context: Context, uri: String, view: View) {
        DashboardAnalytics.INSTANCE.trackKnowledgeBaseClick()
        trackDriveEntry()
        TheRouter.build("/knowledge_base")
            .withString("from", "")
            .withString("entry_from", "my_profile")
            .navigation(context)
    }

    companion object
}
