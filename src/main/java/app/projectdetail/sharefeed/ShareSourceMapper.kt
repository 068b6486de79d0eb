package app.projectdetail.sharefeed

import app.project.ChatVersion

/**
 * 把后端 `source` 字段映射到 [ChatVersion]：`code-native` 对应 `CODE_NATIVE`，其余值兜底为 `CHAT_V2`。
 */
internal object ShareSourceMapper {
    /**
     * The match is exact and case-sensitive. Unknown, blank or differently cased values fall back
     * to CHAT_V2.
     */
    fun toChatVersion(source: String): ChatVersion = when (source) {
        "code-native" -> ChatVersion.CODE_NATIVE
        else -> ChatVersion.CHAT_V2
    }
}
