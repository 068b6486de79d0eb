/*
 * Holds optional display strings and text-entry lists for one item, plus a derived flag telling
 * whether anything is set.
 */
package app.ralvedor

/**
 * Bundles the display fields for a single item.
 */
data class LandeMexItemDisplay(
    val name: String?,
    val nameFallback: String?,
    val toolName: String?,
    val title: String?,
    val summary: String?,
    val summaryFallback: String?,
    val summaryParts: List<LandeMexDisplayTextEntry>,
    val details: List<LandeMexDisplayTextEntry>,
    val toolType: String?
) {
    /**
     * Blank strings still count as content; only all-null fields with both lists empty give false.
     */
    val hasContent: Boolean
        get() = name != null || nameFallback != null || toolName != null
                || title != null || summary != null || summaryFallback != null
                || summaryParts.isNotEmpty() || details.isNotEmpty() || toolType != null
}
