package app.core

/**
 * URI scheme白名单配置
 *
 * 提供允许的URI scheme检查功能
 * 该类定义了应用中被认可和允许的URI scheme集合
 */
object SchemeWhitelist {
    /** 此app允许处理的URI scheme默认集合 */
    val allowedSchemes: Set<String> = setOf("altavik", "skyworkcn", "tiangong", "https")

    /**
     * 检查给定scheme是否被允许处理
     *
     * @param scheme 要检查的scheme字符串
     * @return 如果scheme被允许返回true，否则返回false
     */
    fun isAllowed(scheme: String): Boolean {
        // Plain set membership, so case matters: "HTTPS" is rejected, and "http" is not in the
        // set.
        return scheme in allowedSchemes
    }
}
