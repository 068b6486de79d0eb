/*
 * Turns a LandeMexBillingStatus into the texts, action and tracking tag of a billing card.
 * buildPresentation switches on the status phase, and general walls and the recharge wait each go
 * to their own builder. Each builder takes every text from the status detail first, then from the
 * status's own fields, then from stringProvider. Through trimToNull, blank server text counts as
 * absent at each step. Phases that need no card yield an empty, hint-only presentation with no
 * action.
 */
package app.landemex.billing

import com.altavik.shared.chatv2.landemex.domain.LandeMexBillingPhase
import com.altavik.shared.chatv2.landemex.domain.LandeMexBillingStatus

class LandeMexBillingPresenter(
    private val stringProvider: (BillingStringKey) -> String,
) {

    /**
     * nowSeconds is in epoch seconds and feeds only the recharge countdown. isInTrial, isTrialUser
     * and freeTrialTargetType matter only in WaitingForRecharge, while isMember and
     * preferMembership also pick the general wall's tag.
     */
    fun buildPresentation(
        status: LandeMexBillingStatus,
        isMember: Boolean = true,
        isInTrial: Boolean = false,
        isTrialUser: Boolean = false,
        freeTrialTargetType: String = "none",
        preferMembership: Boolean = true,
        nowSeconds: Long = System.currentTimeMillis() / 1000L,
    ): LandeMexBillingCardPresentation {
        return when (status.phase) {
            LandeMexBillingPhase.NoWall -> emptyPresentation()
            // Both general-wall phases share one builder. The tag is "membership" only when
            // membership is preferred and the user is not a member, so a member or
            // preferMembership = false gives "free".
            LandeMexBillingPhase.GeneralWallFromHistory,
            LandeMexBillingPhase.GeneralWallFromWs,
            -> buildGeneralPresentation(
                status = status,
                targetType = if (preferMembership && !isMember) "membership" else "free",
            )
            LandeMexBillingPhase.WaitingForRecharge -> {
                buildRechargePresentation(
                    status = status,
                    isMember = isMember,
                    isInTrial = isInTrial,
                    isTrialUser = isTrialUser,
                    freeTrialTargetType = freeTrialTargetType,
                    preferMembership = preferMembership,
                    nowSeconds = nowSeconds,
                )
            }
            LandeMexBillingPhase.ContinueAvailable -> {
                // A continue card appears only once the status is settled; an unsettled
                // ContinueAvailable gives the empty card.
                if (status.isSettled) {
                    LandeMexBillingCardPresentation(
                        title = stringProvider(BillingStringKey.RechargeComplete),
                        subtitle = "",
                        primaryText = stringProvider(BillingStringKey.Continue),
                        action = BillingAction.Continue,
                        hintOnly = false,
                    )
                } else {
                    emptyPresentation()
                }
            }
            // Expired keeps a title but, like the empty card, has no button text or action and is
            // hint-only.
            LandeMexBillingPhase.Expired -> LandeMexBillingCardPresentation(
                title = stringProvider(BillingStringKey.Expired),
                subtitle = "",
                primaryText = "",
                action = BillingAction.None,
                hintOnly = true,
            )
            LandeMexBillingPhase.Continued,
            LandeMexBillingPhase.UnknownFinal,
            -> emptyPresentation()
        }
    }

    /**
     * Gives the remaining time as zero-padded minutes and seconds, or "" when the status has no
     * remaining time. Minutes are not capped at 59: 125 seconds gives "02:05" and 3725 gives
     * "62:05".
     */
    fun formatCountdown(status: LandeMexBillingStatus, nowSeconds: Long): String {
        val remaining = status.getRemainingSeconds(nowSeconds) ?: return ""
        val minutes = remaining / 60
        val seconds = remaining % 60
        return "${minutes.toString().padStart(2, '0')}:${seconds.toString().padStart(2, '0')}"
    }

    private fun emptyPresentation(): LandeMexBillingCardPresentation {
        return LandeMexBillingCardPresentation(
            title = "",
            subtitle = "",
            primaryText = "",
            action = BillingAction.None,
            hintOnly = true,
        )
    }

    /**
     * Maps null, empty and whitespace-only text to null so the ?: chains move on to the next
     * source; "  Pay " becomes "Pay".
     */
    private fun String?.trimToNull(): String? {
        return this?.trim()?.takeIf { it.isNotEmpty() }
    }

    /**
     * Each text takes the detail's vip field, then the status's text, appendText or buttonText,
     * then the local string. The card keeps its button text even when status.canRecharge is false
     * and the action is None.
     */
    private fun buildGeneralPresentation(
        status: LandeMexBillingStatus,
        targetType: String,
    ): LandeMexBillingCardPresentation {
        val detail = status.detail
        val title = detail?.vipTitle.trimToNull()
            ?: status.text.trimToNull()
            ?: stringProvider(BillingStringKey.Title)
        val subtitle = detail?.vipContext.trimToNull()
            ?: status.appendText.trimToNull()
            ?: stringProvider(BillingStringKey.WaitingDescription)
        val primaryText = detail?.vipButton.trimToNull()
            ?: status.buttonText.trimToNull()
            ?: stringProvider(BillingStringKey.Recharge)
        return LandeMexBillingCardPresentation(
            title = title,
            subtitle = subtitle,
            primaryText = primaryText,
            action = if (status.canRecharge) BillingAction.Recharge else BillingAction.None,
            hintOnly = false,
            trackCardType = targetType,
        )
    }

    /**
     * Picks one of four card variants for the recharge wait, each with a countdown and, when
     * status.canRecharge is true, a recharge action.
     */
    private fun buildRechargePresentation(
        status: LandeMexBillingStatus,
        isMember: Boolean,
        isInTrial: Boolean,
        isTrialUser: Boolean,
        freeTrialTargetType: String,
        preferMembership: Boolean,
        nowSeconds: Long,
    ): LandeMexBillingCardPresentation {
        val detail = status.detail
        // A blank target type becomes "none", and a trailing "_v2" is dropped before the prefix is
        // added, so " membership_v2" gives "trial_membership" and "" gives "trial_none".
        val target = freeTrialTargetType.trim().ifEmpty { "none" }
        val trialTrackCardType = "trial_" + target.removeSuffix("_v2")
        // Order matters here. Being in a trial wins over not being a member, and a non-member
        // never reaches the trial-user branch. Only members who are neither in a trial nor trial
        // users fall to the last case.
        return when {
            // In-trial cards read only the in-trial detail fields and skip the status's own text.
            // They are the only variant with a secondary button, which stays null when the detail
            // has no purchase text.
            isInTrial -> LandeMexBillingCardPresentation(
                title = detail?.inTrialTitle.trimToNull() ?: stringProvider(BillingStringKey.Title),
                subtitle = detail?.inTrialContext.trimToNull() ?: stringProvider(BillingStringKey.WaitingDescription),
                countdownText = formatCountdown(status, nowSeconds),
                primaryText = detail?.inTrialUpgradeButton.trimToNull() ?: stringProvider(BillingStringKey.Recharge),
                secondaryText = detail?.inTrialPurchaseButton.trimToNull(),
                action = if (status.canRecharge) BillingAction.Recharge else BillingAction.None,
                hintOnly = false,
                primaryWallIsMember = true,
                trackCardType = "in_trial",
            )
            // Non-members get the same text chain as the general wall and are the only recharge
            // variant with primaryWallIsMember false. Unlike the general wall, the tag here
            // ignores isMember and follows preferMembership alone.
            !isMember -> LandeMexBillingCardPresentation(
                title = detail?.vipTitle.trimToNull() ?: status.text.trimToNull() ?: stringProvider(BillingStringKey.Title),
                subtitle = detail?.vipContext.trimToNull() ?: status.appendText.trimToNull() ?: stringProvider(BillingStringKey.WaitingDescription),
                countdownText = formatCountdown(status, nowSeconds),
                primaryText = detail?.vipButton.trimToNull() ?: status.buttonText.trimToNull() ?: stringProvider(BillingStringKey.Recharge),
                action = if (status.canRecharge) BillingAction.Recharge else BillingAction.None,
                hintOnly = false,
                primaryWallIsMember = false,
                trackCardType = if (preferMembership) "membership" else "free",
            )
            // Members who are trial users but not in a trial read the free-trial detail fields,
            // fall straight back to local strings, and are tagged with the trial type worked out
            // above.
            isTrialUser -> LandeMexBillingCardPresentation(
                title = detail?.freeTrialTitle.trimToNull() ?: stringProvider(BillingStringKey.Title),
                subtitle = detail?.freeTrialContext.trimToNull() ?: stringProvider(BillingStringKey.WaitingDescription),
                countdownText = formatCountdown(status, nowSeconds),
                primaryText = detail?.freeTrialButton.trimToNull() ?: stringProvider(BillingStringKey.Recharge),
                action = if (status.canRecharge) BillingAction.Recharge else BillingAction.None,
                hintOnly = false,
                primaryWallIsMember = true,
                trackCardType = trialTrackCardType,
            )
            else -> LandeMexBillingCardPresentation(
                title = detail?.noTrialTitle.trimToNull() ?: status.text.trimToNull() ?: stringProvider(BillingStringKey.Title),
                subtitle = detail?.noTrialContext.trimToNull() ?: status.appendText.trimToNull() ?: stringProvider(BillingStringKey.WaitingDescription),
                countdownText = formatCountdown(status, nowSeconds),
                primaryText = detail?.noTrialButton.trimToNull() ?: status.buttonText.trimToNull() ?: stringProvider(BillingStringKey.Recharge),
                action = if (status.canRecharge) BillingAction.Recharge else BillingAction.None,
                hintOnly = false,
                primaryWallIsMember = true,
                trackCardType = "free",
            )
        }
    }
}
