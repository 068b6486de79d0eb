/*
 * Holds one parsed reference's index and id; index just returns rawIndex.
 */
package app.refer

data class TgReferAttrs(
    val rawIndex: String?,
    val referId: String?
) {
    val index: String?
        get() = rawIndex
}
