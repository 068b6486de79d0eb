package app.sync

sealed interface Result {
    data class Success(val data: Any?) : Result
    /**
     * Message and code both default to null, so a bare Failure() is valid.
     */
    data class Failure(val message: String? = null, val code: Int? = null) : Result
}
