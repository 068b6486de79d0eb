package linkshare

/**
 * One row of the link share sheet's config card, showing its title.
 */
data class ShareConfigRow(val title: String)
