/*
 * Serializable request with no fields, so only its type carries meaning.
 */
package com.altavik.feature.login.cn.minormode

import kotlinx.serialization.Serializable

@Serializable
class MinorModeStatusRequest
