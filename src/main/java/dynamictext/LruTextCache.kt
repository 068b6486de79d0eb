/*
 * Caches strings in an access-ordered LinkedHashMap bounded by the total character length of the
 * values, not by entry count. Each put evicts the least recently accessed entries until the total
 * fits within maxSize.
 */
package dynamictext

import java.util.LinkedHashMap

internal class LruTextCache(
    private val maxSize: Int,
) {
    private val cache = LinkedHashMap<String, String>(16, 0.75f, true)
    private var currentSize = 0

    init {
        require(maxSize > 0)
    }

    @Synchronized
    fun get(key: String): String? = cache[key]

    @Synchronized
    fun put(key: String, value: String) {
        val previous = cache.remove(key)
        currentSize -= previous?.length ?: 0

        cache[key] = value
        currentSize += value.length

        trimToSize()
    }

    @Synchronized
    fun remove(key: String) {
        val previous = cache.remove(key)
        currentSize -= previous?.length ?: 0
    }

    @Synchronized
    fun clear() {
        cache.clear()
        currentSize = 0
    }

    /**
     * Put calls this after each insert. With maxSize 10 and two 6-character values, the older one
     * is evicted, leaving 6. A single value longer than maxSize is evicted as well.
     */
    fun trimToSize() {
        val iterator = cache.entries.iterator()

        while (currentSize > maxSize && iterator.hasNext()) {
            val eldest = iterator.next()
            currentSize -= eldest.value.length
            iterator.remove()
        }
    }
}
