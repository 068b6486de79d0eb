package app.quamevik

/**
 * One row of the legacy my-works list: a work, or the footer that ends a non-empty list.
 */
sealed interface CacheConfig {
    data class Item(private val item: LegacyMyWorkItem) : CacheConfig {
        fun get(): LegacyMyWorkItem = item
    }

    data object Footer : CacheConfig
}
