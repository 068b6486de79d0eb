/*
 * Wraps countries read from the "country_iso_list" key, which fall back to an empty list when that
 * key is absent.
 */
package com.altavik.feature.login.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CountryListResponse(
    @SerialName("country_iso_list")
    val countries: List<CountryItem> = emptyList()
)
