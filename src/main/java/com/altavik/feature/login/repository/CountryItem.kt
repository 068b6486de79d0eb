/*
 * Serializable country entry that maps the JSON keys "country" and "iso" onto name and isoCode.
 */
package com.altavik.feature.login.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CountryItem(
    @SerialName("country")
    val name: String,
    @SerialName("iso")
    val isoCode: String
)
