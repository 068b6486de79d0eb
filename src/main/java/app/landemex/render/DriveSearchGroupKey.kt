/*
 * Equality key of a turn id with an optional provider and redaction flag.
 */
package app.landemex.render

internal data class DriveSearchGroupKey(
    val turnId: String,
    val provider: String?,
    val redacted: Boolean?,
)
