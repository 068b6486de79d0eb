/*
 * Pairs a member type with its upload configuration when decoding JSON; an absent member_type
 * falls back to UNKNOWN.
 */
package com.cybetor.core.models.resource

import com.cybetor.core.models.member.MemberType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UploadConfigMapItem (
    @SerialName("member_type") val memberType: MemberType = MemberType.UNKNOWN,
    @SerialName("upload_config") val uploadConfig: UploadConfig
)
