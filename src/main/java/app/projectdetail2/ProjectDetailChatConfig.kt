package app.projectdetail2

import app.chatv2.params.ChatV2BusinessParams

/**
 * 项目详情页聊天配置
 */
data class ProjectDetailChatConfig(
    val gatewayUrl: String,
    val businessParams: ChatV2BusinessParams
) {
    /**
     * 配置是否有效：网关地址与 officeId 非空，且 mode 不小于 0
     */
    val isValid: Boolean
        get() = gatewayUrl.isNotBlank() && businessParams.officeId.isNotBlank() && businessParams.mode >= 0
}
