/*
 * Keeps a node cache entity within a UTF-8 byte budget of 512 KiB by default, shedding data in
 * steps: the raw preview goes first, then the payload is swapped for a small placeholder JSON.
 */
package app.cache.payload

class PayloadSizeLimiter(private val maxBytes: Int = DEFAULT_MAX_BYTES) {

    /**
     * Counts encoded bytes, not characters, so one three-byte CJK character adds 3.
     */
    fun measureBytes(entity: ChatV2NodeCacheEntity): Int {
        val payloadBytes = entity.payloadJson.toByteArray(Charsets.UTF_8).size
        val previewBytes = (entity.rawPreview ?: "").toByteArray(Charsets.UTF_8).size
        return payloadBytes + previewBytes
    }

    fun limitEntity(entity: ChatV2NodeCacheEntity): ChatV2NodeCacheEntity {
        if (measureBytes(entity) <= maxBytes) return entity

        // rawPreviewTruncated stays true if it already was, and becomes true when a preview is
        // dropped.
        val withoutPreview = entity.copy(
            rawPreview = null,
            rawPreviewTruncated = entity.rawPreview != null || entity.rawPreviewTruncated,
        )
        if (measureBytes(withoutPreview) <= maxBytes) return withoutPreview

        // The placeholder result is returned without being measured again.
        return withoutPreview.copy(
            payloadJson = buildPlaceholderJson(withoutPreview),
        )
    }

    private fun buildPlaceholderJson(entity: ChatV2NodeCacheEntity): String {
        val nodeKey = entity.nodeKey
        val cardType = entity.cardType
        val artifactKey = entity.artifactKey?.let { it.quoteJson() } ?: "null"
        return """{"reason":"cache_payload_oversized","nodeKey":"$nodeKey","cardType":"$cardType","artifactKey":$artifactKey,"placeholder":true}"""
    }

    private fun String.quoteJson(): String = "\"$this\""

    companion object {
        private const val DEFAULT_MAX_BYTES = 512 * 1024
    }
}
