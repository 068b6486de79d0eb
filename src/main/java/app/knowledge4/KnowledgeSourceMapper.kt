/*
 * Normalises nullable source strings. Recognised values pass through unchanged, and null or any
 * other value falls back to a fixed default.
 */
package app.knowledge4

/**
 * 规范化来源标识：未知值回退到默认入口。
 */
object KnowledgeSourceMapper {
    /**
     * Example: null or "assets" gives "my_profile".
     */
    fun toEntryPoint(sourceType: String?): String =
        when (sourceType) {
            "chat_page" -> "chat_page"
            "deeplink" -> "deeplink"
            "project_tab" -> "project_tab"
            else -> "my_profile"
        }

    /**
     * Example: "chat_page" gives "me".
     */
    fun toSourceTab(sourceType: String?): String =
        when (sourceType) {
            "assets" -> "assets"
            "chat" -> "chat"
            else -> "me"
        }
}
