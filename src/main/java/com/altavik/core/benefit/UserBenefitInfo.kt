package com.altavik.core.benefit

import app.membership.MembershipTier
import app.membership.MembershipView
import app.membership.VoiceNoteBalance
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * User benefit and membership payload.
 */
@Serializable
data class UserBenefitInfo(
    @SerialName("mark_balance") val markBalance: Long = 0L,
    @SerialName("membership_type") val membershipType: String = "free",
    @SerialName("membership_title") val membershipTitle: String = "",
    @SerialName("membership_etime") val membershipEtime: String = "",
    @SerialName("membership_level") val membershipLevel: String = "free",
    @SerialName("app_personal_center_subscribe_context") val subscribeContext: String = "",
    @SerialName("pay_type") val payType: String = "month",
    @SerialName("is_subscription") val isSubscription: Int = 1,
    @SerialName("free_trail") val freeTrail: FreeTrail? = null,
    @SerialName("benefit_balance_map")
    val benefitBalanceMap: Map<String, BenefitBalanceInfo>? = null,
) {
    /** Voice minutes derived from [benefitBalanceMap]: `benefit_balance / 60` remaining and
     * `benefit_init_balance / 60` total. Reads `member_upgrade_feature_voice_memo` with a fallback
     * to `voice_minutes`, treating a missing entry as `0` remaining/total. */
    val voiceMinutes: VoiceNoteBalance
        get() {
            // The fallback bucket is read only when the primary key has no entry; a primary entry
            // holding zero still wins.
            val entry = benefitBalanceMap?.get(VOICE_BALANCE_KEY)
                ?: benefitBalanceMap?.get(VOICE_BALANCE_FALLBACK_KEY)
            // Integer division drops partial minutes: a balance of 150 gives 2 and 59 gives 0. A
            // missing entry or map yields 0.
            val remainingMinutes = (entry?.benefitBalance ?: 0L) / VOICE_MINUTES_DIVISOR
            val totalMinutes = (entry?.benefitInitBalance ?: 0L) / VOICE_MINUTES_DIVISOR
            // Long minutes are narrowed to Int for VoiceNoteBalance.
            return VoiceNoteBalance(remainingMinutes.toInt(), totalMinutes.toInt())
        }

    /**
     * Project this payload into a [MembershipView]. `isHighestLevel` holds for a non-free tier whose
     * `membershipLevel` equals the first entry of [levelList].
     *
     * Any unknown or empty `membership_type` falls back to the free tier.
     */
    fun toMembershipInfo(levelList: List<String>): MembershipView {
        // membership_type mapping: basic/basic_v2/premium → BASIC, pro/plus_v2/standard → PLUS,
        // ultra → ULTRA; anything else → FREE.
        val currentMemberType = when (membershipType) {
            "basic", "basic_v2", "premium" -> MembershipTier.BASIC
            "pro", "plus_v2", "standard" -> MembershipTier.PLUS
            "ultra" -> MembershipTier.ULTRA
            else -> MembershipTier.FREE
        }
        // Free status blanks expiryTime and forces isHighestLevel to false below.
        val isFree = currentMemberType == MembershipTier.FREE
        // Prefer the raw membership_title, else a tier fallback so the label is never blank.
        val subTitle = membershipTitle.ifBlank {
            // This when has no else branch, so a new MembershipTier value must add a label here to
            // compile.
            when (currentMemberType) {
                MembershipTier.BASIC -> "Basic"
                MembershipTier.PLUS -> "Plus"
                MembershipTier.ULTRA -> "Ultra"
                MembershipTier.FREE -> "Free"
            }
        }
        // isNotEmpty guards levelList.first(), which would throw on an empty list; an empty list
        // means no tier is highest.
        return MembershipView(
            tier = currentMemberType,
            title = subTitle,
            isFree = isFree,
            etime = if (isFree) "" else membershipEtime,
            isHighestLevel = !isFree && levelList.isNotEmpty() && membershipLevel == levelList.first(),
            freeSubtitle = subscribeContext,
            rawType = membershipType,
            payType = payType,
            isSubscription = isSubscription,
            inTrial = freeTrail?.isSubscriptionTrialIng == true,
        )
    }

    companion object {
        /** Primary balance bucket for the voice minutes allowance. */
        private const val VOICE_BALANCE_KEY = "member_upgrade_feature_voice_memo"

        /** Fallback bucket consulted when [VOICE_BALANCE_KEY] is absent. */
        private const val VOICE_BALANCE_FALLBACK_KEY = "voice_minutes"

        /** Divide the balances by this to get minutes. */
        private const val VOICE_MINUTES_DIVISOR: Long = 60L
    }
}
