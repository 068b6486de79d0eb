package com.altavik.core.benefit

import kotlinx.serialization.Serializable

/**
 * 用户权益请求
 */
@Serializable
class GetUserBenefitsRequest
