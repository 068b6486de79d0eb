/*
 * One traced frame: its direction, sequence number, connection epoch and raw length, plus optional
 * method, ids, offset, replay flag and timestamp.
 */
package app.ralvedor

data class LandeMexFrameTrace(
    val direction: FrameDirection,
    val seq: Long,
    val connectionEpoch: Long,
    val source: String,
    val method: String?,
    val rpcId: String?,
    val questionId: String?,
    val requestId: String?,
    val offset: Long?,
    val replay: Boolean?,
    val kind: String?,
    val rawLength: Int,
    val timestampMs: Long?
)
