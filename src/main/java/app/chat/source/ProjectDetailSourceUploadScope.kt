/*
 * Collects the current and legacy business tags, plus matching client-key prefixes.
 */
package app.chat.source

data class ProjectDetailSourceUploadScope(
    val bizTag: String,
    val clientKeyPrefix: String,
    val legacyBizTags: Set<String> = emptySet()
) {
    val bizTags: Set<String> = buildSet {
        add(bizTag)
        addAll(legacyBizTags)
    }
    val clientKeys: Set<String> = buildSet {
        add(clientKeyPrefix)
        for (tag in legacyBizTags) {
            // Each legacy tag becomes a key by appending a colon, so "old" gives "old:".
            add("$tag:")
        }
    }
}
