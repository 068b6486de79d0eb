/*
 * Runs a block while holding a per-filename in-process ReentrantLock and, optionally, an OS file
 * lock through FileLockHolder. The thread lock is taken first and released last. Failures while
 * acquiring the lock go to onLockError, while errors from the block itself are rethrown.
 */
package app.filelock

import java.util.concurrent.locks.ReentrantLock

class CrossProcessLock(filename: String, withFileLock: Boolean) {

    /**
     * Instances built with the same filename share one ReentrantLock from the registry, so they
     * exclude each other's threads.
     */
    private val threadLock: ReentrantLock = getOrCreateThreadLock(filename)

    /**
     * 如果给null, 则只有线程锁
     */
    private val fileLock: FileLockHolder? = if (withFileLock) { newFileLock(filename) } 
        else { null }

    fun <T> withLock(onLocked: () -> T, onLockError: (Throwable) -> Nothing): T {
        threadLock.lock()
        var fileLockAcquired = false
        try {
            fileLock?.acquire()
            fileLockAcquired = true
            return try {
                onLocked()
            } finally {
                fileLock?.release()
            }
        } catch (err: Throwable) {
            // The flag separates lock-acquisition failures from exceptions thrown by onLocked or
            // by release.
            if (fileLockAcquired) {
                throw err
            } else {
                onLockError(err)
            }
        } finally {
            threadLock.unlock()
        }
    }

    companion object {

        private val lockRegistry: MutableMap<String, ReentrantLock> = mutableMapOf()

        private fun getOrCreateThreadLock(filename: String): ReentrantLock = synchronized(this) {
            lockRegistry.getOrPut(filename) { ReentrantLock() }
        }

        private fun newFileLock(filename: String): FileLockHolder = FileLockHolder(filename)

    }
}
