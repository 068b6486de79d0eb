/*
 * Picks one URL from a list. For Office file types it prefers a URL whose path ends with that
 * extension, and otherwise it takes the first non-blank URL.
 */
package app.artifact7

import java.util.Locale

object ArtifactFileUrlSelector {
    /**
     * 从 urls[] 中选出与 fileType 匹配的原始文件地址（跳过 .pdf）；
     * 非 Office 类型或无匹配时返回第一个有效地址。
     */
    fun selectFileUrl(fileType: String?, urls: List<String>): String {
        val validUrls = urls
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        // An empty or all-blank list yields "".
        if (validUrls.isEmpty()) return ""
        // Null fileType becomes "", which is not an Office extension, so the first URL is
        // returned.
        val extension = fileType.orEmpty().trim().lowercase(Locale.US)
        if (extension !in OFFICE_EXTENSIONS) {
            return validUrls.first()
        }
        return validUrls.firstOrNull { url ->
            val cleanUrl = url.substringBefore('?').substringBefore('#').lowercase(Locale.US)
            cleanUrl.endsWith(".pdf").not() && cleanUrl.endsWith(".$extension")
        } ?: validUrls.first()
    }

    private val OFFICE_EXTENSIONS = setOf(
        "doc",
        "docx",
        "ppt",
        "pptx",
        "xls",
        "xlsx",
    )
}
