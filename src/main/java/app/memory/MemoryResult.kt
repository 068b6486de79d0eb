/*
 * Success may carry any payload, null included. Every Failure field has a default, so Failure() is
 * valid.
 */
package app.memory

sealed class MemoryResult {
    data class Success(val data: Any?) : MemoryResult()
    data class Failure(
        val message: String? = null,
        val throwable: Throwable? = null,
        val network: Boolean = false,
        val errorCode: Int? = null,
    ) : MemoryResult()
}
