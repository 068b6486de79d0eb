/*
 * Checks the UI state for two things: whether the selected product offers an upgrade, and whether
 * a paying member has a trial product in the current tier.
 */
package com.altavik.feature.payment.subscription

/**
 * 当前选中的产品按钮是否显示"Upgrade"。
 *
 * - 有试用 / 非锁定 / 已是会员
 * - 与当前会员的档位、支付方式、订阅方式不完全相同
 */
fun SubscriptionViewModel.UiState.canUpgrade(): Boolean {
    val selected = selectedProduct ?: return false
    val sameTier = membership.rawType == selected.type
    val samePayType = membership.payType == selected.payType
    val sameSub = membership.isSubscription == selected.isSubscription
    // One difference is enough: the same tier and pay type with a different subscription flag
    // still returns true.
    return selected.isSubscriptionTrial &&
        !membership.isFree &&
        !selected.isLock &&
        (!sameTier || !samePayType || !sameSub)
}

/**
 * 已是会员时，当前档位下是否有带试用的产品。
 */
fun SubscriptionViewModel.UiState.hasUpgradableProduct(): Boolean =
    !membership.isFree && tierProducts.any { it.isSubscriptionTrial }
