package com.altavik.core.uploader.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * OSS 上传凭证 DTO
 *
 * 字段说明：
 * - OSS 上传所需的 policy、签名、凭证等
 */
@Serializable
data class OosInfoDto(
    val policy: String = "",
    @SerialName("x_oss_signature_version")
    val signatureVersion: String = "",
    @SerialName("x_oss_credential")
    val ossCredential: String = "",
    @SerialName("x_oss_date")
    val ossDate: String = "",
    val signature: String = "",
    val host: String = "",
    val dir: String = "",
    @SerialName("security_token")
    val securityToken: String? = null,
)
