/*
 * Derives string keys for a PPT page preview spec: contentKey from its first page content and
 * specKey from its listed fields.
 */
package app.text

import com.cybetor.core.models.artifact.ArtifactPreviewSpec

object ArtifactPreviewKeys {
    fun contentKey(spec: ArtifactPreviewSpec.PptPages): String {
        // Inline HTML is preferred over URLs, and with no non-blank entry in either the key is an
        // empty string.
        spec.pageHtmls.firstOrNull { it.isNotBlank() }?.let {
            return "html:${it.trim().hashCode()}"
        }
        spec.pageUrls.firstOrNull { it.isNotBlank() }?.let {
            return "url:${it.trim().hashCode()}"
        }
        return ""
    }

    fun specKey(spec: ArtifactPreviewSpec.PptPages): String {
        return listOf(
            spec.title,
            spec.fileType,
            spec.interactionDisabled,
            !spec.streaming,
            listFingerprint(spec.pageUrls),
            listFingerprint(spec.pageHtmls),
            listFingerprint(spec.pageBaseUrls),
            spec.placeholderPageCount
        ).joinToString("|")
    }

    // List size followed by a hash combined over all items.
    private fun listFingerprint(list: List<String>): String {
        // For example, ["a"] gives "1:128", since 31 * 1 + 97 = 128.
        return buildString {
            append(list.size)
            append(':')
            append(list.fold(1) { acc, item -> 31 * acc + item.hashCode() })
        }
    }
}
