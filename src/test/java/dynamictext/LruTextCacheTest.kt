package dynamictext

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LruTextCacheTest {
    @Test
    fun cacheCountsCharactersAndEvictsLeastRecentlyUsed() {
        val cache = LruTextCache(10)
        cache.put("a", "123456")
        cache.put("b", "123")
        cache.get("a")
        cache.put("c", "12")
        assertNull(cache.get("b"))
        assertEquals("123456", cache.get("a"))
        // A replaced value is not counted twice: 1 + 2 + 7 fits in 10.
        cache.put("a", "1")
        cache.put("d", "1234567")
        assertEquals("12", cache.get("c"))
        assertEquals("1", cache.get("a"))
        // A value longer than the limit evicts everything, itself included.
        cache.put("big", "12345678901")
        assertEquals(listOf(null, null, null, null), listOf("a", "c", "d", "big").map(cache::get))
    }
}
