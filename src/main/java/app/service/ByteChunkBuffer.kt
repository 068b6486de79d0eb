/*
 * Keeps copies of byte chunks in arrival order under a total-size cap. append adds a chunk and
 * then drops the oldest ones, and drain hands everything out and resets.
 */
package app.service

import java.util.ArrayDeque

internal class ByteChunkBuffer(
    private val maxBytes: Int,
) {
    init {
        require(maxBytes > 0) { "maxBytes must be positive" }
    }

    private val chunks = ArrayDeque<ByteArray>()
    /**
     * Always equals the summed sizes of the chunks in the deque, as each method that changes
     * chunks updates it.
     */
    private var currentBytes = 0

    fun append(chunk: ByteArray) {
        if (chunk.isEmpty()) return
        // Copied so that later changes by the caller to its array do not alter buffered data.
        val safeCopy = chunk.copyOf()
        chunks.addLast(safeCopy)
        currentBytes += safeCopy.size
        trimToLimit()
    }

    fun clear() {
        chunks.clear()
        currentBytes = 0
    }

    fun drain(): List<ByteArray> {
        if (chunks.isEmpty()) return emptyList()
        val result = ArrayList<ByteArray>(chunks.size)
        while (chunks.isNotEmpty()) {
            result.add(chunks.removeFirst())
        }
        currentBytes = 0
        return result
    }

    // Drops the oldest chunks until the buffered size fits within maxBytes.
    fun trimToLimit() {
        // With maxBytes 100 and chunks of 60 and 60, the first is dropped and 60 remain. A single
        // 150-byte chunk is dropped entirely, leaving the buffer empty.
        while (currentBytes > maxBytes && chunks.isNotEmpty()) {
            currentBytes -= chunks.removeFirst().size
        }
    }
}
