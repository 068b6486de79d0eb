package com.altavik.feature.payment.data

import kotlinx.serialization.Serializable

/**
 * One item in a benefits list.
 */
@Serializable
data class BenefitsListItem(
    val type: String = "",
    val name: String = "",
    val mode: String = ""
)
