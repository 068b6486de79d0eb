/*
 * Builds unique, increasing string ids from the injected clock and wraps them for questions,
 * requests, steer ids and JSON-RPC ids. Every method locks the same instance, so sequence and
 * lastTimestamp advance together.
 */
package app.chatv2.landemex

import com.altavik.shared.chatv2.landemex.domain.JsonRpcId
import java.time.Clock

class IdGenerator(
    private val clock: Clock,
) {
    private var sequence: Long = 0L
    private var lastTimestamp: Long = -1L

    // Microsecond timestamp that never moves backwards; ids within the same microsecond get a sequence suffix.
    @Synchronized
    fun nextId(): String {
        val now = clock.instant()
        // Example: at 5 s plus 2,000,500 ns this gives 5,002,000 micros; if lastTimestamp is
        // already 5,002,003, coerceAtLeast keeps 5,002,003.
        var micros = (now.epochSecond * 1_000_000L + now.nano / 1_000L).coerceAtLeast(lastTimestamp)
        if (micros == lastTimestamp) {
            sequence++
            if (sequence > 999L) {
                // After suffix 999 the timestamp moves one past lastTimestamp, so id 10_999 is
                // followed by 11.
                micros = lastTimestamp + 1L
                sequence = 0L
            }
        } else {
            sequence = 0L
        }
        lastTimestamp = micros
        return if (sequence == 0L) {
            micros.toString()
        } else {
            "${micros}_$sequence"
        }
    }

    @Synchronized
    fun newPrefixedId(prefix: String): String = "$prefix-${nextId()}"

    @Synchronized
    fun newRpcId(scenePrefix: String): JsonRpcId.StringId {
        val prefix = scenePrefix.ifBlank { null }?.let { "$it-" }.orEmpty()
        return JsonRpcId.StringId("rpc-$prefix${nextId()}")
    }

    @Synchronized
    fun newSteerId(baseId: String = nextId()): String = "q-steer-$baseId"

    @Synchronized
    fun newTurnIds(): LandeMexTurnRequestIds {
        val turnId = nextId()
        return LandeMexTurnRequestIds(
            baseId = turnId,
            questionId = "q-$turnId",
            requestId = "r-$turnId",
            rpcId = JsonRpcId.StringId("rpc-turn-$turnId"),
        )
    }

    companion object
}
