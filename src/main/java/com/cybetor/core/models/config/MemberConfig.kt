/*
 * Serializable member setting read from JSON key auto_home_alert_times, null when absent.
 */
package com.cybetor.core.models.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MemberConfig(
    @SerialName("auto_home_alert_times")
    val autoHomeAlertTimes: Int? = null
)
