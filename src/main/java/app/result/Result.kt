/*
 * Outcome of an operation: Success, or Failure with an optional message.
 */
package app.result

sealed class Result {
  data object Success : Result()
  data class Failure(val message: String? = null) : Result()
}
