/*
 * Serializable request body whose sts_type field defaults to app_sls.
 */
package com.altavik.client.analytics

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
data class AliyunStsRequest(
    @SerialName("sts_type") val stsType: String = "app_sls"
)
