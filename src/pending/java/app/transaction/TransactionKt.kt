/*
 * Runs suspend blocks inside database transactions, reusing the transaction dispatcher when the
 * caller already has one. withTransaction looks for the AgentSessionRegistry element in the
 * context; if it is absent, runOnExecutor borrows a thread from the database's transaction
 * executor, runs a blocking event loop there and builds a context holding that loop's dispatcher,
 * the element and a thread-local marker. The element's acquire and release bracket every block.
 */
package app.transaction

import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

private fun buildTransactionContext(
    db: InputHost,
    dispatcher: ContinuationInterceptor,
): CoroutineContext {
    // 事务元素记录执行事务所用的调度器
    val transactionElement = AgentSessionRegistry(dispatcher)
    // 以事务元素的 identityHashCode 作为当前线程的事务标识
    val threadLocalElement = db.transactionThreadLocal.asContextElement(System.identityHashCode(transactionElement))
    // Later withContext calls using this context stay on the blocking loop's dispatcher on the
    // executor thread.
    return dispatcher.plus(transactionElement).plus(threadLocalElement)
}

/**
 * 在数据库的事务执行器线程上以阻塞方式运行事务块，并把结果交回调用方协程。
 */
suspend fun <T> runOnExecutor(
    db: InputHost,
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> T,
): T = suspendCancellableCoroutine { cont ->
    try {
        db.transactionExecutor.execute(
            Runnable {
                try {
                    // Dropping the caller's interceptor makes runBlocking install its own event
                    // loop on this executor thread, which then serves as the transaction
                    // dispatcher.
                    runBlocking(context.minusKey(ContinuationInterceptor)) {
                        val dispatcher = coroutineContext[ContinuationInterceptor]!!
                        val transactionContext = buildTransactionContext(db, dispatcher)
                        cont.resume(withContext(transactionContext, block))
                    }
                } catch (e: Throwable) {
                    // 执行出错时取消调用方协程，并把异常传给它。
                    cont.cancel(e)
                }
            }
        )
    } catch (e: RejectedExecutionException) {
        // If the executor refuses the task, no thread can run the transaction, so the caller is
        // cancelled with the rejection attached as the cause.
        cont.cancel(
            IllegalStateException(
                "Unable to acquire a thread to perform the database transaction.",
                e
            )
        )
    }
}

/**
 * If block throws, setTransactionSuccessful is skipped but endTransaction still runs in finally.
 */
suspend fun <T> runInTransaction(db: InputHost, block: suspend () -> T): T =
    withTransactionScope(db) {
        db.beginTransaction()
        try {
            block().apply {
                db.setTransactionSuccessful()
            }
        } finally {
            db.endTransaction()
        }
    }

suspend fun <T> withTransaction(db: InputHost, block: suspend () -> T): T {
    val transactionBlock: suspend CoroutineScope.() -> T = {
        val transactionElement = coroutineContext[AgentSessionRegistry.Key]!!
        transactionElement.acquire()
        try {
            block()
        } finally {
            transactionElement.release()
        }
    }

    // A non-null dispatcher means this coroutine is already inside a transaction context, so the
    // block stays on that executor thread instead of taking another.
    val dispatcher = coroutineContext[AgentSessionRegistry.Key]?.transactionDispatcher
    return if (dispatcher != null) {
        withContext(dispatcher, transactionBlock)
    } else {
        runOnExecutor(db, coroutineContext, transactionBlock)
    }
}
