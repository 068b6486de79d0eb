/*
 * Holds serializable button and message text, both defaulting to empty strings.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.Serializable

@Serializable
data class OrderErrorText(
    val button: String = "",
    val text: String = "",
)
