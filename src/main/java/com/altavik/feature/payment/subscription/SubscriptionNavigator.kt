/*
 * Routes payment entry points. openWall picks the subscription sheet or the credits sheet, the
 * open methods navigate to payment routes, and awaitResult decides whether to show a home upgrade
 * sheet. Subscription requests from both openWall and awaitResult go through
 * showSubscriptionSheet. It keeps at most one sheet tagged "SubscriptionSheet" and maps a tier to
 * a plan code. awaitResult keeps its once-per-day mark in MMKV, so the limit holds across
 * restarts.
 */
package com.altavik.feature.payment.subscription

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.altavik.feature.payment.credits.CreditsSheet
import com.therouter.TheRouter
import device.DeviceService
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import app.kvstore.MmkvStore
import app.landemex.LogRegistry
import app.membership.FeedState
import app.membership.MemberRole
import app.membership.MembershipTier
import app.membership.Navigator2
import app.membership.SubscriptionWallRequest
import media.control.PlaybackController
import app.result.SdkApi

/**
 * [Navigator2] 的实现：跳转支付相关路由，弹出 SubscriptionSheet / CreditsSheet。
 */
class SubscriptionNavigator : Navigator2 {

    override fun openWall(
        fragmentManager: FragmentManager,
        wallType: MemberRole,
        from: String,
        officeId: String,
        title: String?,
        subtitle: String?,
        targetTier: MembershipTier?,
        fromType: String?,
        tierAsDefault: Boolean
    ) {
        // This is looked up before the branch. If it is null, the refresh after the credits sheet
        // is simply skipped.
        val creditsLauncher = TheRouter.get(FeedState::class.java)
        val req = SubscriptionWallRequest(
            scene = from,
            officeId = officeId,
            targetTier = targetTier,
            title = title,
            subtitle = subtitle,
            fromType = fromType,
            tierAsDefault = tierAsDefault,
        )
        // MEMBER uses the full request. SCORE ignores the title, subtitle, tier and fromType, and
        // passes only from and officeId.
        when (wallType) {
            MemberRole.MEMBER -> showSubscriptionSheet(fragmentManager, req)
            MemberRole.SCORE -> {
                CreditsSheet.show(fragmentManager, from, officeId)
                creditsLauncher?.refresh()
            }
        }
    }

    override fun openMemberPage(host: Context, from: String, defaultMemberType: String?) {
        TheRouter.build("/payment/subscription")
            .withString("from", from)
            .apply { if (!defaultMemberType.isNullOrBlank()) withString("default_member_type", defaultMemberType) }
            .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .navigation(host)
    }

    override fun openExternalLink(host: Context, from: String) {
        TheRouter.build("/payment/credits")
            .withString("from", from)
            .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .navigation(host)
    }

    override fun openUrl(host: Context, from: String) {
        TheRouter.build("/payment/score_detail")
            .withString("from", from)
            .navigation(host)
    }

    override fun tryOpenApp(host: Activity, from: String, officeId: String): Boolean {
        // Only a FragmentActivity has the manager the sheet needs. Any other Activity returns
        // false without opening anything.
        val fm = (host as? FragmentActivity)?.supportFragmentManager ?: return false
        openWall(fm, MemberRole.SCORE, from, officeId, null, null, null, null, false)
        return true
    }

    override suspend fun awaitResult(host: FragmentActivity): Boolean {
        // 免费用户因设备数上限被踢下线时，不弹付费墙。
        if (MmkvStore.getBoolean("login.free_user_device_limit_kicked", false)) return false

        val feed = TheRouter.get(FeedState::class.java) ?: return false
        // Waits up to 10 seconds for headerItems to emit true. A timeout returns false and shows
        // no sheet.
        if (withTimeoutOrNull(10_000) { feed.headerItems.first { it } } == null) return false
        if (feed.status.isFree) return false

        // 等 PlaybackController 就绪后再弹窗。
        TheRouter.get(DeviceService::class.java)
        val playback = TheRouter.get(PlaybackController::class.java) ?: return false
        // Uses the same 10-second wait for the playback state to become true.
        withTimeoutOrNull(10_000) { playback.state.first { it } }
            ?: return false
        // Showing a fragment after its state is saved would throw, so it bails out instead.
        if (host.supportFragmentManager.isStateSaved) return false

        val api = TheRouter.get(SdkApi::class.java)
        val userToken = api?.token.orEmpty()
        // Without a token there is no per-user key, so no sheet is shown.
        if (userToken.isEmpty()) return false
        // The key includes the token, so each account has its own daily limit.
        val key = "user_home_alert_member_upgrade_day_$userToken"
        val cal = Calendar.getInstance()
        // Packs the local date as yyyymmdd. MONTH is zero-based, so March (index 2), day 5 adds
        // 3*100+5 = 305 to year*10000.
        val ymd = cal.get(Calendar.YEAR) * 10_000 +
            (cal.get(Calendar.MONTH) + 1) * 100 +
            cal.get(Calendar.DAY_OF_MONTH)
        val mmkv = MmkvStore
        // If today's value is already stored, the sheet was already offered today. The day is
        // written before showing, so it still counts if showSubscriptionSheet then returns early.
        if (mmkv.getInt(key, 0) == ymd) return false
        mmkv.putInt(key, ymd)

        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val message = "home upgrade guide show (todayKey=$ymd)"
            for (logger in LogRegistry.loggers) {
                logger.i("PaywallNavigator", message, null)
            }
        }

        // Only scene is set here; every other field uses the SubscriptionWallRequest defaults.
        showSubscriptionSheet(host.supportFragmentManager, SubscriptionWallRequest(scene = "home_alert"))
        return true
    }

    fun showSubscriptionSheet(fm: FragmentManager, req: SubscriptionWallRequest) {
        // Returns silently if state is saved or a sheet already exists, so repeated calls never
        // stack a second SubscriptionSheet.
        if (fm.isStateSaved || fm.findFragmentByTag("SubscriptionSheet") != null) return
        val code = req.targetTier?.toPlanCode()
        // tierAsDefault decides where the plan code goes. If true, it is passed as planCode and
        // scene is null; if false, it is passed as scene and planCode is null. For example, PLUS
        // with false gives scene "plus_v2".
        SubscriptionSheetFragment.newInstance(
            scene = if (req.tierAsDefault) null else code,
            title = req.title,
            subtitle = req.subtitle,
            fromType = req.fromType,
            logFrom = req.scene,
            officeId = req.officeId,
            planCode = if (req.tierAsDefault) code else null,
        ).show(fm, "SubscriptionSheet")
    }

    fun MembershipTier.toPlanCode(): String? = when (this) {
        MembershipTier.PLUS -> "plus_v2"
        MembershipTier.BASIC -> "basic_v2"
        MembershipTier.ULTRA -> "ultra"
        // FREE has no plan code, so a FREE target sends null in both slots.
        MembershipTier.FREE -> null
    }

    companion object
}
