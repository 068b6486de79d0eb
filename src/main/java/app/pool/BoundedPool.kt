/*
 * Works as a fixed-capacity stack: release pushes at index size and acquire pops from the end, so
 * the object released last is handed out first, and there is no locking.
 */
package app.pool

import androidx.core.util.Pools.Pool

/**
 * A fixed-capacity pool of reusable objects.
 */
open class BoundedPool<T : Any>(maxPoolSize: Int) : Pool<T> {
    var size: Int = 0
    private val items: Array<Any?>

    init {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
        this.items = arrayOfNulls(maxPoolSize)
    }

    private operator fun contains(o: Any?): Boolean {
        // Compares by identity across the filled slots only.
        return List(size) { i -> items[i] === o }.any { it }
    }

    override fun acquire(): T? {
        if (size > 0) {
            val lastIndex = size - 1

            @Suppress("UNCHECKED_CAST")
            val result = items[lastIndex] as T
            items[lastIndex] = null
            --size

            return result
        }

        return null
    }

    override fun release(instance: T): Boolean {
        // A duplicate release throws IllegalStateException, and a full pool returns false and
        // keeps nothing.
        check(!contains(instance)) { "Already in the pool!" }
        if (size < items.size) {
            items[size] = instance
            ++size
            return true
        }
        return false
    }
}
