/*
 * Checks that CallbackQueue runs offered callbacks in order on its scope and sends a thrown
 * exception to the error handler without stopping the queue. After closeWith, later offers and
 * closes are refused and their callbacks never run.
 */
package app.download2

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Collections
import java.util.concurrent.Executors

class CallbackQueueTest {
    @Test
    fun callbacksRunInOrderPastAFailureAndNoneAfterTheFinalOne() {
        // A single thread makes the run order exact.
        val executor = Executors.newSingleThreadExecutor()
        val scope = CoroutineScope(executor.asCoroutineDispatcher())
        val ran = Collections.synchronizedList(mutableListOf<String>())
        val errors = Collections.synchronizedList(mutableListOf<String>())
        val done = CompletableDeferred<Unit>()
        val queue = CallbackQueue(scope) { errors += it.message.orEmpty() }
        assertTrue(queue.offer { ran += "a" })
        // The failure goes to the handler, and b still runs after it.
        assertTrue(queue.offer { error("boom") })
        assertTrue(queue.offer { ran += "b" })
        // closeWith queues a final callback and returns true; it completes done so the test can
        // wait for it.
        assertTrue(queue.closeWith { ran += "last"; done.complete(Unit) })
        // Once closed, both calls return false and "late" never runs.
        assertFalse(queue.offer { ran += "late" })
        assertFalse(queue.closeWith { ran += "late" })
        // Waits up to 5 s for the final callback before reading the lists.
        runBlocking { withTimeout(5_000) { done.await() } }
        assertEquals(listOf("a", "b", "last"), ran)
        assertEquals(listOf("boom"), errors)
        scope.cancel()
        executor.shutdown()
    }
}
