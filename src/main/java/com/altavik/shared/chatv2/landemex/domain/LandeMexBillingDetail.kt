/*
 * Holds optional billing-screen text for four states (free trial, no trial, in trial, VIP), each
 * with a title, context and button text; the in-trial state has separate purchase and upgrade
 * buttons.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so decoding accepts input that omits any of them.
 */
@Serializable
data class LandeMexBillingDetail(
    val freeTrialTitle: String? = null,
    val freeTrialContext: String? = null,
    val freeTrialButton: String? = null,
    val noTrialTitle: String? = null,
    val noTrialContext: String? = null,
    val noTrialButton: String? = null,
    val inTrialTitle: String? = null,
    val inTrialContext: String? = null,
    val inTrialPurchaseButton: String? = null,
    val inTrialUpgradeButton: String? = null,
    val vipTitle: String? = null,
    val vipContext: String? = null,
    val vipButton: String? = null,
)
