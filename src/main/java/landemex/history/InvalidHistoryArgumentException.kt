/*
 * Wraps a cause as an IllegalArgumentException for invalid history input.
 */
package landemex.history

class InvalidHistoryArgumentException(cause: Throwable) : IllegalArgumentException(cause)
