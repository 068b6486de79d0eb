/*
 * Flat record of one envelope: its type, source, kind and raw length, plus an optional method,
 * ids, offset and replay flag.
 */
package app.ralvedor

data class LandeMexEnvelopeSummary(
    val type: String,
    val source: String,
    val method: String?,
    val questionId: String?,
    val requestId: String?,
    val offset: Long?,
    val replay: Boolean?,
    val kind: String,
    val rawLength: Int,
)
