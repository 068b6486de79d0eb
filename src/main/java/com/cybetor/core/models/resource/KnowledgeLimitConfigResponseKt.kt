@file:JvmName("KnowledgeLimitConfigResponseKt")

package com.cybetor.core.models.resource

import com.cybetor.core.models.member.MemberType

/**
 * 根据会员类型取对应 [UploadConfig]。
 */
fun KnowledgeLimitConfigResponse.configForMember(member: MemberType): UploadConfig? =
    uploadConfigMap
        .firstOrNull { it.memberType == member }
        ?.uploadConfig
