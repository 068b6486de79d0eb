/*
 * Models the reply to submitting an asynchronous risk check, returning a sign_id and a request_id.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The two flags are nullable, so an absent key stays distinct from false, while the missing ids
 * become empty strings.
 */
@Serializable
data class ArtifactVideoAgentAsyncRiskSubmitResponse(
    @SerialName("is_success")
    val isSuccess: Boolean? = null,
    @SerialName("is_sys_err")
    val isSysErr: Boolean? = null,
    @SerialName("sign_id")
    val signId: String = "",
    @SerialName("request_id")
    val requestId: String = ""
)
