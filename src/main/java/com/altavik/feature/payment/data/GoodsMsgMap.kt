/*
 * Decodes an object whose business_no field becomes empty when absent.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GoodsMsgMap(
    @SerialName("business_no")
    val businessNo: String = ""
)
