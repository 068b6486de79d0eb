package app.quamevik

internal object LegacyRowBuilder {
    // Non-empty lists end with a footer row.
    fun toRows(items: List<LegacyMyWorkItem>): List<CacheConfig> {
        // Empty input yields no rows, so a footer never shows alone.
        if (items.isEmpty()) return emptyList()

        val rows = buildList {
            addAll(items.map(CacheConfig::Item))
        }
        return rows + CacheConfig.Footer

    }
}
