package chat

import java.time.Clock

class IdGenerator(
    private val clock: Clock,
) {
    private var lastMillis = -1L
    private var sequence = 0L

    /**
     * Microseconds since the Unix epoch: 1 s plus 250000 ns gives "Q-1000250".
     */
    fun nextQuestionId(): String {
        val instant = clock.instant()
        return "Q-" + (instant.epochSecond * 1_000_000L + instant.nano / 1_000L)
    }

    @Synchronized
    fun nextId(): String {
        // Never goes below the epoch or behind the last issued timestamp.
        var now = clock.millis().coerceAtLeast(EPOCH_MILLIS).coerceAtLeast(lastMillis)
        val previous = lastMillis
        if (now == previous) {
            // The sequence wraps within 12 bits (0..4095). The 4096th id in one millisecond moves
            // to the next millisecond with sequence 0.
            sequence = (sequence + 1L) and 0xFFFL
            if (sequence == 0L) {
                // lastMillis can now run ahead of the clock. The coerce above keeps later ids from
                // going backwards.
                now = previous + 1L
            }
        } else {
            sequence = 0L
        }
        lastMillis = now
        // Milliseconds since EPOCH_MILLIS in the high bits, the per-millisecond sequence in the low 22 bits.
        val shifted = (lastMillis - EPOCH_MILLIS) shl 22
        return (shifted or sequence).toString()
    }

    companion object {
        private const val EPOCH_MILLIS = 1_767_225_600_000L
    }
}
