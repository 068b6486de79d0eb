/*
 * Carries the fields of one soft-intercept notice; every field except method and reason may be
 * absent.
 */
package app.chatv2.landemex

import com.altavik.shared.chatv2.domain.ChatV2SoftInterceptInfo

data class LandeMexSoftInterceptSignal(
    val method: String,
    val reason: String,
    val message: String?,
    val codexErrorInfo: String?,
    val willRetry: Boolean?,
    val cardId: String?,
    val softInterceptInfo: ChatV2SoftInterceptInfo?,
)
