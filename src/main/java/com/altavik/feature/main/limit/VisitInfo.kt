/*
 * Serializable visit result with a numeric limit status and an ISO country code, which default to
 * 0 and an empty string.
 */
package com.altavik.feature.main.limit

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VisitInfo(
    @SerialName("limit_status")
    val limitStatus: Int = 0,
    @SerialName("country_iso_code")
    val countryIsoCode: String = ""
)
