/*
 * Checks IdGenerator against fixed clocks: the id layout, sequence overflow into the next
 * millisecond, clamping before the epoch, and question ids.
 */
package chat

import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.Clock
import java.time.Instant
import java.time.ZoneOffset

class IdGeneratorTest {
    private val epoch = 1_767_225_600_000L

    @Test
    fun idsKeepRisingWhenOneMillisecondRunsOutOfSequence() {
        val generator = IdGenerator(Clock.fixed(Instant.ofEpochMilli(epoch + 5), ZoneOffset.UTC))
        val ids = List(4098) { generator.nextId().toLong() }
        // At 5 ms past the epoch, the first id is 5 shifted left 22 bits with sequence 0.
        assertEquals(5L shl 22, ids[0])
        assertEquals((5L shl 22) or 4095L, ids[4095])
        // Sequence 4095 is the last for millisecond 5, so id 4096 moves to millisecond 6 though
        // the clock stays at 5.
        assertEquals(6L shl 22, ids[4096])
        assertEquals((6L shl 22) or 1L, ids[4097])
        // A clock before the epoch never gives a negative id.
        assertEquals("0", IdGenerator(Clock.fixed(Instant.EPOCH, ZoneOffset.UTC)).nextId())
        // 1 s plus 250,000 ns is 1,000,250 microseconds, the number after "Q-".
        assertEquals("Q-1000250", IdGenerator(Clock.fixed(Instant.ofEpochSecond(1, 250_000), ZoneOffset.UTC)).nextQuestionId())
    }
}
