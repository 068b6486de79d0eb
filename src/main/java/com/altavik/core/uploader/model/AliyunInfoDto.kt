/*
 * Holds file details decoded from JSON under snake_case keys, with every field nullable and
 * defaulting to null, so absent keys decode without error.
 */
package com.altavik.core.uploader.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AliyunInfoDto(
    @SerialName(value = "file_no")
    val fileNo: String? = null,
    @SerialName(value = "file_expire_url")
    val fileExpireUrl: String? = null,
    @SerialName(value = "expire_time")
    val expireTime: Long? = null,
    @SerialName(value = "oss_prefix_path")
    val ossPrefixPath: String? = null,
    @SerialName(value = "oss_object_name")
    val ossObjectName: String? = null
)
